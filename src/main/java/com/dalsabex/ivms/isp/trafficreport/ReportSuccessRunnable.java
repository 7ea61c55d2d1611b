/*
 * After a successful upload, hides the waiting dialog, deletes the draft, shows the success toast
 * and finishes the report activity.
 */
package com.dalsabex.ivms.isp.trafficreport;

import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.hikvision.ivms.isp.R;

class ReportSuccessRunnable implements Runnable {
	
	final ReportActivity activity;

	ReportSuccessRunnable(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.hideWaitingDialog();
		activity.deleteDraft();
		ToastUtil.show(R.string.upload_success);
		activity.finish();
	}
	
}
