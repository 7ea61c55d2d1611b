/*
 * Opens SearchResultActivity with an empty keyword for city 1101 and waits until its camera
 * fragment holds 20 cameras. It then checks that chosen cameras can be added to an existing or a
 * new route, that the map is handed the results, and that area and category filters requery the
 * list. setUp keeps the activity and its CameraListFragment in fields that every test reads. Route
 * dialogs are DialogFragments found by tag after idling, and waitForCameras awaits filter changes
 * because requeries reply asynchronously.
 */
package com.dalsabex.ivms.isp.search;

import static com.dalsabex.ivms.isp.TestSupport.useCity;
import static com.dalsabex.ivms.isp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.TestSupport;
import com.dalsabex.ivms.isp.data.CustomRoute;
import com.dalsabex.ivms.isp.database.dao.CameraVideoDao;
import com.dalsabex.ivms.isp.database.dao.RouteDao;
import com.dalsabex.ivms.isp.home.CameraListFragment;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.map.MapActivity;
import com.handmark.pulltorefresh.library.MyPullToRefreshListView;
import com.hikvision.ivms.isp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {
    private SearchResultActivity activity;
    /**
     * The fragment in the container, whose getData is polled to see loaded cameras.
     */
    private CameraListFragment list;

    @Before
    public void setUp() throws Exception {
        useCity("1101", "北京市");
        // An empty keyword is expected to list cameras without a name filter; setUp does not
        // continue until exactly 20 are loaded.
        Intent intent = new Intent(ISPMobileApp.getIns(), SearchResultActivity.class).putExtra("keyword", "");
        activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        list = (CameraListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        waitUntil(() -> list.getData() != null && list.getData().size() == 20);
    }

    /**
     * Polls until the list is non-empty and every camera matches the given region and classify
     * values, skipping a check whose argument is null. An empty list never satisfies the wait, so
     * a requery that returns no cameras keeps it polling.
     */
    private void waitForCameras(String region, String classify) throws Exception {
        waitUntil(() -> {
            if (list.getData() == null || list.getData().isEmpty()) {
                return false;
            }
            for (CameraVideo camera : list.getData()) {
                if ((region != null && !region.equals(camera.getRegion()))
                        || (classify != null && !classify.equals(camera.getClassifys()))) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void chosenCamerasGoToARouteAndTheMapShowsTheResults() throws Exception {
        // The test expects the route made here to be the last row of the route dialog, which it
        // clicks below.
        CustomRoute route = TestSupport.newRoute();
        activity.findViewById(R.id.top_title_btn_list_edit).performClick();
        activity.findViewById(R.id.addToBtn).performClick();
        // With nothing selected, the add button only shows the no-selection toast.
        assertEquals(activity.getString(R.string.no_cameras_selected), ShadowToast.getTextOfLatestToast());

        MyPullToRefreshListView rows = (MyPullToRefreshListView) list.getView().findViewById(R.id.pull_refresh_listview);
        // Position 1 is the first camera, the list having one leading row; in edit mode the click
        // selects it.
        rows.getRefreshableView().performItemClick(null, 1, 1);
        activity.findViewById(R.id.addToBtn).performClick();
        TestSupport.idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SelectOrCreateRouteDialog");
        ListView routes = (ListView) dialog.getView().findViewById(R.id.localRouteList);
        int last = routes.getAdapter().getCount() - 1;
        // Choosing the route adds the one selected camera to it, shows the success toast and
        // leaves edit mode, which hides the add/cancel bar.
        routes.performItemClick(null, last, last);
        assertEquals(1, CameraVideoDao.getCountByRouteId(route.getId()));
        assertEquals(activity.getString(R.string.add_to_route_suc), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.addOrCancelLayout).getVisibility());

        activity.findViewById(R.id.top_title_btn_map).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The map button hands all 20 loaded cameras to the app before MapActivity starts.
        assertEquals(20, ISPMobileApp.getIns().getDataOnMap().size());
    }

    @Test
    public void aNewRouteCanBeCreatedForTheChosenCameras() throws Exception {
        activity.findViewById(R.id.top_title_btn_list_edit).performClick();
        MyPullToRefreshListView rows = (MyPullToRefreshListView) list.getView().findViewById(R.id.pull_refresh_listview);
        rows.getRefreshableView().performItemClick(null, 1, 1);
        // Two cameras are selected, so the new route must count 2.
        rows.getRefreshableView().performItemClick(null, 2, 2);
        activity.findViewById(R.id.addToBtn).performClick();
        TestSupport.idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SelectOrCreateRouteDialog");
        dialog.getView().findViewById(R.id.createBtn).performClick();
        TestSupport.idle();
        DialogFragment create = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CreateRouteDialog");
        // nanoTime makes the name unique, so the name check cannot match a route left by another
        // test.
        String name = "新路线" + System.nanoTime();
        ((EditText) create.getView().findViewById(R.id.routeNameEdit)).setText(name);
        create.getView().findViewById(R.id.createBtn).performClick();

        // The newest route is expected last in RouteDao's list.
        List<CustomRoute> routes = RouteDao.getRouteList();
        CustomRoute created = routes.get(routes.size() - 1);
        assertEquals(name, created.getName());
        assertEquals(2, created.getCameraCount());
        assertEquals(View.GONE, activity.findViewById(R.id.addOrCancelLayout).getVisibility());
    }

    @Test
    public void areaAndCategoryFiltersRequeryFromTheTabBarAndTheDropdowns() throws Exception {
        // tab bar, area panel: [全城, 附近, 东城区, 西城区, 朝阳区, 海淀区]
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.expandtab_view)).getChildAt(0);
        // Tab 0 opens the area panel, which is held in the activity's private field areaFilter and
        // read by reflection.
        tabs.getChildAt(0).performClick();
        View areaFilter = ReflectionHelpers.getField(activity, "areaFilter");
        ListView areas = (ListView) areaFilter.findViewById(R.id.listView);
        // Index 5 is the last district; every camera shown afterwards must carry region 110108.
        areas.getAdapter().getView(5, null, areas).performClick();
        waitForCameras("110108", null);

        // dropdown, categories: [全部, 主干道, 路口, 立交桥, 景区]
        activity.findViewById(R.id.button1).performClick();
        // Idling commits the dialog's show, so the tag lookup finds it.
        TestSupport.idle();
        DialogFragment categoryDialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CategoryListDialog");
        ((ListView) categoryDialog.getView().findViewById(R.id.leftList)).performItemClick(null, 3, 3);
        // Category position 3 narrows the list to classify 3 while every camera still carries
        // region 110108, so the area choice is kept across the category change.
        waitForCameras("110108", "3");
    }
}
