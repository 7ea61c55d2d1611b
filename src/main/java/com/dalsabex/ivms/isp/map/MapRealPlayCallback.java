/*
 * Maps the player's buttons to the activity: close hides real play, fullscreen flips the
 * orientation unconditionally, and exit-fullscreen flips it only while in landscape.
 */
package com.dalsabex.ivms.isp.map;

import com.dalsabex.ivms.isp.video.realplay.RealPlayView;

class MapRealPlayCallback implements RealPlayView.OnPlayerControlListener {

	private final MapActivity owner;

	MapRealPlayCallback(MapActivity activity) {
		owner = activity;
	}

	@Override
	public void onCloseBtnClicked(int position) {
		owner.hideRealPlay();
	}

	@Override
	public void onExitFullscreenBtnClicked() {
		if (owner.isLandscape()) {
			owner.changeOrientation();
		}
	}

	@Override
	public void onFullscreenBtnClicked() {
		owner.changeOrientation();
	}

}
