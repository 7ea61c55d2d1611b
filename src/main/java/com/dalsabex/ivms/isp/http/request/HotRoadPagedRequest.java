/*
 * Requests a page of hot-road records and reports the outcome to a HotRoadsListener. toParamString
 * adds only the method name and pageStart to the base request JSON. When a reply arrives,
 * onSuccess parses the "data" array into HotRoad objects and the "page" object into a Page, and
 * stores that page's size in pageSize. It then hands the page, the list, code and msg to the
 * listener. A null reply and both failure callbacks report only the status code, and getResult
 * repeats the parsing on the response the base class holds.
 */
package com.dalsabex.ivms.isp.http.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalsabex.ivms.isp.http.bean.HotRoad;
import com.dalsabex.ivms.isp.http.bean.Page;
import com.dalsabex.ivms.isp.http.callback.HotRoadsListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HotRoadPagedRequest extends BaseRequest {

    private HotRoadsListener listener;
    /**
     * pageStart picks the page to ask for. pageSize starts at 20 and is only updated from replies;
     * it is never sent.
     */
    public int pageStart = 1, pageSize = 20;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public HotRoadPagedRequest(HotRoadsListener listener) {
        this.listener = listener;
    }

    /**
     * Tells the listener the request has begun; a null listener makes every callback here silent.
     */
    @Override
    public void onStart() {
        if (listener != null) {
            listener.onHotRoadsRequestStart();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString, JSONObject response) {
        if (response != null) {
            // Both start as null and stay null when the reply lacks "data" or "page" or parsing
            // throws, so the listener must accept a null page and a null list.
            List<HotRoad> result = null;
            Page page = null;
            try {
                JSONArray resultArray = response.getJSONArray("data");
                if (resultArray != null) {
                    String array = resultArray.toJSONString();
                    result = JSON.parseArray(array, HotRoad.class);
                }
                JSONObject pageResult = response.getJSONObject("page");
                if (pageResult != null) {
                    page = JSON.toJavaObject(pageResult, Page.class);
                    pageSize = page.getSize();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // These are read outside the try, so a parse failure above still reports the code and
            // message. getIntValue gives 0 when "code" is missing.
            int code = response.getIntValue("code");
            String msg = response.getString("msg");

            if (listener != null) {
                listener.onHotRoadsSuccess(page, result, code, msg);
            }
        } else {
            if (listener != null) {
                listener.onHotRoadsFailed(statusCode);
            }
        }
    }

    /**
     * Both failure overloads report in the same way; the body text is not passed on.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString) {
        if (listener != null) {
            listener.onHotRoadsFailed(statusCode);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable arg4) {
        // The throwable is dropped, so listeners see only the status code.
        if (listener != null) {
            listener.onHotRoadsFailed(statusCode);
        }
    }

    @Override
    public String toParamString() {
        JSONObject protocolJson = buildRequestJson();
        try {
            protocolJson.put("method", "hotroad/paged");
            JSONObject paramsJson = new JSONObject();
            // Only pageStart goes into params; pageSize is not included.
            paramsJson.put("pageStart", pageStart);
            protocolJson.put("params", paramsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return protocolJson.toString();
    }

    @Override
    public List<HotRoad> getResult() {
        JSONObject object = getResponse();
        if (object != null) {
            // Unlike onSuccess this starts as an empty list, so a reply without "data" gives an
            // empty list. Null is returned only when no response is held.
            List<HotRoad> result = new ArrayList<HotRoad>();
            try {
                JSONArray resultArray = object.getJSONArray("data");
                if (resultArray != null) {
                    String array = resultArray.toJSONString();
                    result = JSON.parseArray(array, HotRoad.class);
                }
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
