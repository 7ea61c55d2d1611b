/*
 * Scans for image folders with the application context and hands them to the album activity. It
 * shows the scanning UI before the scan and hides it after.
 */
package com.dalsabex.ivms.isp.trafficreport;

import com.dalsabex.ivms.isp.ISPMobileApp;

import java.util.List;

class AlbumLoadFoldersRunnable implements Runnable {
	
	final AlbumActivity activity;

	AlbumLoadFoldersRunnable(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showScanningUi();
		final List<ImageFolder> folders = ImageFolderScanner.getImageFolders(ISPMobileApp.getIns());
		activity.showDirectories(folders);
		activity.hideScanningUi();
	}
	
}
