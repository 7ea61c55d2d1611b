/*
 * Passes the name entered in a recreated create dialog to RouteListFragment.addRoute, which
 * rejects duplicates and stores the route.
 */
package com.dalsabex.ivms.isp.customroute;

import com.dalsabex.ivms.isp.widget.CreateRouteDialog;

class CreateRouteAltListener implements CreateRouteDialog.InputFinishedListener {

	final RouteListFragment fragment;
	
	CreateRouteAltListener(final RouteListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onInputFinished(final String name) {
		fragment.addRoute(name);
	}

}
