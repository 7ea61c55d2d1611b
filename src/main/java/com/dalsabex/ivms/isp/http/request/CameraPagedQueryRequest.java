/*
 * Builds the JSON body for a paged camera query and turns the stored reply into camera objects.
 * Callers set the public filter fields, or use the setters, before calling toParamString. That
 * method copies paging and every non-empty filter into a "params" object under the base request
 * JSON, converting coordinates on the way. getResult reads the response held by the base class and
 * returns its "data" array as CameraVideo objects. It also overwrites pageSize with the size from
 * the reply's "page" object, so one instance carries paging state from one call to the next.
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
import com.dalsabex.ivms.isp.http.callback.CameraPagedQueryListener;
import com.dalsabex.ivms.isp.util.CoordinateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

public class CameraPagedQueryRequest extends BaseRequest {

    private CameraPagedQueryListener listener;
    /**
     * These filter and sort values are sent as the strings that were set, and a null or empty
     * value leaves its key out of the request. longitude and latitude are read as Baidu map
     * coordinates and are sent only when both are non-empty and parse as numbers.
     */
    public String tileKey,
            longitude,//经度
            latitude,//纬度
            region,// 行政区域
            classify,//监控点类别
            keyword,
            cameraNameSort,// 设备名称排序
            rangeSort,// 区域距离排
            viewSort;// 点击量排序
    /**
     * Unlike the other filters this one is private, so it is reached only through getRange and
     * setRange.
     */
    private String range;//范围
    /**
     * Both are always sent. pageSize starts at 20 and is replaced by the reply's page size each
     * time getResult finds a "page" object; pageStart defaults to 1.
     */
    public int pageSize = 20, pageStart = 1;

    public CameraPagedQueryRequest(CameraPagedQueryListener listener) {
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

    public String getViewSort() {
        return viewSort;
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

    public void setViewSort(String viewSort) {
        this.viewSort = viewSort;
    }

    @Override
    public void onStart() {

    }

    /**
     * No work is done here on success, or on start or failure; the result list is built in
     * getResult from getResponse.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString, JSONObject response) {

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString) {

    }

    @Override
    public String toParamString() {
        // Starts from the shared request JSON of the base class, so only the method name and
        // params are added here.
        JSONObject protocolJson = buildRequestJson();
        try {
            protocolJson.put("method", "camera/paged/query");
            // Example: with pageStart 2, keyword "gate" and nothing else set, params becomes
            // {"pageSize":20,"pageStart":2,"keyword":"gate"}.
            JSONObject paramsJson = new JSONObject();
            paramsJson.put("pageSize", pageSize);
            paramsJson.put("pageStart", pageStart);

            // TextUtils.isEmpty is true for both null and "", so an unset filter and a cleared one
            // are treated alike.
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

            // Coordinates go in as a pair, so if either one is empty neither is sent.
            if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                // A parse failure keeps the coordinates out of params.
                try {
                    double lat = Double.valueOf(latitude);
                    double lon = Double.valueOf(longitude);
                    // The point is converted with CoordinateUtil.baidu2Gps before it is sent.
                    LatLng latLng = CoordinateUtil.baidu2Gps(new LatLng(lat, lon));
                    lat = latLng.latitude;
                    lon = latLng.longitude;
                    // The converted values are rounded to six decimals and put into params, while
                    // the public fields keep the Baidu values; for example, 120.1234567 becomes "120.123457".
                    paramsJson.put("latitude", String.format(Locale.US, "%.6f", lat));
                    paramsJson.put("longitude", String.format(Locale.US, "%.6f", lon));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // range is sent as given, with no conversion.
            if (!TextUtils.isEmpty(range)) {
                paramsJson.put("range", range);
            }
            // params is attached only after all its keys are in. A JSONException before this line
            // leaves params out, and the string returned still carries the method name.
            protocolJson.put("params", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return protocolJson.toString();
    }

    @Override
    public List<CameraVideo> getResult() {
        // A null from getResponse means no reply is held, and then null is returned rather than an
        // empty list.
        JSONObject object = getResponse();
        if (object != null) {
            // Starts empty, so a reply without a "data" array yields an empty list, not null.
            List<CameraVideo> result = new ArrayList<CameraVideo>();
            try {
                JSONArray resultArray = object.getJSONArray("data");
                if (resultArray != null) {
                    String array = resultArray.toJSONString();
                    result = JSON.parseArray(array, CameraVideo.class);
                }
                // As a side effect the reply's page size overwrites pageSize. For example, a page
                // of size 10 makes the next toParamString send "pageSize":10.
                JSONObject pageResult = object.getJSONObject("page");
                if (pageResult != null) {
                    Page page = JSON.toJavaObject(pageResult, Page.class);
                    pageSize = page.getSize();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        } else {
            return null;
        }
    }
}
