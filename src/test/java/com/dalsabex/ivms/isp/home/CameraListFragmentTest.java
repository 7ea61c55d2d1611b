/*
 * Drives CameraListFragment inside SearchResultActivity, with an empty keyword, against the stub
 * server, paging through the list with a PullRefreshListener. waitForRows waits for both the row
 * count and the hidden progress bar, so a page counts only once its load has ended. The test walks
 * page 1 (20 rows), then page 2 (24 rows). A third pull only toasts the no-more hint, and a pull
 * down goes back to 20 rows on page 1. Finally a row tap starts RealPlayActivity.
 */
package com.dalsabex.ivms.isp.home;

import static com.dalsabex.ivms.isp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.TestSupport;
import com.dalsabex.ivms.isp.search.SearchResultActivity;
import com.dalsabex.ivms.isp.video.realplay.RealPlayActivity;
import com.hikvision.ivms.isp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraListFragmentTest {

    private static void waitForRows(CameraListFragment fragment, int rows) throws Exception {
        // Checking the progress bar as well keeps the previous page's data from passing while a
        // new load is still running.
        waitUntil(() -> fragment.getData() != null && fragment.getData().size() == rows
                && fragment.progressBar.getVisibility() == View.GONE);
    }

    @Test
    public void pagesThroughTheCamerasAndOpensLivePlay() throws Exception {
        TestSupport.pointAtServer();
        Intent intent = new Intent(ISPMobileApp.getIns(), SearchResultActivity.class).putExtra("keyword", "");
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        CameraListFragment fragment = (CameraListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.container);
        // first page of the first city's 24 cameras
        waitForRows(fragment, 20);
        ListView list = (ListView) fragment.pullToRefreshListView.getRefreshableView();
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(((TextView) row.findViewById(R.id.video_name)).getText().length() > 0);
        assertTrue(((TextView) row.findViewById(R.id.view_count)).getText().toString().endsWith("次观看"));

        // Calling the listener's methods directly stands in for the pull gestures.
        PullRefreshListener pull = new PullRefreshListener(fragment);
        pull.onPullUpToRefresh(fragment.pullToRefreshListView);
        waitForRows(fragment, 24);
        // Page 2 appends the remaining 4 cameras to the first 20, giving 24 rows.
        assertEquals(2, fragment.currentPage);

        pull.onPullUpToRefresh(fragment.pullToRefreshListView);
        String noMore = activity.getString(R.string.search_video_pull_no_more_hint);
        waitUntil(() -> noMore.equals(ShadowToast.getTextOfLatestToast()));
        // The empty pull leaves the 24 rows in place.
        assertEquals(24, fragment.getData().size());

        // Pulling down reloads from page 1, replacing the rows instead of appending to them.
        pull.onPullDownToRefresh(fragment.pullToRefreshListView);
        waitForRows(fragment, 20);
        assertEquals(1, fragment.currentPage);

        list.performItemClick(row, 1, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(RealPlayActivity.class.getName(), play.getComponent().getClassName());
    }
}
