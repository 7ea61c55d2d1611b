/*
 * Exercises RouteDetailActivity against the stub server, with city 1101 loaded through useCity
 * before each test. The single test stores a fresh route with four cameras and opens the activity.
 * It expects the stored route and the fragment to settle at three cameras. It then walks through
 * delete in edit mode, drag sorting, the add button, and the mode dialog's switch to the video
 * list, whose row tap starts RealPlayActivity. Most steps read back both the DAO and the fragment,
 * so the stored route and the screen must agree.
 */
package com.dalsabex.ivms.isp.customroute;

import static com.dalsabex.ivms.isp.TestSupport.useCity;
import static com.dalsabex.ivms.isp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.TestSupport;
import com.dalsabex.ivms.isp.data.CustomRoute;
import com.dalsabex.ivms.isp.database.dao.CameraVideoDao;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.search.SearchActivity;
import com.dalsabex.ivms.isp.video.realplay.RealPlayActivity;
import com.hikvision.ivms.isp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        useCity("1101", "北京市");
    }

    /**
     * Only the id, the name and the second id string are set; every other field keeps its default.
     */
    private static CameraVideo camera(int cameraId, String ezvizId) {
        CameraVideo camera = new CameraVideo();
        camera.cameraId = cameraId;
        camera.cameraName = "摄像头" + cameraId;
        camera.ezvizCameraId = ezvizId;
        return camera;
    }

    /**
     * Keeps list order, so comparing the result with assertEquals checks order as well as
     * membership.
     */
    private static List<Integer> ids(List<CameraVideo> cameras) {
        List<Integer> ids = new ArrayList<Integer>();
        for (CameraVideo c : cameras) {
            ids.add(c.getCameraId());
        }
        return ids;
    }

    @Test
    public void detailDropsCamerasTheServerLostThenDeletesSortsAndPlays() throws Exception {
        // newRoute stores a fresh, uniquely named route because the database persists between
        // tests.
        CustomRoute route = TestSupport.newRoute();
        List<CameraVideo> cameras = new ArrayList<CameraVideo>();
        cameras.add(camera(1001, "C101001"));
        // 9999 sits between the others; after it is dropped, the order is 1001, 1002, 1003, which
        // the delete of row 0 below relies on.
        cameras.add(camera(9999, "C999999"));
        cameras.add(camera(1002, "C101002"));
        cameras.add(camera(1003, "C101003"));
        CameraVideoDao.add(route.getId(), cameras);

        Intent intent = new Intent(ISPMobileApp.getIns(), RouteDetailActivity.class).putExtra("custom_route", route);
        RouteDetailActivity activity = Robolectric.buildActivity(RouteDetailActivity.class, intent).setup().get();
        // Waits for the stored list to shrink from four cameras to three; the fragment's count is
        // awaited separately because the two are updated apart.
        waitUntil(() -> CameraVideoDao.getCustomRouteCamerasByRouteId(route.getId()).size() == 3);
        RouteVideoFragment list = (RouteVideoFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        waitUntil(() -> list.getTotalCount() == 3);

        // edit: delete the first camera
        activity.findViewById(R.id.top_title_btn_list_edit).performClick();
        ListView rows = (ListView) list.getView().findViewById(R.id.video_listview);
        // With edit mode on, tapping row 0 selects camera 1001 instead of opening it, and deleting
        // leaves 1002 and 1003 in both the route and the list.
        rows.performItemClick(null, 0, 0);
        activity.findViewById(R.id.deleteBtn).performClick();
        assertEquals(java.util.Arrays.asList(1002, 1003), ids(CameraVideoDao.getCustomRouteCamerasByRouteId(route.getId())));
        assertEquals(2, list.getTotalCount());
        // Cancel leaves edit mode before sorting starts.
        activity.findViewById(R.id.cancelBtn).performClick();

        // sort: drag the last camera to the top, and the route keeps the new order
        activity.findViewById(R.id.top_title_btn_sort).performClick();
        // drop(1, 0) moves the row at position 1 (camera 1003) to position 0, and both the stored
        // route and the adapter must follow.
        new RouteDragDropListener(list).drop(1, 0);
        assertEquals(java.util.Arrays.asList(1003, 1002), ids(CameraVideoDao.getCustomRouteCamerasByRouteId(route.getId())));
        assertEquals(1003, list.videoAdapter.getItem(0).getCameraId());
        // A second click on the sort button ends sort mode before the add button is tried.
        activity.findViewById(R.id.top_title_btn_sort).performClick();

        list.getView().findViewById(R.id.addBtn).performClick();
        // The add button starts SearchActivity with the same route under custom_route.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(route.getId(), ((CustomRoute) search.getParcelableExtra("custom_route")).getId());

        // the mode dialog switches to video mode: [地图模式, 视频模式]
        activity.findViewById(R.id.top_title_btn_model).performClick();
        // idle commits the dialog's fragment transaction so findFragmentByTag can find it.
        TestSupport.idle();
        DialogFragment modes = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ModeChangeDialog");
        ((ListView) modes.getView().findViewById(R.id.sortListView)).performItemClick(null, 1, 1);
        // Choosing item 1 replaces the container's fragment; idle commits that swap before the new
        // fragment is read.
        TestSupport.idle();
        CustomRouteVideoFragment videos = (CustomRouteVideoFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        ListView videoRows = (ListView) videos.getView().findViewById(R.id.videoListView);
        assertEquals(2, videoRows.getAdapter().getCount());
        // Tapping row 1 must start RealPlayActivity with the whole list and index 1, which after
        // the sort is camera 1002.
        videoRows.performItemClick(null, 1, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(RealPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("crc_list_index", -1));
        ArrayList<CameraVideo> played = play.getParcelableArrayListExtra("crc_list");
        assertEquals(1002, played.get(1).getCameraId());
        // In video mode the edit button is no longer visible.
        assertTrue(activity.findViewById(R.id.top_title_btn_list_edit).getVisibility() != android.view.View.VISIBLE);
    }
}
