package com.dalsabex.ivms.isp.trafficreport;

import java.util.List;

/**
 * Appends locations to the activity's adapter. Post it to the main thread, where adapter changes
 * belong.
 */
class LocationAddRunnable implements Runnable {
	
	final LocationListActivity activity;
	final List locations;

	LocationAddRunnable(LocationListActivity activity, List locations) {
		this.activity = activity;
		this.locations = locations;
	}

	@Override
	public void run() {
		activity.locationAdapter.addAll(locations);
	}
	
}
