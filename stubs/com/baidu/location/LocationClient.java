// Stand-in for Baidu's LocationClient: reports a fixed place read from Java system properties, on the main thread,
// at start and then every scan span until stopped:
//   baidu.location.city (default 杭州市), baidu.location.latitude (30.277599), baidu.location.longitude (120.166358),
//   baidu.location.radius (40, metres). The defaults are the map coordinates of a city centre of the app server's data.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable report = new Runnable() {
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = new BDLocation(Double.parseDouble(System.getProperty("baidu.location.latitude", "30.277599")),
                    Double.parseDouble(System.getProperty("baidu.location.longitude", "120.166358")),
                    Float.parseFloat(System.getProperty("baidu.location.radius", "40")),
                    option.needAddress ? System.getProperty("baidu.location.city", "杭州市") : null);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
