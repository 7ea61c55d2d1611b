package com.dalsabex.ivms.isp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.util.ArrayMap;
import android.widget.GridView;

import com.baidu.mapapi.map.Marker;
import com.dalsabex.ivms.isp.config.SysUploadCfgDto;
import com.dalsabex.ivms.isp.data.CustomRoute;
import com.dalsabex.ivms.isp.database.dao.RouteDao;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.http.request.CameraPagedQueryRequest;
import com.dalsabex.ivms.isp.map.LocationTracker;
import com.dalsabex.ivms.isp.map.MarkerManager;
import com.dalsabex.ivms.isp.task.SysConfigTask;

import java.time.Duration;
import java.util.concurrent.Callable;

import ispserver.IspStubServer;

/**
 * The tests' shared set-up: one stub server for the whole run as the app's server, cities made current, and waiting on
 * the main looper.
 */
public final class TestSupport {
    private static IspStubServer server;

    private TestSupport() {
    }

    /**
     * Points the app's server setting at the stub server (started on first use) and resets what earlier tests leave in the
     * process-wide singletons: the city URL, the cached city configs and a started location client.
     */
    public static IspStubServer pointAtServer() throws Exception {
        if (server == null) {
            server = IspStubServer.start(0);
        }
        PreferenceManager.getDefaultSharedPreferences(ISPMobileApp.getIns()).edit()
                .putString(IspHttpClient.PREF_SERVER_URL, server.url()).commit();
        IspHttpClient.instance().setHttpUrl(null);
        CityManager.getInstance().setCitySysConfigMap(new ArrayMap<String, SysUploadCfgDto>());
        LocationTracker.getIns().stop();
        return server;
    }

    /** Makes the city current, as the city list does; a new city's routes start as the defaults. */
    public static void city(String id, String name) {
        CityItem city = new CityItem();
        city.setId(id);
        city.setCityName(name);
        CityManager.getInstance().setCurrentCity(city);
    }

    /** A city of its own, with nothing stored for it yet. */
    public static void newCity() {
        String id = "t" + System.nanoTime();
        city(id, id + "市");
    }

    /**
     * Points at the server, makes its city current and loads its config, URL and Ezviz token through SysConfigTask; the
     * flow URL is set as the map tab sets it.
     */
    public static void useCity(String id, String name) throws Exception {
        pointAtServer();
        city(id, name);
        final boolean[] done = {false};
        new SysConfigTask(new SysConfigTask.SysConfigCallback() {
            public void onGetCitySysConfigPreExecute() {
            }

            public void onGetCitySysConfigPostExecute(SysUploadCfgDto config) {
                done[0] = true;
            }
        }).execute(id);
        waitUntil(() -> done[0]);
        IspHttpClient.instance().setTrafficFlowUrl(IspHttpClient.instance().getHttpUrl());
    }

    /** Runs the main looper, its clock going on, until the condition holds (answers come from other threads), then idles. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new, empty route of the current city: the database outlives a test. */
    public static CustomRoute newRoute() {
        CustomRoute route = new CustomRoute();
        route.setName("路线" + System.nanoTime());
        route.setCreateTime(System.currentTimeMillis());
        RouteDao.add(route);
        return route;
    }

    /** Picks the route in the route dialog's grid, as a tap on it does. */
    public static void pickRoute(GridView grid, CustomRoute route) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((CustomRoute) grid.getAdapter().getItem(i)).getId() == route.getId()) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("route not offered");
    }

    /** The marker of the camera among a map's markers. */
    public static Marker markerOf(MarkerManager markers, int cameraId) {
        for (Marker m : markers.getMarkers().keySet()) {
            if (markers.getMarkerInfo(m).getCameraId() == cameraId) {
                return m;
            }
        }
        return null;
    }

    /** A camera of the current city as the server now has it. */
    public static CameraVideo camera(int cameraId) {
        CameraPagedQueryRequest request = new CameraPagedQueryRequest(null);
        request.pageSize = 9999;
        for (CameraVideo c : IspHttpClient.instance().getCamera(request)) {
            if (c.getCameraId() == cameraId) {
                return c;
            }
        }
        return null;
    }
}
