/*
 * Seeds the watch-history table with four cameras for city 1101 at chosen times. It then checks
 * how HistoryActivityNew groups them by day, plays a row and deletes selected or all rows. It also
 * checks how PersonalFragment on the me tab shows the login row, the history strip and the draft
 * badge. Rows are written through HistoryDatabaseHelper and then get their modifyTime set by SQL,
 * so the day grouping depends only on the times chosen here. The me-tab tests host the fragment in
 * a bare FragmentActivity and read started intents through that host's shadow.
 */
package com.dalsabex.ivms.isp.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.TestSupport;
import com.dalsabex.ivms.isp.data.Draft;
import com.dalsabex.ivms.isp.database.dao.DraftDao;
import com.dalsabex.ivms.isp.database.HistoryDatabaseHelper;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.login.WebLoginActivity;
import com.dalsabex.ivms.isp.trafficreport.DraftListActivity;
import com.dalsabex.ivms.isp.video.realplay.RealPlayActivity;
import com.dalsabex.ivms.isp.widget.pinnedheaderlistview.PinnedHeaderListView;
import com.hikvision.ivms.isp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The watch history: grouped by day, played, deleted; and its strip on the me tab. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityNewTest {
    /**
     * Helper on the history database the screens read; it seeds rows in setUp and later shows what
     * deletion left.
     */
    private HistoryDatabaseHelper db;

    /**
     * Inserts the camera for city 1101, then sets modifyTime on the row whose squareid matches the
     * camera id, so the row carries exactly the given time.
     */
    private void watched(int cameraId, String name, long time) {
        CameraVideo video = new CameraVideo();
        video.setCameraId(cameraId);
        video.setCameraName(name);
        db.insert(video, "1101");
        db.getWritableDatabase().execSQL("update history set modifyTime=? where squareid=?",
                new Object[] { time, cameraId });
    }

    @Before
    public void setUp() {
        TestSupport.city("1101", "北京市");
        db = new HistoryDatabaseHelper(ISPMobileApp.getIns(), null);
        // Local midnight today; the seeded times are placed relative to it, so each falls in a
        // known day group whatever the hour the test runs.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long today = midnight.getTimeInMillis();
        // Camera 1 is now (today), camera 2 is one hour before midnight (yesterday), and cameras 3
        // and 4 are 3 and 5 days before midnight; both of those are expected in the single early
        // group.
        watched(1, "长安街", System.currentTimeMillis());
        watched(2, "建国门", today - 3600 * 1000L);
        watched(3, "西直门", today - 3 * 24 * 3600 * 1000L);
        watched(4, "东直门", today - 5 * 24 * 3600 * 1000L);
    }

    /**
     * Builds a section's header view through the adapter and reads its date tag, the only place
     * the day label is shown.
     */
    private String header(PinnedHeaderListView list, int section) {
        HistoryAdapter adapter = (HistoryAdapter) list.getAdapter();
        View header = adapter.getSectionHeaderView(section, null, list);
        return ((TextView) header.findViewById(R.id.history_item_date_tag)).getText().toString();
    }

    @Test
    public void historyIsGroupedByDayAndSelectedRowsAreDeleted() {
        HistoryActivityNew activity = Robolectric.buildActivity(HistoryActivityNew.class).setup().get();
        PinnedHeaderListView list = (PinnedHeaderListView) activity.findViewById(R.id.history_listview);
        HistoryAdapter adapter = (HistoryAdapter) list.getAdapter();
        assertEquals(3, adapter.getSectionCount());
        assertEquals(activity.getString(R.string.history_today), header(list, 0));
        assertEquals(activity.getString(R.string.history_yesterday), header(list, 1));
        assertEquals(activity.getString(R.string.history_early), header(list, 2));
        assertEquals(2, adapter.getCountForSection(2));
        // List positions count header rows: 0 today header, 1 camera 1, 2 yesterday header, 3
        // camera 2, 4 early header, 5 and 6 the two early cameras. A header row has no item, so
        // getItem(2) is null.
        assertNull(adapter.getItem(2)); // the yesterday header row

        // Position 3 is camera 2's row, so the play intent must carry camera id 2.
        list.performItemClick(null, 3, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(RealPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2, ((CameraVideo) play.getParcelableExtra("data")).getCameraId());

        // Edit mode makes row clicks toggle selection instead of starting playback.
        activity.findViewById(R.id.top_title_btn_list_edit).performClick();
        // Selects camera 1 at position 1 and the first early camera at position 5, passing the
        // adapter's row view instead of null.
        list.performItemClick(adapter.getView(1, null, list), 1, 0);
        list.performItemClick(adapter.getView(5, null, list), 5, 0);
        Button delete = (Button) activity.findViewById(R.id.deleteBtn);
        // The delete button's label carries the count of selected rows, here 2.
        assertEquals(activity.getString(R.string.delete_with_number, 2), delete.getText().toString());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        // Two of the four rows remain, both in the adapter and in the city's cursor, and the
        // cursor's first row has 2 in its first column.
        assertEquals(2, adapter.getItemTotalCount());
        Cursor left = db.queryByCity("1101");
        assertEquals(2, left.getCount());
        left.moveToFirst();
        assertEquals(2, left.getInt(0));
        left.close();

        // select all and delete: nothing is left to show
        activity.findViewById(R.id.selectAllLayout).performClick();
        // After select all, delete and confirm, both the list and the city's rows are empty, and
        // the screen switches to the no-data layout.
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data_layout).getVisibility());
        assertEquals(0, db.queryByCity("1101").getCount());
    }

    /**
     * Activity hosting the fragment; showMeTab sets it, and the tests read the fragment's started
     * intents through its shadow.
     */
    private android.support.v4.app.FragmentActivity host;

    /**
     * Adds PersonalFragment to the host's content view, runs the transaction at once and idles, so
     * the fragment's loading is done before its view is returned.
     */
    private View showMeTab() {
        host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        PersonalFragment fragment = new PersonalFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        TestSupport.idle();
        return fragment.getView();
    }

    @Test
    public void meTabShowsLoginRowAndRecentHistory() {
        // A null token means logged out: the user row asks the user to log in, the draft row is
        // hidden, and a click opens the login page.
        ISPMobileApp.getIns().setLoginAccessToken(null);
        View root = showMeTab();
        assertEquals(host.getString(R.string.login_or_register),
                ((TextView) root.findViewById(R.id.personal_current_user_tv)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.personal_draft_layout_parent).getVisibility());
        root.findViewById(R.id.personal_info_layout).performClick();
        assertEquals(WebLoginActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        LinearLayout strip = (LinearLayout) root.findViewById(R.id.personal_history_content_layout);
        // All four seeded cameras appear in the strip; child 0 is camera 1 and child 1 is camera
        // 2, so the strip lists the newest first.
        assertEquals(4, strip.getChildCount());
        assertEquals("长安街", ((TextView) strip.getChildAt(0).findViewById(R.id.history_item_name)).getText().toString());
        strip.getChildAt(1).performClick();
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(2, ((CameraVideo) play.getParcelableExtra("data")).getCameraId());
    }

    @Test
    public void meTabCountsDraftsUpTo99() {
        ISPMobileApp app = ISPMobileApp.getIns();
        // Token, token time and user name together make the app logged in as this number, the same
        // account the drafts below are saved under.
        app.setLoginAccessToken("token");
        app.setLoginTokenTime();
        app.setUserName("13800000000");
        Draft draft = new Draft();
        draft.setLoginAccount("13800000000");
        // The same Draft object is added twice, and the badge then reads 2, so each add stores a
        // row of its own.
        DraftDao.add(draft);
        DraftDao.add(draft);
        View root = showMeTab();
        assertEquals("13800000000", ((TextView) root.findViewById(R.id.personal_current_user_tv)).getText().toString());
        TextView badge = (TextView) root.findViewById(R.id.tv_draft_count);
        assertEquals(View.VISIBLE, root.findViewById(R.id.personal_draft_layout_parent).getVisibility());
        assertEquals("2", badge.getText().toString());

        root.findViewById(R.id.personal_draft_layout).performClick();
        assertEquals(DraftListActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // 98 more drafts make 100, which the badge shows as 99+; the badge already read above is
        // expected to update without rebuilding the tab.
        for (int i = 0; i < 98; i++) {
            DraftDao.add(draft);
        }
        assertEquals("99+", badge.getText().toString());
    }
}
