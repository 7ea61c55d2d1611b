/*
 * Forwards a marker tap on the fragment's map to its selection toggle, and returns false so the
 * tap is marked as not consumed.
 */
package com.dalsabex.ivms.isp.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

class FragmentMarkerClickListener implements BaiduMap.OnMarkerClickListener {
	
	private final MapFragment owner;

	FragmentMarkerClickListener(MapFragment mapFragment) {
		owner = mapFragment;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		owner.toggleMarkerSelection(marker);
		return false;
	}

}
