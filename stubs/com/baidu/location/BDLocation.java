// Stand-in for Baidu's BDLocation: one fix (latitude/longitude in the map's coordinates, accuracy radius in metres, city
// when the address was asked for; no POI list, as the app's option does not ask for one).
package com.baidu.location;

import java.util.List;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String city;

    BDLocation(double latitude, double longitude, float radius, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getCity() {
        return city;
    }

    public List<Object> getPoiList() {
        return null;
    }
}
