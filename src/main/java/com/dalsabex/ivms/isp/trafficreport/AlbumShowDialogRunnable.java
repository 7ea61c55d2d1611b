/*
 * Shows the album activity's waiting dialog when run, as the counterpart of the hiding task.
 */
package com.dalsabex.ivms.isp.trafficreport;

class AlbumShowDialogRunnable implements Runnable {
	
	final AlbumActivity activity;

	AlbumShowDialogRunnable(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showWaitingDialog();
	}
	
}
