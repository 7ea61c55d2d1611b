/*
 * Opens RealPlayActivity with the extras the camera lists pass: either one camera under data, or a
 * route list under crc_list with a start index. The tests check titles, play outcomes, tip texts
 * by message code, attention and favorite counts, play history, navigation, nearby cameras, route
 * adding and sharing. Every test runs with city 3301 杭州市. camera(id) is called again after an
 * action to compare a count with the value it had before. The ezviz.offline.cameras system
 * property is set in one test and cleared after each.
 */
package com.dalsabex.ivms.isp.video.realplay;

import static com.dalsabex.ivms.isp.TestSupport.camera;
import static com.dalsabex.ivms.isp.TestSupport.newRoute;
import static com.dalsabex.ivms.isp.TestSupport.pickRoute;
import static com.dalsabex.ivms.isp.TestSupport.useCity;
import static com.dalsabex.ivms.isp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.TestSupport;
import com.dalsabex.ivms.isp.data.CustomRoute;
import com.dalsabex.ivms.isp.database.HistoryDatabaseHelper;
import com.dalsabex.ivms.isp.database.dao.CameraVideoDao;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.login.WebLoginActivity;
import com.hikvision.ivms.isp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Live play as the camera lists open it, through the Ezviz stand-in and against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class RealPlayActivityTest {
    @Before
    public void setUp() throws Exception {
        useCity("3301", "杭州市");
    }

    @After
    public void tearDown() {
        // System properties outlive a single test, so clearing this keeps one test's offline
        // setting out of the next.
        System.clearProperty("ezviz.offline.cameras");
    }

    private static RealPlayActivity open(Intent intent) {
        // Sets the component so the intent targets RealPlayActivity, whatever extras the caller
        // built.
        intent.setClass(ISPMobileApp.getIns(), RealPlayActivity.class);
        return Robolectric.buildActivity(RealPlayActivity.class, intent).setup().get();
    }

    private static String text(RealPlayActivity play, int id) {
        return ((TextView) play.findViewById(id)).getText().toString();
    }

    @Test
    public void aCameraPlaysAfterTheNetAlertAndIsWrittenToHistoryAndCounted() throws Exception {
        CameraVideo video = camera(2007);
        RealPlayActivity play = open(new Intent().putExtra("data", video));
        assertEquals("武林广场", text(play, R.id.top_title_tv));
        // Opening counts one view: camera 2007's attention rate rises by one, awaited because the
        // count updates asynchronously.
        waitUntil(() -> camera(2007).getAttentionRate() == video.getAttentionRate() + 1);

        play.findViewById(R.id.realplay_center_play_btn).performClick();
        // the stand-in's network is not Wi-Fi, so the net alert asks first
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        // The loading layout shows right after the alert's ok and hides once play has started,
        // leaving no tip text.
        assertEquals(View.VISIBLE, play.findViewById(R.id.realplay_loading_ly).getVisibility());
        waitUntil(() -> play.findViewById(R.id.realplay_loading_ly).getVisibility() == View.GONE);
        assertEquals(View.GONE, play.findViewById(R.id.realplay_tip_tv).getVisibility());
        assertEquals(View.VISIBLE, play.findViewById(R.id.realplay_center_play_btn).getVisibility());

        // History is kept per user name and read back by city code 3301; its single row is this
        // play.
        Cursor history = new HistoryDatabaseHelper(play, ISPMobileApp.getIns().getUserName()).queryByCity("3301");
        assertEquals(1, history.getCount());
        history.close();
    }

    @Test
    public void swipingARoutesCoverMovesToTheNextCamera() throws Exception {
        ArrayList<CameraVideo> route = new ArrayList<>();
        route.add(camera(2001));
        route.add(camera(2007));
        route.add(camera(2011));
        // The third camera's rate, taken before opening, so the count after the swipe can be
        // compared with it.
        int before = route.get(2).getAttentionRate();
        // Index 1 starts on 2007, the middle camera of the route.
        RealPlayActivity play = open(new Intent().putParcelableArrayListExtra("crc_list", route)
                .putExtra("crc_list_index", 1));
        assertEquals("武林广场", text(play, R.id.realplay_camera_name));

        ((ViewPager) play.findViewById(R.id.realplay_cover_pager)).setCurrentItem(2);
        // Moving the cover pager to index 2 switches the title to the next camera and counts one
        // view for it.
        assertEquals("环城北路", text(play, R.id.top_title_tv));
        waitUntil(() -> camera(2011).getAttentionRate() == before + 1);
    }

    @Test
    public void failureCodesShowTheirTextAndLoginCodesOpenLogin() throws Exception {
        // With this property set, playing camera 2007 ends on the camera_not_online tip.
        System.setProperty("ezviz.offline.cameras", "C202007");
        RealPlayActivity play = open(new Intent().putExtra("data", camera(2007)));
        play.findViewById(R.id.realplay_center_play_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        waitUntil(() -> play.findViewById(R.id.realplay_tip_tv).getVisibility() == View.VISIBLE);
        assertEquals(play.getString(R.string.camera_not_online), text(play, R.id.realplay_tip_tv));

        // Message what 103 carries a code in arg1: 2009 shows realplay_fail_connect_device, 1
        // shows realplay_play_fail, and 10002 opens WebLoginActivity in place of a tip.
        play.handleMessage(Message.obtain(null, 103, 2009, 0));
        assertEquals(play.getString(R.string.realplay_fail_connect_device), text(play, R.id.realplay_tip_tv));
        play.handleMessage(Message.obtain(null, 103, 1, 0));
        assertEquals(play.getString(R.string.realplay_play_fail), text(play, R.id.realplay_tip_tv));
        play.handleMessage(Message.obtain(null, 103, 10002, 0));
        assertEquals(WebLoginActivity.class.getName(),
                shadowOf(play).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAnEzvizTokenEachPressSaysSo() throws Exception {
        // With no token, each play attempt ends on the not-permission tip.
        ISPMobileApp.getIns().setEzvizToken(null);
        RealPlayActivity play = open(new Intent().putExtra("data", camera(2007)));
        View playButton = play.findViewById(R.id.realplay_center_play_btn);
        playButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        String noPermission = play.getString(R.string.realplay_play_fail_not_permission);
        assertEquals(noPermission, text(play, R.id.realplay_tip_tv));
        // the next press tries again rather than stopping a stream that never ran
        playButton.performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.realplay_tip_tv).getVisibility());
        assertEquals(noPermission, text(play, R.id.realplay_tip_tv));
    }

    @Test
    public void theMapTabNavigatesToTheCameraOrToastsWithoutANavigationApp() throws Exception {
        RealPlayActivity play = open(new Intent().putExtra("data", camera(2007)));
        // The navi button starts ACTION_VIEW with a geo URI for the camera's position.
        play.findViewById(R.id.navi_btn).performClick();
        Intent navi = shadowOf(play).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navi.getAction());
        Uri geo = navi.getData();
        // Splitting the scheme-specific part on commas and ? puts latitude first and longitude
        // second; anything after ? is not checked.
        String[] parts = geo.getSchemeSpecificPart().split("[,?]");
        assertEquals("geo", geo.getScheme());
        // the map's coordinates are converted back to GPS, a few hundred metres away
        assertEquals(30.2741, Double.parseDouble(parts[0]), 0.01);
        assertEquals(120.1651, Double.parseDouble(parts[1]), 0.01);

        // With activity checking on, no installed app handles the geo intent, so the second press
        // raises the no_navi_app toast.
        shadowOf(ISPMobileApp.getIns()).checkActivities(true);
        play.findViewById(R.id.navi_btn).performClick();
        assertEquals(play.getString(R.string.no_navi_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNearbyTabListsOtherCamerasWithin5kmAndARowPlaysIt() throws Exception {
        RealPlayActivity play = open(new Intent().putExtra("data", camera(2007)));
        play.findViewById(R.id.realplay_nearby_tv).performClick();
        // Runs pending work after switching to the nearby tab, before the list is read.
        TestSupport.idle();
        // The pull-to-refresh widget wraps the real ListView, whose adapter also counts header and
        // footer rows.
        ListView list = (ListView) ((com.handmark.pulltorefresh.library.MyPullToRefreshListView)
                play.findViewById(R.id.pull_refresh_listview)).getRefreshableView();
        // Waits until there is at least one row besides the headers and footers.
        waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only CameraVideo items count as rows, which skips header and footer items; 2007
            // itself must never appear among them.
            if (item instanceof CameraVideo) {
                rows++;
                assertTrue(((CameraVideo) item).getCameraId() != 2007);
            }
        }
        assertTrue(rows > 0 && rows < 24);
        // The first data row comes right after the header rows.
        int first = list.getHeaderViewsCount();
        CameraVideo row = (CameraVideo) list.getAdapter().getItem(first);
        // the nearest is 环城北路, some 870 m away, whose flow of 830 is over 杭州's 650
        assertEquals(2011, row.getCameraId());
        // The flow text fills in asynchronously; the expected label is index 2 of
        // traffic_flow_array.
        waitUntil(() -> rowText(list, first, R.id.video_traffic_flow_text)
                .equals(play.getResources().getStringArray(R.array.traffic_flow_array)[2]));
        // A distance under 1000 is shown in metres with the unit m.
        assertEquals("m", rowText(list, first, R.id.text_distance_unit));
        assertTrue(Integer.parseInt(rowText(list, first, R.id.text_distance)) < 1000);
        // Tapping the row starts another RealPlayActivity with that camera under data.
        list.performItemClick(null, first, 0);
        Intent next = shadowOf(play).getNextStartedActivity();
        assertEquals(RealPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(row.getCameraId(), ((CameraVideo) next.getParcelableExtra("data")).getCameraId());
    }

    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void addToRouteSavesTheCameraAndShareToastsWithoutWeChat() throws Exception {
        // Adding to a route is done while logged in, with a token and its time set first.
        ISPMobileApp.getIns().setLoginAccessToken("token");
        ISPMobileApp.getIns().setLoginTokenTime();
        CustomRoute route = newRoute();
        int before = camera(2007).getFavorite();
        RealPlayActivity play = open(new Intent().putExtra("data", camera(2007)));
        play.findViewById(R.id.top_title_btn_add_to_route).performClick();
        // pickRoute taps the new route in the dialog's grid; the camera then becomes that route's
        // first camera in the local database, and its favorite count rises by one.
        pickRoute((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.routesGridView), route);
        assertEquals(camera(2007), CameraVideoDao.getCustomRouteCamerasByRouteId(route.getId()).get(0));
        waitUntil(() -> camera(2007).getFavorite() == before + 1);

        // Share opens a dialog, and its friend-share button ends on the wechat_not_installed
        // toast.
        play.findViewById(R.id.top_title_btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat_share_to_friend_btn).performClick();
        assertEquals(play.getString(R.string.wechat_not_installed), ShadowToast.getTextOfLatestToast());
    }
}
