/*
 * Closes the waiting dialog, then opens the result screen with the records captured at
 * construction; it runs wherever it is posted.
 */
package com.dalsabex.ivms.isp.search;

import java.util.List;

class ViolationResultDisplayTask implements Runnable {

	final ViolationQueryActivity activity;
	final List records;

	ViolationResultDisplayTask(ViolationQueryActivity activity, List records) {
		this.activity = activity;
		this.records = records;
	}

	@Override
	public void run() {
		activity.hideWaitingDialog();
		activity.openResultActivity(records);
	}

}
