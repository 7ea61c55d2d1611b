/*
 * Passes the text entered in the create-route dialog to the activity's createRoute unchanged.
 */
package com.dalsabex.ivms.isp.map;

import com.dalsabex.ivms.isp.widget.CreateRouteDialog;

class MapSearchInputListener implements CreateRouteDialog.InputFinishedListener {

	private final MapActivity owner;

	MapSearchInputListener(MapActivity activity) {
		this.owner = activity;
	}

	@Override
	public void onInputFinished(String input) {
		owner.createRoute(input);
	}

}
