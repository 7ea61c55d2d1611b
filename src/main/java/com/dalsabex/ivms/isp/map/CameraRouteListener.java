/*
 * Connects the route-select dialog to the fragment: the create entry opens the new-route dialog,
 * and picking row which gathers the selected cameras under that route's id.
 */
package com.dalsabex.ivms.isp.map;

import com.dalsabex.ivms.isp.customroute.RouteSelectDialog;

class CameraRouteListener implements RouteSelectDialog.RouteSelectDialogListener {

	private final MapFragment owner;

	CameraRouteListener(MapFragment mapFragment) {
		owner = mapFragment;
	}

	@Override
	public void onCreate() {
		owner.showCreateRouteDialog();
	}

	@Override
	public void onSelect(int which) {
		owner.collectSelectedCameras(owner.routeList.get(which).getId());
	}

}
