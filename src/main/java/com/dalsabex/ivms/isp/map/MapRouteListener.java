/*
 * Handles the route dialog for the activity: with no custom route, create opens the new-route
 * dialog; with one, it saves the cameras to selectedRouteId unless that is -1, then closes the
 * activity.
 */
package com.dalsabex.ivms.isp.map;

import com.dalsabex.ivms.isp.customroute.RouteSelectDialog;

class MapRouteListener implements RouteSelectDialog.RouteSelectDialogListener {

	private final MapActivity owner;

	MapRouteListener(MapActivity activity) {
		owner = activity;
	}

	@Override
	public void onCreate() {
		if (owner.customRoute == null) {
			owner.showCreateRouteDialog();
		} else {
			if (owner.selectedRouteId != -1) {
				owner.saveRouteCameras(owner.selectedRouteId);
			}
			owner.finish();
		}
	}

	@Override
	public void onSelect(int which) {
		owner.saveRouteCameras(owner.routes.get(which).getId());
		// Picking a row always saves, but the activity closes only when a custom route is set.
		if (owner.customRoute != null) {
			owner.finish();
		}
	}

}
