// Stand-in for Baidu's Projection: a linear mapping of the map's current bounds onto the view's pixels.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng point) {
        return map.toScreen(point);
    }
}
