/*
 * Hides the album activity's waiting dialog when run, so the call can be handed to a thread or
 * handler.
 */
package com.dalsabex.ivms.isp.trafficreport;

class AlbumHideDialogRunnable implements Runnable {
	
	final AlbumActivity activity;

	AlbumHideDialogRunnable(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.hideWaitingDialog();
	}
	
}
