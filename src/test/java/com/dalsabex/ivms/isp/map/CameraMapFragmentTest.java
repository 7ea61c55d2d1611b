/*
 * Robolectric test that hosts CameraMapFragment in a bare FragmentActivity, with a route of three
 * cameras passed under "crc_list". It checks that one marker appears per camera and that the map
 * zooms and moves until every marker's latitude is in view. It then checks that tapping a marker
 * opens the embedded player on that camera, and that paging the player's cover pager moves the
 * selected marker. State is read directly from the fragment's markerManager, baiduMap and
 * selectedMarker fields.
 */
package com.dalsabex.ivms.isp.map;

import static com.dalsabex.ivms.isp.TestSupport.camera;
import static com.dalsabex.ivms.isp.TestSupport.markerOf;
import static com.dalsabex.ivms.isp.TestSupport.useCity;
import static com.dalsabex.ivms.isp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLngBounds;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.hikvision.ivms.isp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The route map, with the "crc_list" arguments that route detail gives it. */
@RunWith(RobolectricTestRunner.class)
public class CameraMapFragmentTest {
    @Test
    public void routeCamerasAreFittedATapPlaysAndSwipingMovesTheSelection() throws Exception {
        useCity("3301", "杭州市");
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
        // Running pending transactions at once attaches the fragment, so its markers exist for the
        // next assertion.
        host.getSupportFragmentManager().executePendingTransactions();

        assertEquals(3, map.markerManager.getMarkers().size());
        // once loaded the map zooms in to fit all three
        waitUntil(() -> map.baiduMap.getMapStatus().zoom > 13);
        // Only latitudes are compared with the visible bounds, each with a 1e-4 degree margin. The
        // bound is polled because it keeps changing while the map moves to fit the markers.
        waitUntil(() -> {
            LatLngBounds shown = map.baiduMap.getMapStatus().bound;
            for (Marker m : map.markerManager.getMarkers().keySet()) {
                if (m.getPosition().latitude > shown.northeast.latitude + 1e-4
                        || m.getPosition().latitude < shown.southwest.latitude - 1e-4) {
                    return false;
                }
            }
            return true;
        });

        // The click listener is built directly on the fragment and called with camera 2007's
        // marker, as a tap on that marker would.
        new MarkerClickListener(map).onMarkerClick(markerOf(map.markerManager, 2007));
        View player = map.getView().findViewById(R.id.realplay_surfaceview);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(2007, map.markerManager.getMarkerInfo(map.selectedMarker).getCameraId());

        ((ViewPager) player.findViewById(R.id.realplay_cover_pager)).setCurrentItem(2);
        // Page 2 of the cover pager selects 2011, the third route camera, so the pages follow the
        // route order 2001, 2007, 2011.
        assertEquals(2011, map.markerManager.getMarkerInfo(map.selectedMarker).getCameraId());
        // Moving the selection neither adds nor drops markers.
        assertTrue(map.markerManager.getMarkers().size() == 3);
    }
}
