// Stand-in for Baidu's MyLocationConfiguration: how the user's position is shown; the stand-in map draws its icon.
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL
    }

    final BitmapDescriptor marker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor marker) {
        this.marker = marker;
    }
}
