/*
 * Shows the draft list's empty state, then fetches the activity's Base64 image list and passes it
 * to its uploadImages.
 */
package com.dalsabex.ivms.isp.trafficreport;

import java.util.List;

class DraftRefreshRunnable implements Runnable {
	
	final DraftListActivity activity;

	DraftRefreshRunnable(DraftListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showEmptyState();
		final List list = activity.getImageBase64List();
		activity.uploadImages(list);
	}
	
}
