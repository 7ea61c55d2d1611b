package com.dalsabex.ivms.isp.map;

import static com.dalsabex.ivms.isp.map.MapTestSupport.camera;
import static com.dalsabex.ivms.isp.map.MapTestSupport.useCity;
import static com.dalsabex.ivms.isp.map.MapTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLngBounds;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.hikvision.ivms.isp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import ispserver.IspStubServer;

/** The route map, with the "crc_list" arguments that route detail gives it. */
@RunWith(RobolectricTestRunner.class)
public class CameraMapFragmentTest {
    private IspStubServer server;

    @Before
    public void setUp() throws Exception {
        server = IspStubServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(ISPMobileApp.getIns()).edit()
                .putString(IspHttpClient.PREF_SERVER_URL, server.url()).commit();
        useCity("3301", "杭州市");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void routeCamerasAreFittedATapPlaysAndSwipingMovesTheSelection() throws Exception {
        ArrayList<CameraVideo> route = new ArrayList<>();
        route.add(camera(2001));
        route.add(camera(2007));
        route.add(camera(2011));
        Bundle args = new Bundle();
        args.putParcelableArrayList("crc_list", route);
        CameraMapFragment map = new CameraMapFragment();
        map.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, map).commit();
        host.getSupportFragmentManager().executePendingTransactions();

        assertEquals(3, map.markerManager.getMarkers().size());
        // once loaded the map zooms in to fit all three
        waitFor(() -> map.baiduMap.getMapStatus().zoom > 13);
        waitFor(() -> {
            LatLngBounds shown = map.baiduMap.getMapStatus().bound;
            for (Marker m : map.markerManager.getMarkers().keySet()) {
                if (m.getPosition().latitude > shown.northeast.latitude + 1e-4
                        || m.getPosition().latitude < shown.southwest.latitude - 1e-4) {
                    return false;
                }
            }
            return true;
        });

        Marker tapped = null;
        for (Marker m : map.markerManager.getMarkers().keySet()) {
            if (map.markerManager.getMarkerInfo(m).getCameraId() == 2007) {
                tapped = m;
            }
        }
        new MarkerClickListener(map).onMarkerClick(tapped);
        View player = map.getView().findViewById(R.id.realplay_surfaceview);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(2007, map.markerManager.getMarkerInfo(map.selectedMarker).getCameraId());

        ((ViewPager) player.findViewById(R.id.realplay_cover_pager)).setCurrentItem(2);
        assertEquals(2011, map.markerManager.getMarkerInfo(map.selectedMarker).getCameraId());
        assertTrue(map.markerManager.getMarkers().size() == 3);
    }
}
