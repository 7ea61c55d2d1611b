package com.dalsabex.ivms.isp.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.config.AreaDto;
import com.dalsabex.ivms.isp.config.SysUploadCfgDto;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.http.bean.CityConfig;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.http.bean.HotRoad;
import com.dalsabex.ivms.isp.http.bean.Page;
import com.dalsabex.ivms.isp.http.bean.ViolationRecord;
import com.dalsabex.ivms.isp.http.callback.HotRoadsListener;
import com.dalsabex.ivms.isp.http.callback.RoadReportListener;
import com.dalsabex.ivms.isp.http.callback.ViolationQueryListener;
import com.dalsabex.ivms.isp.http.request.CameraPagedQueryRequest;
import com.dalsabex.ivms.isp.http.request.EzvizTokenRequest;
import com.dalsabex.ivms.isp.http.request.HotRoadPagedRequest;
import com.dalsabex.ivms.isp.http.request.PlatformCfgInfoRequest;
import com.dalsabex.ivms.isp.http.request.PlatformInfoRequest;
import com.dalsabex.ivms.isp.http.request.PlatformListRequest;
import com.dalsabex.ivms.isp.http.request.RoadReportRequest;
import com.dalsabex.ivms.isp.http.request.ViolationQueryRequest;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ispserver.IspStubServer;

/** Each request family against the stub server, sent through IspHttpClient as the app sends it. */
@RunWith(RobolectricTestRunner.class)
public class IspHttpClientTest {

    private static IspStubServer server;
    private final List<Object> results = Collections.synchronizedList(new ArrayList<>());

    @BeforeClass
    public static void startServer() throws Exception {
        server = IspStubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Points the app's server setting at the stub, then follows platform/list and platform/info to the first city's URL. */
    @Before
    public void pointAtStub() {
        PreferenceManager.getDefaultSharedPreferences(ISPMobileApp.getIns()).edit()
                .putString(IspHttpClient.PREF_SERVER_URL, server.url()).commit();
        IspHttpClient.instance().setHttpUrl(null);
    }

    private CityConfig firstCityConfig() {
        List<CityItem> cities = IspHttpClient.instance().getCityList(new PlatformListRequest(null));
        assertTrue(cities.size() >= 2);
        PlatformInfoRequest request = new PlatformInfoRequest(null);
        request.platformId = cities.get(0).getId();
        CityConfig config = IspHttpClient.instance().getCityServerConfig(request);
        IspHttpClient.instance().setHttpUrl(config.getUrl());
        return config;
    }

    private void await() {
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertFalse("no callback", results.isEmpty());
    }

    @Test
    public void cityListConfigAndWeather() {
        CityConfig config = firstCityConfig();
        assertTrue(config.getUrl().startsWith("http://"));
        SysUploadCfgDto cfg = IspHttpClient.instance().getCityDetailConfigResp(new PlatformCfgInfoRequest(null));
        assertFalse(cfg.areas.isEmpty());
        assertNotNull(IspHttpClient.instance().getEzviToken(new EzvizTokenRequest(null)));
        assertEquals(0, WeatherService.getWeather(config.getCityName()).getErrNum());
    }

    @Test
    public void cameraPageIsFilteredAndSized() {
        firstCityConfig();
        SysUploadCfgDto cfg = IspHttpClient.instance().getCityDetailConfigResp(new PlatformCfgInfoRequest(null));
        AreaDto area = cfg.areas.get(0);
        CameraPagedQueryRequest request = new CameraPagedQueryRequest(null);
        request.region = area.code;
        request.pageSize = 3;
        List<CameraVideo> cameras = IspHttpClient.instance().getCamera(request);
        assertFalse(cameras.isEmpty());
        assertTrue(cameras.size() <= 3);
        for (CameraVideo camera : cameras) {
            assertTrue(("," + camera.getRegion() + ",").contains("," + area.code + ","));
            assertTrue(camera.getCameraId() > 0);
        }
    }

    @Test
    public void hotRoadsPageToTheEnd() {
        firstCityConfig();
        final List<HotRoad> roads = new ArrayList<>();
        HotRoadsListener listener = new HotRoadsListener() {
            public void onHotRoadsFailed(int errorCode) {
                results.add("failed " + errorCode);
            }

            public void onHotRoadsRequestStart() {
            }

            public void onHotRoadsSuccess(Page page, List<HotRoad> data, int code, String msg) {
                roads.addAll(data);
                if (page.total > page.size * page.page) {
                    HotRoadPagedRequest next = new HotRoadPagedRequest(this);
                    next.pageStart = page.page + 1;
                    IspHttpClient.instance().requestHotRoadsList(next);
                } else {
                    results.add(page);
                }
            }
        };
        IspHttpClient.instance().requestHotRoadsList(new HotRoadPagedRequest(listener));
        await();
        Page last = (Page) results.get(0);
        assertTrue(last.page > 1);
        assertEquals(last.total, roads.size());
    }

    @Test
    public void reportIsAccepted() {
        firstCityConfig();
        RoadReportRequest request = new RoadReportRequest(new RoadReportListener() {
            public void onTrafficReportReqFailed() {
                results.add(false);
            }

            public void onTrafficReportReqStart() {
            }

            public void onTrafficReportReqSuccess() {
                results.add(true);
            }
        });
        request.setLoginAccount("tester");
        request.setTextContent("路口拥堵");
        request.setImageDataList(new ArrayList<String>());
        request.setAddr("长安街");
        IspHttpClient.instance().reportTraffic(request);
        await();
        assertEquals(true, results.get(0));
    }

    @Test
    public void violationQueryFindsRecordsOfThePlateOnly() {
        firstCityConfig();
        ViolationQueryListener listener = new ViolationQueryListener() {
            public void onViolationQueryFailed() {
                results.add("failed");
            }

            public void onViolationQueryStart() {
            }

            public void onViolationQuerySuccess(int errorCode, String msg, List<ViolationRecord> data, Page page) {
                results.add(data == null ? new ArrayList<ViolationRecord>() : data);
            }
        };
        ViolationQueryRequest request = new ViolationQueryRequest(listener);
        request.setPlateType("02");
        request.setPlateNo("京A12345");
        request.setVin("123456");
        IspHttpClient.instance().violationQuery(request);
        await();
        List<?> records = (List<?>) results.get(0);
        assertFalse(records.isEmpty());
        assertEquals("02", ((ViolationRecord) records.get(0)).getHpzl());

        results.clear();
        request = new ViolationQueryRequest(listener);
        request.setPlateType("02");
        request.setPlateNo("京A12345");
        request.setVin("000000");
        IspHttpClient.instance().violationQuery(request);
        await();
        assertTrue(((List<?>) results.get(0)).isEmpty());
    }
}
