/*
 * After each map move finishes, disables zoom-in at or above maxZoom and zoom-out at or below
 * minZoom, and otherwise enables both; start and change events are ignored.
 */
package com.dalsabex.ivms.isp.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

class ZoomButtonUpdater implements BaiduMap.OnMapStatusChangeListener {

	private final MapActivity owner;

	ZoomButtonUpdater(MapActivity activity) {
		owner = activity;
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		float zoom = mapStatus.zoom;
		// Each limit branch touches only its own button, and the other button keeps its last
		// state.
		if (zoom >= owner.maxZoom) {
			owner.zoomInButton.setEnabled(false);
		} else if (zoom <= owner.minZoom) {
			owner.zoomOutButton.setEnabled(false);
		} else {
			owner.zoomInButton.setEnabled(true);
			owner.zoomOutButton.setEnabled(true);
		}

	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
	}

}
