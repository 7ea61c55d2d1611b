package com.dalsabex.ivms.isp.map;

import static com.dalsabex.ivms.isp.map.MapTestSupport.camera;
import static com.dalsabex.ivms.isp.map.MapTestSupport.field;
import static com.dalsabex.ivms.isp.map.MapTestSupport.newRoute;
import static com.dalsabex.ivms.isp.map.MapTestSupport.pickRoute;
import static com.dalsabex.ivms.isp.map.MapTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.data.CustomRoute;
import com.dalsabex.ivms.isp.database.dao.CameraVideoDao;
import com.dalsabex.ivms.isp.home.CityListActivity;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.home.MainActivity;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.login.WebLoginActivity;
import com.dalsabex.ivms.isp.video.realplay.RealPlayView;
import com.hikvision.ivms.isp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import ispserver.IspStubServer;

/** The map tab of MainActivity against the stub server, located by the location stand-in in 杭州市. */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {
    private IspStubServer server;
    private ActivityController<MainActivity> controller;
    private MapFragment map;

    @Before
    public void setUp() throws Exception {
        server = IspStubServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(ISPMobileApp.getIns()).edit()
                .putString(IspHttpClient.PREF_SERVER_URL, server.url()).commit();
        IspHttpClient.instance().setHttpUrl(null);
        // the tracker is a process-wide singleton: a client left started by an earlier test would report nothing
        LocationTracker.getIns().stop();
        // and the city's config cached by an earlier test names that test's server
        CityManager.getInstance().removeCitySysConfigByKey("3301");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        System.clearProperty("baidu.location.city");
        server.stop();
    }

    private void startMainActivity() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MapFragment) {
                map = (MapFragment) f;
            }
        }
        assertNotNull(map);
    }

    private Marker markerOf(int cameraId) {
        for (Marker m : map.markerManager.getMarkers().keySet()) {
            if (map.markerManager.getMarkerInfo(m).getCameraId() == cameraId) {
                return m;
            }
        }
        return null;
    }

    /** Waits until the located city's tiles are loaded and the flow colours have come. */
    private void loadHangzhou() throws Exception {
        startMainActivity();
        waitFor(() -> markerOf(2001) != null && markerOf(2001).getIcon() == field(map, "greenCameraIcon")
                && markerOf(2011) != null && markerOf(2011).getIcon() == field(map, "redCameraIcon"));
    }

    @Test
    public void mapTabShowsTheLocatedCitysCamerasColouredByFlowAndItsWeather() throws Exception {
        loadHangzhou();
        assertEquals("杭州市", ((TextView) controller.get().findViewById(R.id.top_title_btn_city)).getText().toString());
        assertFalse(TextUtils.isEmpty(ISPMobileApp.getIns().getEzvizToken()));
        // data.json flows against 杭州's levels 350/650: 2001 flows 260, 2007 640, 2011 830
        assertSame(field(map, "greenCameraIcon"), markerOf(2001).getIcon());
        assertSame(field(map, "yellowCameraIcon"), markerOf(2007).getIcon());
        assertSame(field(map, "redCameraIcon"), markerOf(2011).getIcon());
        for (CameraVideo camera : map.markerManager.getMarkers().values()) {
            assertTrue("a camera of 杭州市", camera.getCameraId() / 1000 == 2);
        }
        waitFor(() -> map.weatherView.getText().toString().startsWith("杭州"));
        assertEquals(View.VISIBLE, map.weatherView.getVisibility());

        float zoom = map.baiduMap.getMapStatus().zoom;
        map.getView().findViewById(R.id.btn_zoom_in).performClick();
        assertEquals(zoom + 1, map.baiduMap.getMapStatus().zoom, 0.01);
    }

    @Test
    public void tappingAMarkerOpensTheEmbeddedPlayerWhichPlaysAndCloses() throws Exception {
        loadHangzhou();
        Marker marker = markerOf(2007);
        new FragmentMarkerClickListener(map).onMarkerClick(marker);
        RealPlayView player = (RealPlayView) map.getView().findViewById(R.id.realplay_surfaceview);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals("武林广场", ((TextView) player.findViewById(R.id.realplay_camera_name)).getText().toString());

        player.findViewById(R.id.realplay_center_play_btn).performClick();
        // off Wi-Fi the net alert asks first
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        waitFor(() -> player.findViewById(R.id.realplay_loading_ly).getVisibility() == View.GONE);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.realplay_tip_tv).getVisibility());

        player.findViewById(R.id.realplay_close_btn).performClick();
        assertFalse(player.isPlaying());
        waitFor(() -> player.getVisibility() == View.GONE && map.selectedMarker == null);
    }

    @Test
    public void editModeAddsTheCheckedCamerasToAChosenRouteAndTheServersFavourites() throws Exception {
        ISPMobileApp.getIns().setLoginAccessToken("token");
        ISPMobileApp.getIns().setLoginTokenTime();
        loadHangzhou();
        CustomRoute route = newRoute();
        int before = camera(2007).getFavorite();
        map.getView().findViewById(R.id.btn_map_edit).performClick();
        assertEquals(View.VISIBLE, map.getView().findViewById(R.id.bottom_layout).getVisibility());
        new FragmentMarkerClickListener(map).onMarkerClick(markerOf(2001));
        new FragmentMarkerClickListener(map).onMarkerClick(markerOf(2007));
        assertSame(field(map, "checkedCameraIcon"), markerOf(2007).getIcon());

        map.getView().findViewById(R.id.addto).performClick();
        pickRoute((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.routesGridView), route);
        List<CameraVideo> saved = CameraVideoDao.getCustomRouteCamerasByRouteId(route.getId());
        assertEquals(2, saved.size());
        assertTrue(saved.contains(camera(2001)) && saved.contains(camera(2007)));
        assertEquals(View.GONE, map.getView().findViewById(R.id.bottom_layout).getVisibility());
        waitFor(() -> camera(2007).getFavorite() == before + 1);
    }

    @Test
    public void editModeAsksLoggedOutUsersToLogIn() throws Exception {
        ISPMobileApp.getIns().setLoginAccessToken(null);
        startMainActivity();
        map.getView().findViewById(R.id.btn_map_edit).performClick();
        assertEquals(View.GONE, map.getView().findViewById(R.id.bottom_layout).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        assertEquals(WebLoginActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLocatedCityNotInTheServersListOpensTheCityChoice() throws Exception {
        System.setProperty("baidu.location.city", "上海市");
        startMainActivity();
        waitFor(() -> {
            Intent next = shadowOf(controller.get()).peekNextStartedActivity();
            return next != null && CityListActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

}
