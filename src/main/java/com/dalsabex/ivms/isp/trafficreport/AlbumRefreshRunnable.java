/*
 * Hands one folder list to the album activity twice, first to add directory images and then to
 * show the directory popup.
 */
package com.dalsabex.ivms.isp.trafficreport;

import java.util.List;

class AlbumRefreshRunnable implements Runnable {
	
	final AlbumActivity activity;
	final List list;

	AlbumRefreshRunnable(AlbumActivity activity, List list) {
		this.activity = activity;
		this.list = list;
	}
	
	@Override
	public void run() {
		activity.addDirImages(list);
		activity.showDirPopup(list);
	}
	
}
