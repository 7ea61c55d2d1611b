package com.dalsabex.ivms.isp.map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import com.dalsabex.ivms.isp.config.SysUploadCfgDto;
import com.dalsabex.ivms.isp.data.CustomRoute;
import com.dalsabex.ivms.isp.database.dao.RouteDao;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.http.request.CameraPagedQueryRequest;
import com.dalsabex.ivms.isp.task.SysConfigTask;

import java.lang.reflect.Field;
import java.time.Duration;

/** Waiting on the main looper, and a city made current the way the map tab does it, for the map and player tests. */
public final class MapTestSupport {
    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs the main looper (its clock in 100 ms steps) until the condition holds, for at most 30 s of its time. */
    public static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 300 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.holds());
    }

    public static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Makes the server's city current and loads its config, URL, flow URL and Ezviz token through SysConfigTask. */
    public static CityItem useCity(String id, String name) throws Exception {
        CityItem city = new CityItem();
        city.setId(id);
        city.setCityName(name);
        CityManager.getInstance().setCurrentCity(city);
        final boolean[] done = {false};
        new SysConfigTask(new SysConfigTask.SysConfigCallback() {
            public void onGetCitySysConfigPreExecute() {
            }

            public void onGetCitySysConfigPostExecute(SysUploadCfgDto config) {
                done[0] = true;
            }
        }).execute(id);
        waitFor(() -> done[0]);
        IspHttpClient.instance().setTrafficFlowUrl(IspHttpClient.instance().getHttpUrl());
        return CityManager.getInstance().getCurrentCity();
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
