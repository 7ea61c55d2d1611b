/*
 * Updates the preview activity's counter each time a page is selected, passing the new position
 * and the adapter's current page count.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.support.v4.view.ViewPager;

class PhotoPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	
	final PhotoPreviewActivity activity;

	PhotoPageChangeListener(PhotoPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		activity.updateCounter(position, activity.adapter.getCount());
	}
	
}
