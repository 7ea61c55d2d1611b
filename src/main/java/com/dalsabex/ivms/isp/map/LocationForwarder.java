/*
 * Adapts the Baidu location listener to LocationTracker by passing each received location to
 * dispatchLocation, with no filtering.
 */
package com.dalsabex.ivms.isp.map;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class LocationForwarder implements BDLocationListener {

	private final LocationTracker owner;

	LocationForwarder(LocationTracker tracker) {
		owner = tracker;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		owner.dispatchLocation(location);
	}

}
