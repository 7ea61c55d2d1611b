/*
 * Shows loaded drafts in the list view. When the result is null or empty, it hides the list and
 * shows the empty view instead.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.view.View;

import java.util.List;

class DraftListUpdateRunnable implements Runnable {
	
	final DraftListActivity activity;
	final List drafts;

	DraftListUpdateRunnable(DraftListActivity activity, List drafts) {
		this.activity = activity;
		this.drafts = drafts;
	}

	@Override
	public void run() {
		if (drafts == null || drafts.isEmpty()) {
			activity.draftListView.setVisibility(View.GONE);
			activity.emptyView.setVisibility(View.VISIBLE);
		} else {
			activity.draftListView.setVisibility(View.VISIBLE);
			// Appends to whatever the adapter already holds; nothing here clears it first.
			activity.draftAdapter.addAll(drafts);
		}
	}
	
}
