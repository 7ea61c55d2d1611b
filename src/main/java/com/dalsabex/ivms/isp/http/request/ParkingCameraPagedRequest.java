/*
 * Builds the request for the cameras tied to one parking lot and parses the reply into CameraVideo
 * objects. Callers set uuid and any filters, then toParamString adds params to the base request
 * JSON. params is added only when uuid is non-empty; otherwise the body carries just the method
 * name. Coordinates are converted from Baidu map values before they go out, while the public
 * fields keep what was set. getResult reads the response held by the base class and copies the
 * reply page's size into pageSize, and the success and failure callbacks do nothing.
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
import com.dalsabex.ivms.isp.http.callback.ParkingCameraPagedListener;
import com.dalsabex.ivms.isp.util.CoordinateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

public class ParkingCameraPagedRequest extends BaseRequest{

    private ParkingCameraPagedListener listener;

    /**
     * These strings are sent as they were set, and a null or empty value leaves its key out. uuid
     * decides whether any params are sent at all.
     */
    public String tileKey,
            longitude,//经度
            latitude,//纬度
            range,//范围
            region,// 行政区域
            classify,// 监控点类别
            cameraNameSort,// 设备名称排序
            rangeSort,// 区域距离排
            viewSort,// 点击量排序
            uuid;// 唯一标识
    /**
     * pageStart is sent inside params. pageSize starts at 20, is never sent, and changes only when
     * getResult reads a "page" object.
     */
    public int pageStart = 1, pageSize = 20;

    public ParkingCameraPagedRequest(ParkingCameraPagedListener listener) {
        this.listener = listener;
    }

    public String getCameraNameSort() {
        return cameraNameSort;
    }

    public String getClassify() {
        return classify;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageStart() {
        return pageStart;
    }

    public String getRange() {
        return range;
    }

    public String getRangeSort() {
        return rangeSort;
    }

    public String getRegion() {
        return region;
    }

    public String getTileKey() {
        return tileKey;
    }

    public String getUuid() {
        return uuid;
    }

    public String getViewSort() {
        return viewSort;
    }

    /**
     * Declared apart from the other filters but handled like them: it is sent only when non-empty.
     */
    public String keyword;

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

    /**
     * Left empty: replies are read through getResult, not pushed to the listener.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString, JSONObject response) {

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString) {

    }

    @Override
    public String toParamString() {
        JSONObject protocolJson = buildRequestJson();
        try {
            // The method is set before the uuid check, so even a body with no params names the
            // method.
            protocolJson.put("method", "parkinglot/camera/paged");

            // params are only sent when a uuid is set
            if (!TextUtils.isEmpty(uuid)) {
                // Example: with uuid "p1", pageStart 1 and region "east", params becomes
                // {"region":"east","uuid":"p1","pageStart":1}.
                JSONObject paramsJson = new JSONObject();
                // TextUtils.isEmpty treats null and "" the same.
                if (!TextUtils.isEmpty(tileKey)) {
                    paramsJson.put("tileKey", tileKey);
                }
                if (!TextUtils.isEmpty(region)) {
                    paramsJson.put("region", region);
                }
                if (!TextUtils.isEmpty(classify)) {
                    paramsJson.put("classify", classify);
                }
                if (!TextUtils.isEmpty(keyword)) {
                    paramsJson.put("keyword", keyword);
                }
                if (!TextUtils.isEmpty(viewSort)) {
                    paramsJson.put("viewSort", viewSort);
                }
                if (!TextUtils.isEmpty(cameraNameSort)) {
                    paramsJson.put("cameraNameSort", cameraNameSort);
                }
                if (!TextUtils.isEmpty(rangeSort)) {
                    paramsJson.put("rangeSort", rangeSort);
                }

                // Both coordinates must be non-empty, and one given alone is dropped.
                if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                    // A NumberFormatException keeps latitude and longitude out of params.
                    try {
                        double lat= Double.valueOf(latitude);
                        double lon= Double.valueOf(longitude);
                        // CoordinateUtil.baidu2Gps converts the point before it is sent.
                        LatLng latLng = CoordinateUtil.baidu2Gps(new LatLng(lat, lon));
                        lat = latLng.latitude;
                        lon = latLng.longitude;
                        // The converted values are sent rounded to six decimals; for
                        // example, 30.12345678 becomes "30.123457". The fields keep the
                        // Baidu map values that were set.
                        paramsJson.put("latitude", String.format(Locale.US, "%.6f", lat));
                        paramsJson.put("longitude", String.format(Locale.US, "%.6f", lon));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                // range goes out with no conversion.
                if (!TextUtils.isEmpty(range)) {
                    paramsJson.put("range", range);
                }
                // Once inside this branch, uuid and pageStart are always added, after all the
                // filters.
                paramsJson.put("uuid", uuid);
                paramsJson.put("pageStart", pageStart);
                protocolJson.put("params", paramsJson);
            }
        } catch (JSONException e) {
            // A JSONException skips the rest of the branch, but the method name is still returned.
            e.printStackTrace();
        }
        return protocolJson.toString();
    }

    @Override
    public List<CameraVideo> getResult() {
        // A null here means no reply is held, and then null is returned.
        JSONObject object = getResponse();

        if (object != null) {
            // Empty by default, so a reply without "data" gives an empty list.
            List<CameraVideo> result = new ArrayList<CameraVideo>();
            try {
                JSONArray resultArray = object.getJSONArray("data");
                if (resultArray != null) {
                    String array = resultArray.toJSONString();
                    result = JSON.parseArray(array, CameraVideo.class);
                }
                JSONObject pageResult = object.getJSONObject("page");
                if (pageResult != null) {
                    Page page = JSON.toJavaObject(pageResult, Page.class);
                    // This overwrites pageSize, but it has no effect on the next body because
                    // pageSize is not sent.
                    pageSize = page.getSize();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
        return null;
    }
}
