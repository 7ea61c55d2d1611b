package com.dalsabex.ivms.isp.trafficreport;

import java.util.List;

/**
 * Shows the places of the latest fix in the activity's adapter, in place of those of an earlier
 * fix. Post it to the main thread, where adapter changes belong.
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
		activity.locationAdapter.clear();
		activity.locationAdapter.addAll(locations);
	}
	
}
