/*
 * Passes each tap on RealPlayView's cover pager to toggleCenterPlayButton; it keeps no state
 * itself.
 */
package com.dalsabex.ivms.isp.video.realplay;

class RealPlayViewPagerClickListener implements CoverPagerAdapter.OnCoverClickListener {

    final RealPlayView view;

    RealPlayViewPagerClickListener(RealPlayView view) {
        this.view = view;
    }

    @Override
    public void onViewPagerClick() {
        view.toggleCenterPlayButton();
    }

}
