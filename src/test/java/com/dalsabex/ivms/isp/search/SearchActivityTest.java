/*
 * Checks SearchActivity's keyword search, its stored search history and the violation query button
 * that depends on the city. The search helper types a keyword, clicks search and removes the
 * started intent, so history rows can be read right after. setUp empties the history kept through
 * SearchHistoryDao, so each test starts with none. Each test that uses history also builds a
 * second SearchActivity, which shows the keywords outlast one screen.
 */
package com.dalsabex.ivms.isp.search;

import static com.dalsabex.ivms.isp.TestSupport.useCity;
import static com.dalsabex.ivms.isp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsabex.ivms.isp.data.SearchHistory;
import com.dalsabex.ivms.isp.database.dao.SearchHistoryDao;
import com.dalsabex.ivms.isp.home.CameraListFragment;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.hikvision.ivms.isp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        useCity("1101", "北京市");
        // Clears stored keywords so those from earlier tests cannot shift the row positions
        // checked below.
        SearchHistoryDao.deleteAll();
    }

    /**
     * Returns the started intent, or null when the search starts nothing.
     */
    private static Intent search(SearchActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.search_edit)).setText(keyword);
        activity.findViewById(R.id.top_title_btn_search).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String historyRow(SearchActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.historyListview);
        // Row items are SearchHistory objects, and position 0 is the newest keyword.
        return ((SearchHistory) list.getAdapter().getItem(position)).getKeyword();
    }

    @Test
    public void searchKeepsTheKeywordAndOpensTheResults() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // City 1101 offers the violation query, so its button is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.violation_query_btn).getVisibility());
        Intent results = search(activity, "东单");
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("东单", historyRow(activity, 0));

        SearchResultActivity resultActivity = Robolectric.buildActivity(SearchResultActivity.class, results).setup().get();
        CameraListFragment list = (CameraListFragment) resultActivity.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        // Waits until the results fragment holds cameras, then expects every camera name to
        // contain the keyword.
        waitUntil(() -> list.getData() != null && !list.getData().isEmpty());
        for (CameraVideo camera : list.getData()) {
            assertTrue(camera.getCameraName().contains("东单"));
        }
        assertEquals("东单", ((TextView) resultActivity.findViewById(R.id.top_title_tv)).getText().toString());

        // a later visit lists it, and its row searches again
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = (ListView) again.findViewById(R.id.historyListview);
        // Clicking the first history row starts a search with that keyword in the keyword extra.
        history.performItemClick(null, 0, 0);
        assertEquals("东单", shadowOf(again).getNextStartedActivity().getStringExtra("keyword"));
    }

    @Test
    public void historyKeepsTheThreeNewestKeywordsWithoutRepeatsUntilCleared() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Expected result: the repeated keyword at index 3 adds no row and does not move ahead of
        // the one at index 2, and the blank keyword stores nothing. Of the four distinct keywords
        // the oldest drops off, so the rows read newest first: index 4, index 2, index 1.
        for (String keyword : new String[]{"东单", "西直门", "国贸", "西直门", "学院桥", " "}) {
            search(activity, keyword);
        }
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The screen that searched and a freshly built one must show the same three rows.
        for (SearchActivity a : new SearchActivity[]{activity, again}) {
            assertEquals(3, ((ListView) a.findViewById(R.id.historyListview)).getAdapter().getCount());
            assertEquals("学院桥", historyRow(a, 0));
            assertEquals("国贸", historyRow(a, 1));
            assertEquals("西直门", historyRow(a, 2));
        }

        // Clear empties the list, hides the history section and deletes the stored keywords.
        again.findViewById(R.id.clearBtn).performClick();
        assertEquals(0, ((ListView) again.findViewById(R.id.historyListview)).getAdapter().getCount());
        assertEquals(View.GONE, again.findViewById(R.id.history_layout).getVisibility());
        assertTrue(SearchHistoryDao.getHistoryList().isEmpty());
    }

    @Test
    public void violationQueryIsOfferedOnlyWhereTheCityHasIt() throws Exception {
        // City 3301 has no violation query, so the button is hidden.
        useCity("3301", "杭州市");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.violation_query_btn).getVisibility());
    }
}
