package com.dalsabex.ivms.isp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.search.SearchResultActivity;
import com.dalsabex.ivms.isp.video.realplay.RealPlayActivity;
import com.hikvision.ivms.isp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ispserver.IspStubServer;

@RunWith(RobolectricTestRunner.class)
public class CameraListFragmentTest {
    private IspStubServer server;

    @Before
    public void setUp() throws Exception {
        server = IspStubServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(ISPMobileApp.getIns()).edit()
                .putString(IspHttpClient.PREF_SERVER_URL, server.url()).commit();
        IspHttpClient.instance().setHttpUrl(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitForRows(CameraListFragment fragment, int rows) throws InterruptedException {
        for (int i = 0; i < 250 && (fragment.getData() == null || fragment.getData().size() != rows
                || fragment.progressBar.getVisibility() != View.GONE); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(rows, fragment.getData().size());
    }

    @Test
    public void pagesThroughTheCamerasAndOpensLivePlay() throws Exception {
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

        PullRefreshListener pull = new PullRefreshListener(fragment);
        pull.onPullUpToRefresh(fragment.pullToRefreshListView);
        waitForRows(fragment, 24);
        assertEquals(2, fragment.currentPage);

        pull.onPullUpToRefresh(fragment.pullToRefreshListView);
        for (int i = 0; i < 250 && !activity.getString(R.string.search_video_pull_no_more_hint)
                .equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.search_video_pull_no_more_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(24, fragment.getData().size());

        pull.onPullDownToRefresh(fragment.pullToRefreshListView);
        waitForRows(fragment, 20);
        assertEquals(1, fragment.currentPage);

        list.performItemClick(row, 1, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(RealPlayActivity.class.getName(), play.getComponent().getClassName());
    }
}
