/*
 * Carries the route selected when the first rename dialog was created, and hands it with the
 * entered name to RouteListFragment.renameRoute, which updates and stores it.
 */
package com.dalsabex.ivms.isp.customroute;

import com.dalsabex.ivms.isp.data.CustomRoute;
import com.dalsabex.ivms.isp.widget.CreateRouteDialog;

class RenameRouteListener implements CreateRouteDialog.InputFinishedListener {

	final RouteListFragment fragment;
	final CustomRoute route;
	
	RenameRouteListener(final RouteListFragment fragment, final CustomRoute route) {
		this.fragment = fragment;
		this.route = route;
	}

	@Override
	public void onInputFinished(final String name) {
		fragment.renameRoute(route, name);
	}

}
