// Stand-in for Baidu's MapStatusUpdate: a change of centre, zoom (set or stepped) or bounds to fit, applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    final LatLng target;
    final float zoom;
    final float zoomBy;
    final LatLngBounds bounds;

    MapStatusUpdate(LatLng target, float zoom, float zoomBy, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
        this.bounds = bounds;
    }
}
