/*
 * Maps the player's control buttons onto the fragment: close hides the player and clears the
 * selection, and the full-screen buttons toggle the requested orientation.
 */
package com.dalsabex.ivms.isp.map;

import com.dalsabex.ivms.isp.video.realplay.RealPlayView;

class RealPlayCallback implements RealPlayView.OnPlayerControlListener {

    final CameraMapFragment owner;

    RealPlayCallback(CameraMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCloseBtnClicked(int pos) {
        owner.hidePlayer();
    }

    @Override
    public void onExitFullscreenBtnClicked() {
        // Acts only in landscape, so exit never switches a portrait screen to landscape.
        if (owner.isLandscape()) {
            owner.changeOrientation();
        }
    }

    @Override
    public void onFullscreenBtnClicked() {
        owner.changeOrientation();
    }

}
