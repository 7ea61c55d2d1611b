/*
 * When the map loads, places the scale control 30 pixels right of the location button and level
 * with its vertical middle, and saves that point to shared preferences.
 */
package com.dalsabex.ivms.isp.map;

import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.videogo.util.LocalInfo;

class ScaleControlLoadedListener implements BaiduMap.OnMapLoadedCallback {

	private final MapFragment owner;

	ScaleControlLoadedListener(MapFragment mapFragment) {
		owner = mapFragment;
	}

	@Override
	public void onMapLoaded() {
		int x = owner.locationButton.getRight() + 30;
		// Example: a top of 100 and a bottom of 160 give y = 130.
		int y = (owner.locationButton.getBottom() + owner.locationButton.getTop()) / 2;
		Point p = new Point();
		p.x = x;
		p.y = y;
		LocalInfo.getInstance().getSharePreferences().edit().putInt(ISPMobileApp.MAP_SCALE_CONTROL_X, x)
				.putInt(ISPMobileApp.MAP_SCALE_CONTROL_Y, y).apply();
		owner.mapView.setScaleControlPosition(p);
	}

}
