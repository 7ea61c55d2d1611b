/*
 * Forwards each tap on the cover pager to RealPlayActivity's toggleCenterButton; it keeps no state
 * of its own.
 */
package com.dalsabex.ivms.isp.video.realplay;

class ActivityPagerClickListener implements CoverPagerAdapter.OnCoverClickListener {

    final RealPlayActivity activity;

    ActivityPagerClickListener(RealPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewPagerClick() {
        activity.toggleCenterButton();
    }

}
