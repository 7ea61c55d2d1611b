/*
 * Shows sending progress, Base64-encodes the report's images through the activity, then uploads
 * the encoded list.
 */
package com.dalsabex.ivms.isp.trafficreport;

import java.util.List;

class ReportLoadRunnable implements Runnable {
	
	final ReportActivity activity;

	ReportLoadRunnable(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showSendingProgress();
		final List<String> base64List = activity.encodeImagesBase64();
		activity.uploadImages(base64List);
	}
	
}
