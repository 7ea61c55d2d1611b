// Stand-in for Baidu's MapStatusUpdateFactory: builds the status changes that BaiduMap applies.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    public static MapStatusUpdate newLatLng(LatLng target) {
        return new MapStatusUpdate(target, Float.NaN, 0, null);
    }

    public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
        return new MapStatusUpdate(target, zoom, 0, null);
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status.target, status.zoom, 0, null);
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate(null, Float.NaN, 0, bounds);
    }

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate(null, Float.NaN, 1, null);
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate(null, Float.NaN, -1, null);
    }
}
