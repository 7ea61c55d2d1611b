/*
 * Tests CityListActivity against the stub server's city list, and the CityComparator. The list
 * test waits for the progress bar to hide and checks two cities under letter headers B and H. It
 * then presses the locate button, and registers a CityChooseListener around a row tap to catch the
 * chosen city; the activity must then finish. The other tests check two things: back with no city
 * chosen keeps the activity open behind a dialog, and cities sort by letter with a name that
 * starts with a digit last.
 */
package com.dalsabex.ivms.isp.home;

import static com.dalsabex.ivms.isp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsabex.ivms.isp.TestSupport;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.util2.CityComparator;
import com.hikvision.ivms.isp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.pointAtServer();
    }

    private static CityItem city(String name) {
        CityItem item = new CityItem();
        item.setCityName(name);
        return item;
    }

    @Test
    public void listFromServerWithHeadersLocatesAndPicks() throws Exception {
        CityListActivity activity = Robolectric.buildActivity(CityListActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        ListView list = (ListView) activity.findViewById(R.id.city_listview);
        // Two cities, each with its catalog letter; the second row shows its own header because H
        // differs from B.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("北京市", ((TextView) first.findViewById(R.id.citylist_textview)).getText().toString());
        assertEquals("B", ((TextView) first.findViewById(R.id.catalog)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("H", ((TextView) second.findViewById(R.id.catalog)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.catalog).getVisibility());

        // the location stand-in reports 杭州市
        activity.findViewById(R.id.city_loc_button).performClick();
        // idle delivers the location result posted to the main looper, and the label shows 杭州市
        // through the current_city format.
        TestSupport.idle();
        TextView locText = (TextView) activity.findViewById(R.id.city_loc_text);
        assertEquals(activity.getString(R.string.current_city, "杭州市"), locText.getText().toString());

        final List<CityItem> chosen = new ArrayList<CityItem>();
        CityManager.CityChooseListener listener = new CityManager.CityChooseListener() {
            public void onChooseCity(CityItem cityItem) {
                chosen.add(cityItem);
            }
        };
        // The listener is removed in finally so the CityManager singleton does not carry it into
        // later tests.
        CityManager.getInstance().registerCityChooseListener(listener);
        try {
            list.performItemClick(first, 0, 0);
        } finally {
            CityManager.getInstance().unregisterCityChooseListener(listener);
        }
        // The row tap notifies listeners with the full CityItem, id 1101 for 北京市, and finishes the
        // activity.
        assertTrue(activity.isFinishing());
        assertEquals("1101", chosen.get(0).getId());
    }

    @Test
    public void backWithNoCityChosenShowsDialog() {
        // Only create runs and no row is tapped, so back finds no city chosen.
        CityListActivity activity = Robolectric.buildActivity(CityListActivity.class).create().get();
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialot_title);
        assertEquals(activity.getString(R.string.city_list_none_selected), title.getText().toString());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void comparatorSortsByLetterWithOthersLast() {
        // The input is out of order and includes a name that starts with a digit; the comparator
        // must put B before H and that name last.
        List<CityItem> cities = new ArrayList<CityItem>(Arrays.asList(city("杭州市"), city("3D城"), city("北京市")));
        Collections.sort(cities, new CityComparator());
        assertEquals("北京市", cities.get(0).getCityName());
        assertEquals("杭州市", cities.get(1).getCityName());
        assertEquals("3D城", cities.get(2).getCityName());
    }
}
