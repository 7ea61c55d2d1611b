/*
 * Robolectric tests of the map tab inside a fully set-up MainActivity, with the app pointed at a
 * test server by the @Before method. They check the flow-coloured markers and the weather for the
 * located city, and the zoom button. They also check the embedded player opened from a marker,
 * edit mode adding checked cameras to a route for a logged-in user, the login prompt for a
 * logged-out user, and the jump to the city list when the located city is not offered. Each test
 * finds the MapFragment among MainActivity's fragments and reads its fields. One test overrides
 * the located city through a system property, which is cleared after every test.
 */
package com.dalsabex.ivms.isp.map;

import static com.dalsabex.ivms.isp.TestSupport.camera;
import static com.dalsabex.ivms.isp.TestSupport.markerOf;
import static com.dalsabex.ivms.isp.TestSupport.newRoute;
import static com.dalsabex.ivms.isp.TestSupport.pickRoute;
import static com.dalsabex.ivms.isp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.TestSupport;
import com.dalsabex.ivms.isp.data.CustomRoute;
import com.dalsabex.ivms.isp.database.dao.CameraVideoDao;
import com.dalsabex.ivms.isp.home.CityListActivity;
import com.dalsabex.ivms.isp.home.MainActivity;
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

/** The map tab of MainActivity against the stub server, located by the location stand-in in 杭州市. */
@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {
    /**
     * Kept so tearDown can pause and stop the activity a test started; it is null when a test
     * never started one.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Set by startMainActivity to the MapFragment found in the fragment manager; if several match,
     * the last one wins.
     */
    private MapFragment map;

    @Before
    public void setUp() throws Exception {
        TestSupport.pointAtServer();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // not destroyed: answers still on their way must find the tab attached
            controller.pause().stop();
        }
        // Cleared after every test so the 上海市 override from one test does not reach the others.
        System.clearProperty("baidu.location.city");
    }

    private void startMainActivity() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Scans every attached fragment for the map tab and fails the test if none is found.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MapFragment) {
                map = (MapFragment) f;
            }
        }
        assertNotNull(map);
    }

    /** Waits until the located city's tiles are loaded and the flow colours have come. */
    private void loadHangzhou() throws Exception {
        startMainActivity();
        // Waits for both markers 2001 and 2011 and for their flow icons, so callers can assert on
        // icons without racing the flow answer.
        waitUntil(() -> markerOf(map.markerManager, 2001) != null && markerOf(map.markerManager, 2011) != null
                && markerOf(map.markerManager, 2001).getIcon() == getField(map, "greenCameraIcon")
                && markerOf(map.markerManager, 2011).getIcon() == getField(map, "redCameraIcon"));
    }

    @Test
    public void mapTabShowsTheLocatedCitysCamerasColouredByFlowAndItsWeather() throws Exception {
        loadHangzhou();
        // The title button shows the located city's name.
        assertEquals("杭州市", ((TextView) controller.get().findViewById(R.id.top_title_btn_city)).getText().toString());
        // Startup must also have stored a non-empty Ezviz token on the app.
        assertFalse(TextUtils.isEmpty(ISPMobileApp.getIns().getEzvizToken()));
        // data.json flows against 杭州's levels 350/650: 2001 flows 260, 2007 640, 2011 830
        assertSame(getField(map, "greenCameraIcon"), markerOf(map.markerManager, 2001).getIcon());
        assertSame(getField(map, "yellowCameraIcon"), markerOf(map.markerManager, 2007).getIcon());
        assertSame(getField(map, "redCameraIcon"), markerOf(map.markerManager, 2011).getIcon());
        for (CameraVideo camera : map.markerManager.getMarkers().values()) {
            // Camera ids of 杭州市 lie in 2000–2999, so integer division by 1000 gives 2; a marker
            // from another city would give a different value.
            assertTrue("a camera of 杭州市", camera.getCameraId() / 1000 == 2);
        }
        // The weather text arrives apart from the markers, so it is waited for even after
        // loadHangzhou.
        waitUntil(() -> map.weatherView.getText().toString().startsWith("杭州"));
        assertEquals(View.VISIBLE, map.weatherView.getVisibility());

        float zoom = map.baiduMap.getMapStatus().zoom;
        map.getView().findViewById(R.id.btn_zoom_in).performClick();
        // One zoom-in click raises the zoom level by exactly one, within 0.01.
        assertEquals(zoom + 1, map.baiduMap.getMapStatus().zoom, 0.01);
    }

    @Test
    public void tappingAMarkerOpensTheEmbeddedPlayerWhichPlaysAndCloses() throws Exception {
        loadHangzhou();
        Marker marker = markerOf(map.markerManager, 2007);
        // The listener is called directly with 2007's marker, as a tap on it would.
        new FragmentMarkerClickListener(map).onMarkerClick(marker);
        RealPlayView player = (RealPlayView) map.getView().findViewById(R.id.realplay_surfaceview);
        assertEquals(View.VISIBLE, player.getVisibility());
        // The player shows camera 2007's name, 武林广场, from the server's data.
        assertEquals("武林广场", ((TextView) player.findViewById(R.id.realplay_camera_name)).getText().toString());

        player.findViewById(R.id.realplay_center_play_btn).performClick();
        // off Wi-Fi the net alert asks first
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        // The loading view hides once the stream starts; only then are the playing state and the
        // hidden tip checked.
        waitUntil(() -> player.findViewById(R.id.realplay_loading_ly).getVisibility() == View.GONE);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.realplay_tip_tv).getVisibility());

        player.findViewById(R.id.realplay_close_btn).performClick();
        assertFalse(player.isPlaying());
        // Closing stops play at once, but hiding the player and clearing selectedMarker happen
        // later, so both are awaited together.
        waitUntil(() -> player.getVisibility() == View.GONE && map.selectedMarker == null);
    }

    @Test
    public void editModeAddsTheCheckedCamerasToAChosenRouteAndTheServersFavourites() throws Exception {
        // A token plus a fresh token time makes the app count as logged in, which the last-but-one
        // test shows edit mode requires.
        ISPMobileApp.getIns().setLoginAccessToken("token");
        ISPMobileApp.getIns().setLoginTokenTime();
        loadHangzhou();
        CustomRoute route = newRoute();
        int before = camera(2007).getFavorite();
        map.getView().findViewById(R.id.btn_map_edit).performClick();
        assertEquals(View.VISIBLE, map.getView().findViewById(R.id.bottom_layout).getVisibility());
        new FragmentMarkerClickListener(map).onMarkerClick(markerOf(map.markerManager, 2001));
        new FragmentMarkerClickListener(map).onMarkerClick(markerOf(map.markerManager, 2007));
        // In edit mode a click checks the camera and replaces its flow icon with the checked icon.
        assertSame(getField(map, "checkedCameraIcon"), markerOf(map.markerManager, 2007).getIcon());

        map.getView().findViewById(R.id.addto).performClick();
        pickRoute((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.routesGridView), route);
        List<CameraVideo> saved = CameraVideoDao.getCustomRouteCamerasByRouteId(route.getId());
        // Both checked cameras, 2001 and 2007, are saved to the chosen route, and the save also
        // leaves edit mode, so the bottom bar hides.
        assertEquals(2, saved.size());
        assertTrue(saved.contains(camera(2001)) && saved.contains(camera(2007)));
        assertEquals(View.GONE, map.getView().findViewById(R.id.bottom_layout).getVisibility());
        // Only 2007's favourite count is awaited, as one of the two cameras saved.
        waitUntil(() -> camera(2007).getFavorite() == before + 1);
    }

    @Test
    public void editModeAsksLoggedOutUsersToLogIn() throws Exception {
        // The token is cleared before the activity starts, so the tab begins logged out.
        ISPMobileApp.getIns().setLoginAccessToken(null);
        startMainActivity();
        map.getView().findViewById(R.id.btn_map_edit).performClick();
        // Logged out, edit mode is not entered: the bottom bar stays hidden and a dialog asks
        // first, and its OK starts WebLoginActivity.
        assertEquals(View.GONE, map.getView().findViewById(R.id.bottom_layout).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        assertEquals(WebLoginActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLocatedCityNotInTheServersListOpensTheCityChoice() throws Exception {
        // Overrides the located city with one that the server's city list lacks.
        System.setProperty("baidu.location.city", "上海市");
        startMainActivity();
        waitUntil(() -> {
            // peekNextStartedActivity leaves the started intent queued, so repeated polls do not
            // consume it.
            Intent next = shadowOf(controller.get()).peekNextStartedActivity();
            return next != null && CityListActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

}
