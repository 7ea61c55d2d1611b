package com.dalsabex.ivms.isp.trafficreport;

import android.text.TextUtils;

import java.util.List;

/**
 * Puts the given image paths, joined by ';', on the selected draft and redraws its row.
 */
class ShowPathsTask implements Runnable {

	final DraftListActivity activity;
	final List<String> imagePaths;

	ShowPathsTask(DraftListActivity activity, List<String> imagePaths) {
		this.activity = activity;
		this.imagePaths = imagePaths;
	}

	@Override
	public void run() {
		activity.selectedDraft.setImagePaths(TextUtils.join(";", imagePaths));
		activity.draftAdapter.notifyDataSetChanged();
	}

}
