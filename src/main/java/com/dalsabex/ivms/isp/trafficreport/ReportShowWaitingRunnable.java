/*
 * Sets the report activity's waiting dialog to non-cancelable, then shows it.
 */
package com.dalsabex.ivms.isp.trafficreport;

class ReportShowWaitingRunnable implements Runnable {
	
	final ReportActivity activity;

	ReportShowWaitingRunnable(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setWaitingDialogCancelable(false);
		activity.showWaitingDialog();
	}

}
