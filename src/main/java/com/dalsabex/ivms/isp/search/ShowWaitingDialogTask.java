/*
 * Marks ViolationQueryActivity's waiting dialog as non-cancelable and then shows it, packaged as a
 * Runnable for posting.
 */
package com.dalsabex.ivms.isp.search;

class ShowWaitingDialogTask implements Runnable {

	final ViolationQueryActivity activity;

	ShowWaitingDialogTask(ViolationQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.setWaitingDialogCancelable(false);
		activity.showWaitingDialog();
	}

}
