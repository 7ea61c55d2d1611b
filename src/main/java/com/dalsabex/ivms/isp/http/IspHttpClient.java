/*
 * Every request is serialized with toParamString and sent as a UTF-8 body, with the request object
 * itself passed as the HTTP response handler. Methods returning data use the sync client and read
 * the request's result once the call returns; the others use the async client and leave results to
 * each request's listener. The city list and city config always go to the central server, traffic
 * flow goes only to trafficFlowUrl, and all other calls go to the city URL or, while none is set,
 * the central server.
 */
package com.dalsabex.ivms.isp.http;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.config.SysUploadCfgDto;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.http.bean.CityConfig;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.http.request.BaseRequest;
import com.dalsabex.ivms.isp.http.request.CameraAttentionAddRequest;
import com.dalsabex.ivms.isp.http.request.CameraFavoriteAddRequest;
import com.dalsabex.ivms.isp.http.request.CameraFindRequest;
import com.dalsabex.ivms.isp.http.request.CameraPagedQueryRequest;
import com.dalsabex.ivms.isp.http.request.CameraPagedRequest;
import com.dalsabex.ivms.isp.http.request.EzvizTokenRequest;
import com.dalsabex.ivms.isp.http.request.HotRoadPagedRequest;
import com.dalsabex.ivms.isp.http.request.HotroadAttentionAddRequest;
import com.dalsabex.ivms.isp.http.request.MobileInfoUploadRequest;
import com.dalsabex.ivms.isp.http.request.ParkLotPagedRequest;
import com.dalsabex.ivms.isp.http.request.ParkingCameraPagedRequest;
import com.dalsabex.ivms.isp.http.request.ParkingLotAttentionAddRequest;
import com.dalsabex.ivms.isp.http.request.PlatformCfgInfoRequest;
import com.dalsabex.ivms.isp.http.request.PlatformInfoRequest;
import com.dalsabex.ivms.isp.http.request.PlatformListRequest;
import com.dalsabex.ivms.isp.http.request.RoadReportRequest;
import com.dalsabex.ivms.isp.http.request.TrafficFlowRequest;
import com.dalsabex.ivms.isp.http.request.TrafficMessageQuery;
import com.dalsabex.ivms.isp.http.request.UserInfoUploadRequest;
import com.dalsabex.ivms.isp.http.request.ViolationQueryRequest;
import com.dalsabex.ivms.isp.map.TileKey;
import com.hikvision.ivms.isp.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.entity.StringEntity;

import java.util.List;

/**
 * 平台 HTTP 客户端:请求体为 JSON,POST 到中心服务器(设置 isp_server_url)或城市服务器(setHttpUrl)。
 * get* 为同步调用(在工作线程中),其余为异步调用,结果经各请求的监听器回调。
 */
public class IspHttpClient {

    /** 中心服务器地址的设置键(默认共享配置),缺省为字符串资源 isp_server_url */
    public static final String PREF_SERVER_URL = "isp_server_url";

    private static final String CONTENT_TYPE = "application/json";
    /**
     * Shared instance returned by instance(); the URLs set on it apply to every caller.
     */
    private static final IspHttpClient INSTANCE = new IspHttpClient();

    private final AsyncHttpClient asyncClient = new AsyncHttpClient();
    /**
     * Blocks the calling thread until the response handler has run, which execute relies on to
     * read a result.
     */
    private final SyncHttpClient syncClient = new SyncHttpClient();
    /**
     * City server URL; null or empty sends calls back to the central server.
     */
    private String httpUrl;
    /**
     * No fallback: while null or empty, requestTrafficFlow sends nothing.
     */
    private String trafficFlowUrl;

    public static IspHttpClient instance() {
        return INSTANCE;
    }

    /** 中心服务器地址 */
    static String getServerUrl() {
        // Read on every call, so a changed preference applies to the next request; without it the
        // string resource is used.
        Context context = ISPMobileApp.getIns();
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_SERVER_URL, context.getString(R.string.isp_server_url));
    }

    public String getHttpUrl() {
        // E.g. httpUrl null or "" gives the central URL; any non-empty value set through
        // setHttpUrl is used instead.
        return TextUtils.isEmpty(httpUrl) ? getServerUrl() : httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getTrafficFlowUrl() {
        return trafficFlowUrl;
    }

    public void setTrafficFlowUrl(String trafficFlowUrl) {
        this.trafficFlowUrl = trafficFlowUrl;
    }

    /**
     * Returns false and sends nothing when the URL or the serialized body is empty; true only
     * means the call was handed to a client, not that the server answered.
     */
    private boolean post(String url, BaseRequest request, boolean sync) {
        String param = request.toParamString();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(param)) {
            return false;
        }
        // Encoding the body as UTF-8 keeps non-ASCII text intact whatever the platform default
        // charset is.
        StringEntity entity = new StringEntity(param, "UTF-8");
        (sync ? syncClient : asyncClient).post(null, url, entity, CONTENT_TYPE, request);
        return true;
    }

    /**
     * The unchecked generic return lets each caller take its own result type; a mismatch surfaces
     * as a ClassCastException in the caller. When post sends nothing, getResult is still called.
     */
    private <T> T execute(String url, BaseRequest request) {
        post(url, request, true);
        return request.getResult();
    }

    /**
     * This and getCityServerConfig use the central server whatever setHttpUrl holds.
     */
    public List<CityItem> getCityList(PlatformListRequest request) {
        return execute(getServerUrl(), request);
    }

    public CityConfig getCityServerConfig(PlatformInfoRequest request) {
        return execute(getServerUrl(), request);
    }

    /**
     * From here on, calls follow getHttpUrl and therefore setHttpUrl.
     */
    public SysUploadCfgDto getCityDetailConfigResp(PlatformCfgInfoRequest request) {
        return execute(getHttpUrl(), request);
    }

    public String getEzviToken(EzvizTokenRequest request) {
        return execute(getHttpUrl(), request);
    }

    public List<CameraVideo> getCamera(CameraPagedQueryRequest request) {
        return execute(getHttpUrl(), request);
    }

    public List<CameraVideo> getHotRoadCameras(CameraPagedRequest request) {
        return execute(getHttpUrl(), request);
    }

    public List<CameraVideo> getParklotCameras(ParkingCameraPagedRequest request) {
        return execute(getHttpUrl(), request);
    }

    /** 瓦片(12 级,GPS 坐标的 quadkey)内的全部监控点 */
    public List<CameraVideo> getCameraByTile(TileKey tile) {
        CameraPagedQueryRequest request = new CameraPagedQueryRequest(null);
        request.tileKey = tile.quadKey;
        // One page of up to 9999 is meant to return all of the tile's cameras in a single call.
        request.pageSize = 9999;
        return execute(getHttpUrl(), request);
    }

    public void requestCameraPic(CameraFindRequest request) {
        post(getHttpUrl(), request, false);
    }

    /**
     * Uses trafficFlowUrl as is, without the city or central fallback.
     */
    public void requestTrafficFlow(TrafficFlowRequest request) {
        post(trafficFlowUrl, request, false);
    }

    public void requestHotRoadsList(HotRoadPagedRequest request) {
        post(getHttpUrl(), request, false);
    }

    public void requestParkLotsList(ParkLotPagedRequest request) {
        post(getHttpUrl(), request, false);
    }

    /** @return 请求未发出时为 false */
    public boolean requestTrafficMsg(TrafficMessageQuery query) {
        return post(getHttpUrl(), query, false);
    }

    public void addHotRoadAttention(HotroadAttentionAddRequest request) {
        post(getHttpUrl(), request, false);
    }

    public void addParkLotAttention(ParkingLotAttentionAddRequest request) {
        post(getHttpUrl(), request, false);
    }

    public void violationQuery(ViolationQueryRequest request) {
        post(getHttpUrl(), request, false);
    }

    public void reportTraffic(RoadReportRequest request) {
        post(getHttpUrl(), request, false);
    }

    /** 收藏监控点 */
    public void collectCamera(List<Integer> cameraIds) {
        // Returns before building a request, so no call is made for a null or empty list.
        if (cameraIds == null || cameraIds.isEmpty()) {
            return;
        }
        CameraFavoriteAddRequest request = new CameraFavoriteAddRequest(null);
        request.cameraIds = cameraIds;
        post(getHttpUrl(), request, false);
    }

    /** 监控点观看次数加一 */
    public void addCameraViewCount(int cameraId) {
        CameraAttentionAddRequest request = new CameraAttentionAddRequest(null);
        request.cameraId = cameraId;
        post(getHttpUrl(), request, false);
    }

    public void uploadMobileInfo() {
        MobileInfoUploadRequest request = new MobileInfoUploadRequest(null);
        // ANDROID_ID goes into the imei field; it is a per-device Android id, not the hardware
        // IMEI.
        request.setImei(Settings.Secure.getString(ISPMobileApp.getIns().getContentResolver(),
                Settings.Secure.ANDROID_ID));
        request.setModel(Build.MODEL);
        request.setBrand(Build.BRAND);
        post(getHttpUrl(), request, false);
    }

    public void uploadUserInfo() {
        UserInfoUploadRequest request = new UserInfoUploadRequest(null);
        // Read from the application object at call time.
        request.setLoginAccount(ISPMobileApp.getIns().getUserName());
        post(getHttpUrl(), request, false);
    }
}
