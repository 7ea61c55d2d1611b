package com.dalsabex.ivms.isp.trafficreport;

import android.view.View;

/**
 * Hides the draft list and shows the empty view.
 */
class ShowEmptyStateTask implements Runnable {

	final DraftListActivity activity;

	ShowEmptyStateTask(DraftListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.draftListView.setVisibility(View.GONE);
		activity.emptyView.setVisibility(View.VISIBLE);
	}

}
