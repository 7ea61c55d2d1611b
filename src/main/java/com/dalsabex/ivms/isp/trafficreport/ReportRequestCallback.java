/*
 * Relays the outcome of the traffic report request to the activity of the task that made it.
 * Failure calls onSendFinished, success calls hideSendingProgress, and the start event does
 * nothing.
 */
package com.dalsabex.ivms.isp.trafficreport;

import com.dalsabex.ivms.isp.http.callback.RoadReportListener;

class ReportRequestCallback implements RoadReportListener {
	
	final ReportSubmitRunnable task;

	ReportRequestCallback(ReportSubmitRunnable task) {
		this.task = task;
	}

	@Override
	public void onTrafficReportReqFailed() {
		task.activity.onSendFinished();
	}

	@Override
	public void onTrafficReportReqStart() {
		
	}

	@Override
	public void onTrafficReportReqSuccess() {
		task.activity.hideSendingProgress();
	}
	
}
