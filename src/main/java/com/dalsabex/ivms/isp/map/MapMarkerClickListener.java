/*
 * Forwards a marker tap on the activity's map to its check toggle, and returns true to mark the
 * tap as consumed.
 */
package com.dalsabex.ivms.isp.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

class MapMarkerClickListener implements BaiduMap.OnMarkerClickListener {

	private final MapActivity owner;

	MapMarkerClickListener(MapActivity activity) {
		this.owner = activity;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		owner.toggleMarkerChecked(marker);
		return true;
	}

}
