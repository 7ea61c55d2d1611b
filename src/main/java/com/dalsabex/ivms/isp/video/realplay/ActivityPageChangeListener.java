package com.dalsabex.ivms.isp.video.realplay;

import android.support.v4.view.ViewPager;

class ActivityPageChangeListener implements ViewPager.OnPageChangeListener {

    final RealPlayActivity activity;

    ActivityPageChangeListener(RealPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * The old page's cover is shown again before the index moves, and then the new page's cover is
     * shown. currentVideo must be set before refreshPlayer runs.
     */
    @Override
    public void onPageSelected(int position) {
        activity.coverPagerAdapter.showView(activity.currentIndex);
        activity.currentIndex = position;
        activity.coverPagerAdapter.showView(activity.currentIndex);

        activity.currentVideo = activity.videoList.get(activity.currentIndex);
        activity.refreshPlayer();
    }

}
