/*
 * Process-wide location source built on the Baidu LocationClient. The tracker registers a
 * LocationForwarder with the client. dispatchLocation drops repeat fixes and passes the rest to
 * registered listeners, and it keeps the last accepted fix for getMyLocation.
 */
package com.dalsabex.ivms.isp.map;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dalsabex.ivms.isp.ISPMobileApp;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public class LocationTracker {

	public interface OnNewLocationListener {
		void onNewLocation(BDLocation bdLocation);
	}

	private static LocationTracker instance;
	private LocationClient client;
	private BDLocation lastLocation;
	private List<OnNewLocationListener> listeners;
	/**
	 * Counts how many more fixes within 10 m of the last accepted one may be dropped.
	 */
	private int skipCount;

	static {
		instance = new LocationTracker();
	}

	private LocationTracker() {
		skipCount = 10;
		client = new LocationClient(ISPMobileApp.getIns());
		client.registerLocationListener(new LocationForwarder(this));
		listeners = new ArrayList<OnNewLocationListener>();
	}

	final void dispatchLocation(BDLocation bdlocation) {
		if (bdlocation == null)
			return;
		// Nearby fixes (under 10 m) are skipped until skipCount runs out
		if (lastLocation != null
				&& DistanceUtil.getDistance(
						new LatLng(lastLocation.getLatitude(), lastLocation
								.getLongitude()),
						new LatLng(bdlocation.getLatitude(), bdlocation
								.getLongitude())) < 10D) {
			// Starting from 10, the ten near fixes seen while the count is 10..1 are dropped. The
			// eleventh gets through and resets the count to 10. Distance is measured from the last
			// delivered fix, not the last received one.
			if (skipCount-- > 0)
				return;
			skipCount = 10;
		}
		lastLocation = bdlocation;
		if (listeners != null && !listeners.isEmpty()) {
			try {
				int i = 0;
				// The size is re-read on every pass, so listeners added or removed during delivery
				// change how far the loop runs.
				do {
					if (i >= listeners.size())
						break;
					listeners.get(i).onNewLocation(bdlocation);
					i++;
				} while (true);
			} catch (ConcurrentModificationException concurrentmodificationexception) {
				concurrentmodificationexception.printStackTrace();
			}
		}
	}

	public static LocationTracker getIns() {
		return instance;
	}

	public BDLocation getMyLocation() {
		BDLocation bdlocation;
		// Treats any latitude whose integer part is 0 as no fix. For example, 0.5 truncates to 0,
		// so null is returned.
		if (lastLocation != null && (int) lastLocation.getLatitude() == 0)
			bdlocation = null;
		else
			bdlocation = lastLocation;
		return bdlocation;
	}

	public boolean register(OnNewLocationListener onnewlocationlistener) {
		// Setting the count to 0 lets the next near fix through, so a new listener is not kept
		// waiting.
		skipCount = 0;
		// Returns false for a listener that is already registered.
		return !listeners.contains(onnewlocationlistener)
				&& listeners.add(onnewlocationlistener);
	}

	public void setMyLocation(BDLocation bdlocation) {
		lastLocation = bdlocation;
	}

	public void start() {
		LocationClientOption locationclientoption = new LocationClientOption();
		locationclientoption.setOpenGps(true);
		locationclientoption.setCoorType("bd09ll");
		// Requests a fix every 5000 ms in bd09ll coordinates, with the address, and a 10000 ms
		// timeout.
		locationclientoption.setScanSpan(5000);
		locationclientoption.setIsNeedAddress(true);
		locationclientoption.setTimeOut(10000);
		client.setLocOption(locationclientoption);
		client.start();
	}

	public void stop() {
		client.stop();
	}

	public boolean unregister(OnNewLocationListener onnewlocationlistener) {
		return listeners.remove(onnewlocationlistener);
	}
}
