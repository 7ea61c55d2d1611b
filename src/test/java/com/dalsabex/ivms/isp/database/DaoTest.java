/*
 * Checks two DAO rules directly against the local database without going through any screen.
 * Adding a camera that a route already holds replaces it instead of adding a row. Drafts are
 * listed and counted only for the current city. newCity gives each test its own city, so rows left
 * by other tests do not count.
 */
package com.dalsabex.ivms.isp.database;

import static org.junit.Assert.assertEquals;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.TestSupport;
import com.dalsabex.ivms.isp.data.CustomRoute;
import com.dalsabex.ivms.isp.data.Draft;
import com.dalsabex.ivms.isp.database.dao.CameraVideoDao;
import com.dalsabex.ivms.isp.database.dao.DraftDao;
import com.dalsabex.ivms.isp.database.dao.RouteDao;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** The DAOs of isp_local_data.db on the rules that the screens' tests do not reach. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    /**
     * Wraps one camera, with only id and name set, in a single-element list, the shape
     * CameraVideoDao.add takes.
     */
    private static List<CameraVideo> camera(int cameraId, String name) {
        CameraVideo camera = new CameraVideo();
        camera.cameraId = cameraId;
        camera.cameraName = name;
        return Collections.singletonList(camera);
    }

    @Test
    public void aCameraAddedAgainToARouteIsUpdatedNotRepeated() {
        TestSupport.newCity();
        List<CustomRoute> routes = RouteDao.getRouteList();
        int routeId = routes.get(1).getId();
        // Camera 7 goes to route 1 twice under two names and to route 2 once; route 1 must end
        // with one row under the later name and a camera count of 1, so repeats are merged per
        // route.
        CameraVideoDao.add(routeId, camera(7, "东单"));
        CameraVideoDao.add(routeId, camera(7, "东单路口"));
        CameraVideoDao.add(routes.get(2).getId(), camera(7, "东单"));
        List<CameraVideo> cameras = CameraVideoDao.getCustomRouteCamerasByRouteId(routeId);
        assertEquals(1, cameras.size());
        assertEquals("东单路口", cameras.get(0).getCameraName());
        assertEquals(1, RouteDao.getRouteList().get(1).getCameraCount());
    }

    @Test
    public void draftsAreListedForTheCurrentCityOnly() {
        TestSupport.newCity();
        ISPMobileApp.getIns().setUserName("u1");
        Draft draft = new Draft();
        draft.setLoginAccount("u1");
        draft.setTextDesc("拥堵");
        draft.setImagePaths("");
        DraftDao.add(draft);
        assertEquals(1, DraftDao.getCount());
        // After switching to another new city, the draft no longer appears in the list or in the
        // count.
        TestSupport.newCity();
        assertEquals(0, DraftDao.getDraftList().size());
        assertEquals(0, DraftDao.getCount());
    }
}
