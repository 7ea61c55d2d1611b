/*
 * Opens HotRoadsParkLotsActivity in hot-road mode for city 1101. It checks that the list gathers
 * every server page and that a row opens SearchResultActivity for that road's cameras. It also
 * checks that area choices from the tab bar and from the dropdown dialog reload the list.
 * openHotRoads waits for all 9 roads before any step, so later counts compare against a fully
 * loaded list. Loads finish asynchronously, so each change is followed by waitUntil on the adapter
 * count.
 */
package com.dalsabex.ivms.isp.search;

import static com.dalsabex.ivms.isp.TestSupport.useCity;
import static com.dalsabex.ivms.isp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.TestSupport;
import com.dalsabex.ivms.isp.home.CameraListFragment;
import com.dalsabex.ivms.isp.http.bean.HotRoad;
import com.dalsabex.ivms.isp.widget.filterview.AreaFilterView;
import com.hikvision.ivms.isp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HotRoadsParkLotsActivityTest {

    @Before
    public void setUp() throws Exception {
        // Every test runs with city 1101 selected; the road and area counts below are those of
        // that city.
        useCity("1101", "北京市");
    }

    private static HotRoadsParkLotsActivity openHotRoads() throws Exception {
        // clicked_btn_id selects hot-road mode; the title check in the first test confirms which
        // mode opened.
        Intent intent = new Intent(ISPMobileApp.getIns(), HotRoadsParkLotsActivity.class)
                .putExtra("clicked_btn_id", R.id.hot_road_btn);
        HotRoadsParkLotsActivity activity = Robolectric.buildActivity(HotRoadsParkLotsActivity.class, intent).setup().get();
        // the city's 9 roads come in server pages of 8
        waitUntil(() -> activity.adapter.getCount() == 9);
        return activity;
    }

    private static String road(HotRoadsParkLotsActivity activity, int position) {
        // The adapter holds HotRoad items, so a row's name is read straight from its item.
        return ((HotRoad) activity.adapter.getItem(position)).getName();
    }

    @Test
    public void hotRoadsLoadEveryPageAndARowOpensItsCameras() throws Exception {
        HotRoadsParkLotsActivity activity = openHotRoads();
        assertEquals("热门道路", ((TextView) activity.findViewById(R.id.top_title_tv)).getText().toString());
        assertEquals("长安街", road(activity, 0));
        // A road lying in two areas lists both area names joined by a comma.
        assertEquals("东城区,西城区", ((HotRoad) activity.adapter.getItem(0)).getRegionName());

        // Calls the pull-up listener directly; with all 9 roads already loaded, it is expected to
        // toast that there is no more and leave the count at 9.
        new LoadMoreListener(activity).onPullUpToRefresh(activity.refreshListView);
        TestSupport.idle();
        assertEquals(activity.getString(R.string.search_video_pull_no_more_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(9, activity.adapter.getCount());

        ListView list = activity.refreshListView.getRefreshableView();
        // List position 1 opens adapter item 0, so the list has one row ahead of the adapter's
        // items.
        list.performItemClick(null, 1, 1);
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals("长安街", ((HotRoad) results.getParcelableExtra("hotroad_parklot_obj")).getName());
        // The recorded intent is used to build a real SearchResultActivity, whose camera fragment
        // is expected to load the road's 4 cameras.
        SearchResultActivity resultActivity = Robolectric.buildActivity(SearchResultActivity.class, results).setup().get();
        CameraListFragment cameras = (CameraListFragment) resultActivity.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        waitUntil(() -> cameras.getData() != null && cameras.getData().size() == 4);
        assertEquals("长安街", ((TextView) resultActivity.findViewById(R.id.top_title_tv)).getText().toString());
    }

    @Test
    public void areaFiltersReloadFromTheTabBarAndFromTheDropdown() throws Exception {
        HotRoadsParkLotsActivity activity = openHotRoads();

        // tab bar: [全城, 东城区, 西城区, 朝阳区, 海淀区]
        AreaFilterView tab = ReflectionHelpers.getField(activity, "areaFilterView");
        ListView areas = (ListView) tab.findViewById(R.id.listView);
        // Builds the adapter's view for index 4, the last area in the tab bar, and clicks that
        // view instead of calling performItemClick on the list.
        areas.getAdapter().getView(4, null, areas).performClick();
        // That area has 4 roads, and the first of them is checked by name.
        waitUntil(() -> activity.adapter.getCount() == 4);
        assertEquals("三环路", road(activity, 0));

        // dropdown: [全城, 附近, 东城区, ...]
        activity.findViewById(R.id.button0).performClick();
        TestSupport.idle();
        // DialogFragment.show commits its transaction asynchronously, so the test idles before
        // looking the dialog up by tag.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("NewAreaChooseDialog");
        ListView dropdown = (ListView) dialog.getView().findViewById(R.id.leftList);
        // Dropdown position 2 is the first district after the whole-city and nearby entries; its 3
        // roads are expected, with the progress bar hidden once loading ends.
        dropdown.performItemClick(null, 2, 2);
        waitUntil(() -> activity.adapter.getCount() == 3);
        assertEquals("长安街", road(activity, 0));
        assertEquals("前门大街", road(activity, 2));
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }
}
