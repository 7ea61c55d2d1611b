/*
 * Flips the weather view's selected state on each click.
 */
package com.dalsabex.ivms.isp.map;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

	private final MapFragment owner;

	ToggleClickListener(MapFragment mapFragment) {
		owner = mapFragment;
	}

	@Override
	public void onClick(View view) {
		owner.weatherView.setSelected(!owner.weatherView.isSelected());
	}

}
