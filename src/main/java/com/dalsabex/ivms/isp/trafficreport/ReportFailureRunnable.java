/*
 * Hides the report activity's waiting dialog and shows the upload-failed toast, leaving the
 * activity open.
 */
package com.dalsabex.ivms.isp.trafficreport;

import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.hikvision.ivms.isp.R;

class ReportFailureRunnable implements Runnable {
	
	final ReportActivity activity;

	ReportFailureRunnable(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.hideWaitingDialog();
		ToastUtil.show(R.string.upload_failed);
	}
	
}
