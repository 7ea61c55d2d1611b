package com.dalsabex.ivms.isp.trafficreport;

import android.view.View;

/**
 * Hides the empty view and shows the draft list again; the counterpart of ShowEmptyStateTask.
 */
class HideEmptyStateTask implements Runnable {

	final DraftListActivity activity;

	HideEmptyStateTask(DraftListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.emptyView.setVisibility(View.GONE);
		activity.draftListView.setVisibility(View.VISIBLE);
	}

}
