// Stand-in for Baidu's Marker: an icon at a position on the map, drawn and hit-tested by TextureMapView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final LatLng position;
    private volatile BitmapDescriptor icon;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon) {
        super(map);
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        map.view.invalidateMap();
    }

    public void setToTop() {
        if (map.overlays.remove(this)) {
            map.overlays.add(this);
            map.view.invalidateMap();
        }
    }
}
