/*
 * Passes the name entered in the first create dialog to RouteListFragment.addRoute, which rejects
 * duplicates and stores the new route.
 */
package com.dalsabex.ivms.isp.customroute;

import com.dalsabex.ivms.isp.widget.CreateRouteDialog;

class CreateRouteListener implements CreateRouteDialog.InputFinishedListener {

	final RouteListFragment fragment;
	
	CreateRouteListener(final RouteListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onInputFinished(final String name) {
		fragment.addRoute(name);
	}

}
