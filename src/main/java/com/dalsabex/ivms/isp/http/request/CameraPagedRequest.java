/*
 * Requests one page of cameras from hotroad/camera/paged, using optional filters, sort keys and a
 * location held in public fields. toParamString adds only the filters that are non-empty and
 * converts the latitude/longitude pair before sending it; it always sends uuid and pageStart.
 * getResult later reads the stored response into CameraVideo objects and copies the server's page
 * size into pageSize. The listener is stored but the reply handlers are empty, so results come
 * only through getResult.
 */
package com.dalsabex.ivms.isp.http.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.http.bean.Page;
import com.dalsabex.ivms.isp.http.callback.CameraPagedListener;
import com.dalsabex.ivms.isp.util.CoordinateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

public class CameraPagedRequest extends BaseRequest {

    private CameraPagedListener callback;
    /**
     * Controls all filtering: while it is null or empty, toParamString sends no params at all,
     * whatever the other fields hold.
     */
    public String uuid;
    public String tileKey;
    public String region;
    public String classify;
    public String keyword;
    public String viewSort;
    public String cameraNameSort;
    public String rangeSort;
    /**
     * Latitude and longitude are decimal strings in the map's coordinate system; both must be
     * non-empty for either to be sent.
     */
    public String longitude;
    public String latitude;
    public String range;
    /**
     * Defaults to 1 and is sent in every params object.
     */
    public int pageStart = 1;

    /**
     * Not sent in the request; getResult overwrites it with the size given in the reply's page
     * object.
     */
    public int pageSize = 20;

    public String getCameraNameSort() {

        return this.cameraNameSort;
    }

    public String getClassify() {

        return this.classify;
    }

    public String getKeyword() {

        return this.keyword;
    }

    public String getLatitude() {

        return this.latitude;
    }

    public String getLongitude() {

        return this.longitude;
    }

    public int getPageSize() {

        return this.pageSize;
    }

    public int getPageStart() {

        return this.pageStart;
    }

    public String getRange() {

        return this.range;
    }

    public String getRangeSort() {

        return this.rangeSort;
    }

    public String getRegion() {

        return this.region;
    }

    @Override
    public List<CameraVideo> getResult() {

        // Returns null when no response was stored, an empty list when data is missing or parsing
        // throws, and otherwise the parsed cameras.
        JSONObject resultJson = getResponse();
        List cameraList = null;
        if (resultJson != null) {
            cameraList = new ArrayList();
            try {
                JSONArray jsonArray = resultJson.getJSONArray("data");
                if (jsonArray != null) {
                    cameraList = JSON.parseArray(jsonArray.toJSONString(),
                            CameraVideo.class);
                }
                JSONObject jsonPage = resultJson.getJSONObject("page");
                if (jsonPage != null) {
                    // Page parsing shares the try block with data parsing, so a data array that
                    // fails to parse also skips the page size update.
                    Page bean = JSON.toJavaObject(jsonPage, Page.class);
                    this.pageSize = bean.getSize();
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        return cameraList;
    }

    public String getTileKey() {

        return this.tileKey;
    }

    public String getUuid() {

        return this.uuid;
    }

    public String getViewSort() {

        return this.viewSort;
    }

    @Override
    public void onFailure(int statusCode, Header[] head, String result) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] head, String result,
                          JSONObject json) {

    }

    public void setCameraNameSort(String cameraNameSort) {

        this.cameraNameSort = cameraNameSort;
    }

    public void setClassify(String classify) {

        this.classify = classify;
    }

    public void setKeyword(String keyword) {

        this.keyword = keyword;
    }

    public void setLatitude(String latitude) {

        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {

        this.longitude = longitude;
    }

    public void setPageSize(int pageSize) {

        this.pageSize = pageSize;
    }

    public void setPageStart(int pageStart) {

        this.pageStart = pageStart;
    }

    public void setRange(String range) {

        this.range = range;
    }

    public void setRangeSort(String rangeSort) {

        this.rangeSort = rangeSort;
    }

    public void setRegion(String region) {

        this.region = region;
    }

    public void setTileKey(String tileKey) {

        this.tileKey = tileKey;
    }

    public void setUuid(String uuid) {

        this.uuid = uuid;
    }

    public void setViewSort(String viewSort) {

        this.viewSort = viewSort;
    }

    public CameraPagedRequest(CameraPagedListener callback) {

        this.callback = callback;
    }

    @Override
    public String toParamString() {

        JSONObject paraJson = buildRequestJson();
        try {
            paraJson.put("method", "hotroad/camera/paged");
            if (!TextUtils.isEmpty(uuid)) {
                JSONObject jsonParas = new JSONObject();
                if (!TextUtils.isEmpty(this.tileKey)) {
                    jsonParas.put("tileKey", this.tileKey);
                }
                if (!TextUtils.isEmpty(this.region)) {
                    jsonParas.put("region", this.region);
                }
                if (!TextUtils.isEmpty(this.classify)) {
                    jsonParas.put("classify", this.classify);
                }
                if (!TextUtils.isEmpty(this.keyword)) {
                    jsonParas.put("keyword", this.keyword);
                }
                if (!TextUtils.isEmpty(this.viewSort)) {
                    jsonParas.put("viewSort", this.viewSort);
                }
                if (!TextUtils.isEmpty(this.cameraNameSort)) {
                    jsonParas.put("cameraNameSort", this.cameraNameSort);
                }
                if (!TextUtils.isEmpty(this.rangeSort)) {
                    jsonParas.put("rangeSort", this.rangeSort);
                }
                // Both coordinates are parsed, converted together and written only if every step
                // succeeds, so params gets both of them or neither.
                double latdouble;
                double longdouble;
                if ((!TextUtils.isEmpty(this.longitude))
                        && (!TextUtils.isEmpty(this.latitude))) {
                    try {
                        // A non-numeric string throws NumberFormatException here, which leaves out
                        // both coordinates.
                        latdouble = Double.valueOf(latitude);
                        longdouble = Double.valueOf(longitude);

                        LatLng point = new com.baidu.mapapi.model.LatLng(latdouble, longdouble);

                        // the server expects GPS coordinates, the map gives Baidu ones
                        LatLng convertPoint = CoordinateUtil.baidu2Gps(point);
                        latdouble = convertPoint.latitude;
                        longdouble = convertPoint.longitude;

                        // Locale.US keeps a decimal point whatever the device locale, and six
                        // places round the value, e.g. 30.1234567 becomes "30.123457".
                        jsonParas.put("latitude", String.format(Locale.US, "%.6f", latdouble));
                        jsonParas.put("longitude", String.format(Locale.US, "%.6f", longdouble));
                    } catch (java.lang.NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(this.range)) {
                    jsonParas.put("range", this.range);
                }
                // Once params exist, uuid and pageStart are always included; pageSize never is.
                jsonParas.put("uuid", this.uuid);
                jsonParas.put("pageStart", Integer.valueOf(this.pageStart));
                paraJson.put("params", jsonParas);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        // Without a uuid, the body carries the method but no params.
        return paraJson.toString();
    }
}
