package com.dalsabex.ivms.isp.map;

import com.baidu.mapapi.map.BaiduMap;

class MapLoadedListener2 implements BaiduMap.OnMapLoadedCallback {

	private final MapActivity owner;

	MapLoadedListener2(MapActivity activity) {
		owner = activity;
	}

	@Override
	public void onMapLoaded() {
		owner.zoomToSpan();
		// Searching and edit mode run only when customRoute is set, after zoomToSpan.
		if (owner.customRoute != null) {
			owner.searchCameras();
			owner.enterEditMode();
		}
	}

}
