/*
 * Keeps the fragment's zoom buttons in step with the zoom level each time a map movement ends. The
 * button whose limit has been reached is disabled.
 */
package com.dalsabex.ivms.isp.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {

    final CameraMapFragment owner;

    MapStatusListener(CameraMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onMapStatusChange(MapStatus status) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // At the maximum, only zoom-in is disabled, and at the minimum only zoom-out. Both are
        // re-enabled only when a later move ends strictly between the limits.
        float zoomLevel = mapStatus.zoom;
        if (zoomLevel >= owner.maxZoom) {
            owner.zoomInButton.setEnabled(false);
        } else if (zoomLevel <= owner.minZoom) {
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
