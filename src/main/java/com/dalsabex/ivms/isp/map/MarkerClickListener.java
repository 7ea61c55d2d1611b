/*
 * Forwards each map marker click to CameraMapFragment.handleMarkerClick, which selects the marker
 * and opens the player, and reports the click as not consumed.
 */
package com.dalsabex.ivms.isp.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

class MarkerClickListener implements BaiduMap.OnMarkerClickListener {

    final CameraMapFragment owner;

    MarkerClickListener(CameraMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        owner.handleMarkerClick(marker);
        return false;
    }
}
