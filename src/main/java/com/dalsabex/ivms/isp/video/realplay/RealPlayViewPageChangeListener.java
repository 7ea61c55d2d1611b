/*
 * When RealPlayView's pager settles on a page, it restores the cover of the page being left,
 * records the new index, makes that page's video current and tells the optional square-video
 * listener.
 */
package com.dalsabex.ivms.isp.video.realplay;

import android.support.v4.view.ViewPager;

class RealPlayViewPageChangeListener implements ViewPager.OnPageChangeListener {

    final RealPlayView view;

    RealPlayViewPageChangeListener(RealPlayView view) {
        this.view = view;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Indexes below 0 have no page, so no cover is restored for them.
        if (view.currentIndex > -1) {
            view.coverAdapter.showView(view.currentIndex);
        }
        view.currentIndex = position;
        view.setCurrentVideo(view.videoList.get(view.currentIndex));
        if (view.squareVideoListener != null) {
            view.squareVideoListener.onSquareVideoChanged(position);
        }
    }

}
