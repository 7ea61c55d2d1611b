package com.dalsabex.ivms.isp.trafficreport;

/**
 * Redraws the draft rows once posted to the main thread.
 */
class DraftRefreshTask implements Runnable {

	final DraftListActivity activity;

	DraftRefreshTask(DraftListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.draftAdapter.notifyDataSetChanged();
	}

}
