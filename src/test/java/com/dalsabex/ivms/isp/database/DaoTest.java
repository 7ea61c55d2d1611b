package com.dalsabex.ivms.isp.database;

import static org.junit.Assert.assertEquals;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.data.CustomRoute;
import com.dalsabex.ivms.isp.data.Draft;
import com.dalsabex.ivms.isp.data.SearchHistory;
import com.dalsabex.ivms.isp.database.dao.CameraVideoDao;
import com.dalsabex.ivms.isp.database.dao.DraftDao;
import com.dalsabex.ivms.isp.database.dao.RouteDao;
import com.dalsabex.ivms.isp.database.dao.SearchHistoryDao;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.http.bean.CityItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/** The DAOs of isp_local_data.db on their rules. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    private static int cities;

    /** Chooses a new city (its routes start empty), as the city list does. */
    private static CityItem chooseNewCity() {
        CityItem city = new CityItem();
        city.setId("t" + (++cities) + System.nanoTime());
        city.setCityName(city.getId() + "市");
        CityManager.getInstance().setCurrentCity(city);
        return city;
    }

    private static CameraVideo camera(int cameraId, String name) {
        CameraVideo camera = new CameraVideo();
        camera.cameraId = cameraId;
        camera.cameraName = name;
        return camera;
    }

    @Test
    public void newCityGetsTheDefaultRoutesOnceAndCamerasAreUpserted() {
        chooseNewCity();
        RouteDao.init();
        List<CustomRoute> routes = RouteDao.getRouteList();
        assertEquals(3, routes.size());
        assertEquals("回家", routes.get(0).getName());

        int routeId = routes.get(1).getId();
        CameraVideoDao.add(routeId, Collections.singletonList(camera(7, "东单")));
        CameraVideoDao.add(routeId, Collections.singletonList(camera(7, "东单路口")));
        CameraVideoDao.add(routes.get(2).getId(), Collections.singletonList(camera(7, "东单")));
        List<CameraVideo> cameras = CameraVideoDao.getCustomRouteCamerasByRouteId(routeId);
        assertEquals(1, cameras.size());
        assertEquals("东单路口", cameras.get(0).getCameraName());
        assertEquals(1, RouteDao.getRouteList().get(1).getCameraCount());
    }

    @Test
    public void draftsAreListedForTheUserAndCityOnly() {
        chooseNewCity();
        for (String user : new String[]{"u1", "u2", "u1"}) {
            Draft draft = new Draft();
            draft.setLoginAccount(user);
            draft.setTextDesc("拥堵 " + user);
            draft.setImagePaths("");
            DraftDao.add(draft);
        }
        ISPMobileApp.getIns().setUserName("u1");
        assertEquals(2, DraftDao.getDraftList().size());
        assertEquals(2, DraftDao.getCount());
        chooseNewCity();
        assertEquals(0, DraftDao.getDraftList().size());
    }

    @Test
    public void searchHistoryIsNewestFirstWithoutRepeats() {
        SearchHistoryDao.deleteAll();
        for (String keyword : new String[]{"a", "b", "c", "a"}) {
            SearchHistory history = new SearchHistory();
            history.setKeyword(keyword);
            SearchHistoryDao.add(history);
        }
        List<SearchHistory> list = SearchHistoryDao.getHistoryList();
        assertEquals(3, list.size());
        assertEquals("a", list.get(0).getKeyword());
        assertEquals("c", list.get(1).getKeyword());
        assertEquals("b", list.get(2).getKeyword());
    }
}
