/*
 * Callback registered in CameraMapFragment.onCreateView that fits the map to all camera markers
 * once the map has finished loading.
 */
package com.dalsabex.ivms.isp.map;

import com.baidu.mapapi.map.BaiduMap;

class MapLoadedListener implements BaiduMap.OnMapLoadedCallback {

    final CameraMapFragment owner;

    MapLoadedListener(CameraMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onMapLoaded() {
        owner.zoomToSpan();
    }
}
