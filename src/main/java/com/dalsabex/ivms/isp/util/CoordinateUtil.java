/*
 * Converts points between WGS-84 GPS coordinates and Baidu BD-09 coordinates by way of GCJ-02.
 * gps2baidu shifts the point into GCJ-02 with wgs2gcj, then applies a small polar-form adjustment
 * and fixed offsets. baidu2Gps undoes that adjustment and offset exactly, but undoes wgs2gcj only
 * approximately. wgs2gcj takes its offsets from transformLat and transformLon, which are fixed
 * polynomial-and-sine functions of the point's distance from latitude 35, longitude 105.
 */
package com.dalsabex.ivms.isp.util;

import com.baidu.mapapi.model.LatLng;

/**
 * 坐标转换:GPS(WGS-84) 与百度坐标(BD-09) 互转,经由国测局坐标(GCJ-02)
 */
public class CoordinateUtil {

    private static final double PI = Math.PI;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    public static LatLng gps2baidu(LatLng gps) {
        double[] gcj = wgs2gcj(gps.latitude, gps.longitude);
        // x is the longitude and y the latitude; the point becomes a radius z and an angle theta,
        // each nudged by a term in the other coordinate, before 0.006 is added to the latitude and
        // 0.0065 to the longitude.
        double x = gcj[1], y = gcj[0];
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    public static LatLng baidu2Gps(LatLng baidu) {
        double x = baidu.longitude - 0.0065, y = baidu.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double gcjLat = z * Math.sin(theta);
        double gcjLon = z * Math.cos(theta);
        // This is a one-step inverse, WGS ≈ 2·GCJ − shift(GCJ): a latitude of 30 that wgs2gcj
        // moves to 30.002 comes out as 29.998.
        double[] shifted = wgs2gcj(gcjLat, gcjLon);
        return new LatLng(gcjLat * 2 - shifted[0], gcjLon * 2 - shifted[1]);
    }

    private static double[] wgs2gcj(double lat, double lon) {
        // A point outside this longitude and latitude rectangle is returned unchanged, so both
        // conversions then apply only the BD-09 step.
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lon};
        }
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // The raw offsets are turned into degrees by dividing by terms built from A, EE and the
        // point's latitude.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{lat + dLat, lon + dLon};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
