/*
 * Maps the player's buttons to the fragment: close hides real play, fullscreen flips the
 * orientation unconditionally, and exit-fullscreen flips it back only while in landscape.
 */
package com.dalsabex.ivms.isp.map;

import com.dalsabex.ivms.isp.video.realplay.RealPlayView;

class RealPlayFragmentListener implements RealPlayView.OnPlayerControlListener {

	private final MapFragment owner;

	RealPlayFragmentListener(MapFragment mapFragment) {
		owner = mapFragment;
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
