/*
 * Robolectric tests of MapActivity opened with a search keyword. In the first test the results are
 * handed over through ISPMobileApp before launch. In the second a custom route is passed, so the
 * activity runs the search itself and enters edit mode. The tests check marker counts and flow
 * colours, the range tab's requery around the map centre, and that checked cameras are saved into
 * the route, raise the camera's favourite count and close the map. Private fields such as the
 * icons and the centre are read by reflection.
 */
package com.dalsabex.ivms.isp.map;

import static com.dalsabex.ivms.isp.TestSupport.camera;
import static com.dalsabex.ivms.isp.TestSupport.markerOf;
import static com.dalsabex.ivms.isp.TestSupport.newRoute;
import static com.dalsabex.ivms.isp.TestSupport.useCity;
import static com.dalsabex.ivms.isp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.customroute.RouteSelectDialog;
import com.dalsabex.ivms.isp.data.CustomRoute;
import com.dalsabex.ivms.isp.database.dao.CameraVideoDao;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.http.request.CameraPagedQueryRequest;
import com.hikvision.ivms.isp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The search-result map, opened as the search result list and the route search open it. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    @Before
    public void setUp() throws Exception {
        useCity("3301", "杭州市");
    }

    /**
     * Runs the keyword query directly through IspHttpClient with a page size of 9999, so one page
     * holds every match up to that many. The result gives the count the map's markers are compared
     * with.
     */
    private static List<CameraVideo> search(String keyword) {
        CameraPagedQueryRequest request = new CameraPagedQueryRequest(null);
        request.setKeyword(keyword);
        request.pageSize = 9999;
        return IspHttpClient.instance().getCamera(request);
    }

    @Test
    public void resultsShowAsFlowColouredMarkersAndTheRangeFilterRequeriesAroundTheCentre() throws Exception {
        List<CameraVideo> results = search("路");
        // Results are placed on the app before the activity is built, since the launch intent
        // carries only the keyword.
        ISPMobileApp.getIns().setDataOnMap(results);
        ISPMobileApp.getIns().setFlowData(null);
        Intent intent = new Intent(ISPMobileApp.getIns(), MapActivity.class).putExtra("keyword", "路");
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        assertEquals(results.size(), map.markerManager.getMarkers().size());
        // no flows were handed over, so they are asked for and the markers take their colours
        waitUntil(() -> markerOf(map.markerManager, 2011).getIcon() == getField(map, "redIcon"));

        int index = 3; // "5公里"
        // Feeds the range tab index 3 and its label from map_range_array directly, as picking that
        // entry in the tab would.
        new AreaTabListener(map).getValue(index, map.getResources().getStringArray(R.array.map_range_array)[index]);
        // The filter is awaited as a drop in marker count, which requires some keyword results to
        // lie beyond the range.
        waitUntil(() -> map.markerManager.getMarkers().size() < results.size());
        LatLng centre = (LatLng) getField(map, "center");
        for (CameraVideo c : map.markerManager.getMarkers().values()) {
            LatLng at = new LatLng(Double.parseDouble(c.getLatitude()), Double.parseDouble(c.getLongitude()));
            // Each kept marker must still contain the keyword and lie within 5,500 m of the
            // centre, a 500 m margin over the 5 km range.
            assertTrue(c.getCameraName().contains("路") && DistanceUtil.getDistance(centre, at) <= 5500);
        }
        // The range is kept as a string of metres, so index 3 gives "5000".
        assertEquals("5000", map.range);
    }

    @Test
    public void withARouteTheCheckedCamerasAreSavedIntoItAndTheMapCloses() throws Exception {
        CustomRoute route = newRoute();
        // The favourite count is read before the save, so the final wait can expect exactly one
        // more.
        int before = camera(2003).getFavorite();
        Intent intent = new Intent(ISPMobileApp.getIns(), MapActivity.class)
                .putExtra("keyword", "路口").putExtra("custom_route", route);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // on map load it searches and enters edit mode
        waitUntil(() -> markerOf(map.markerManager, 2003) != null);
        // The visible bottom bar shows that edit mode was entered.
        assertEquals(View.VISIBLE, map.findViewById(R.id.bottom_layout).getVisibility());
        new MapMarkerClickListener(map).onMarkerClick(markerOf(map.markerManager, 2003));

        map.findViewById(R.id.addto).performClick();
        RouteSelectDialog dialog = (RouteSelectDialog) ShadowDialog.getLatestDialog();
        GridView grid = (GridView) dialog.findViewById(R.id.routesGridView);
        // The dialog lists the route passed in as its first item.
        assertEquals(route.getId(), ((CustomRoute) grid.getAdapter().getItem(0)).getId());
        Button ok = (Button) dialog.findViewById(R.id.createBtn);
        // Here the dialog's create button reads OK, and one click saves the checked camera into
        // the route.
        assertEquals(map.getString(R.string.ok), ok.getText().toString());
        ok.performClick();

        // The map has already finished when the OK click returns, and 2003 is the route's first
        // saved camera. The favourite count rises later, so it is awaited.
        assertTrue(map.isFinishing());
        assertEquals(camera(2003), CameraVideoDao.getCustomRouteCamerasByRouteId(route.getId()).get(0));
        waitUntil(() -> camera(2003).getFavorite() == before + 1);
    }
}
