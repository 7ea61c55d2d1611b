/*
 * Once the activity's map has loaded, zooms to fit the span and, when a custom route is set,
 * searches cameras and enters edit mode.
 */
package com.dalsabex.ivms.isp.map;

import com.baidu.mapapi.map.BaiduMap;

class MapActivityLoadedListener implements BaiduMap.OnMapLoadedCallback {

	private final MapActivity owner;

	MapActivityLoadedListener(MapActivity activity) {
		owner = activity;
	}

	@Override
	public void onMapLoaded() {
		owner.zoomToSpan();
		if (owner.customRoute != null) {
			owner.searchCameras();
			owner.enterEditMode();
		}
	}

}
