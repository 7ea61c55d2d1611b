/*
 * Hands the name typed into the create-route dialog to the fragment's createRoute as it is.
 */
package com.dalsabex.ivms.isp.map;

import com.dalsabex.ivms.isp.widget.CreateRouteDialog;

class SearchInputListener implements CreateRouteDialog.InputFinishedListener {

	private final MapFragment owner;

	SearchInputListener(MapFragment mapFragment) {
		owner = mapFragment;
	}

	@Override
	public void onInputFinished(String input) {
		owner.createRoute(input);
	}

}
