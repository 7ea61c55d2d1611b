// Stand-in for Baidu's GeoCoder: answers a reverse geocode on the main thread with an address made of the city of the
// location setting (baidu.location.city, default 杭州市, as LocationClient) and the position, and as nearby places the
// position itself and the points 100 m north, east, south and west of it, each with its own such address.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoCoder {
    private static final String[] NAMES = {"当前位置", "北侧100米", "东侧100米", "南侧100米", "西侧100米"};
    private static final double[][] STEPS = {{0, 0}, {1, 0}, {0, 1}, {-1, 0}, {0, -1}};
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng at = option.location;
        final List<PoiInfo> pois = new ArrayList<PoiInfo>();
        double latStep = 100 / 111320.0, lngStep = latStep / Math.cos(Math.toRadians(at.latitude));
        for (int i = 0; i < NAMES.length; i++) {
            PoiInfo poi = new PoiInfo();
            poi.location = new LatLng(at.latitude + STEPS[i][0] * latStep, at.longitude + STEPS[i][1] * lngStep);
            poi.address = addressOf(poi.location);
            poi.name = NAMES[i];
            pois.add(poi);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(addressOf(at), pois));
                }
            }
        });
        return true;
    }

    private static String addressOf(LatLng point) {
        return String.format(Locale.CHINA, "%s(北纬%.5f, 东经%.5f)", System.getProperty("baidu.location.city", "杭州市"),
                point.latitude, point.longitude);
    }

    public void destroy() {
        listener = null;
    }
}
