/*
 * Submits a road report and passes its outcome to a RoadReportListener. The setters only store
 * fields, and toParamString reads them when it is called, so every setter must run before then.
 * That method packs the fields into the base request JSON under method road/report. onStart
 * announces the start. onSuccess counts the report as accepted only when the response's code field
 * reads as the text 200, and reports anything else as a failure, as onFailure does.
 */
package com.dalsabex.ivms.isp.http.request;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalsabex.ivms.isp.http.callback.RoadReportListener;

import java.util.List;

import org.apache.http.Header;

public class RoadReportRequest extends BaseRequest {
    
    private RoadReportListener listener;
    private String loginAccount;
    private String textContent;
    private List<String> images;
    private double latitude;
    private double longitude;
    private String addr;
    
    public RoadReportRequest(RoadReportListener listener) {
        this.listener = listener;
    }
    
    @Override
    public <T> T getResult() {
        // Always null for any T, so callers learn the outcome only through the listener.
        return null;
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, String arg2) {
        if (listener != null) {
            // No status or message is passed on; the listener only learns that the report failed.
            listener.onTrafficReportReqFailed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (listener != null) {
            listener.onTrafficReportReqStart();
        }
    }

    @Override
    public void onSuccess(int arg0, Header[] arg1, String arg2, JSONObject arg3) {
        if (listener != null) {
            // A null body gives a null code, which fails the check below and is reported as a
            // failure.
            String code = arg3 != null ? arg3.getString("code") : null;
            if ("200".equals(code)) {
                listener.onTrafficReportReqSuccess();
            }
            else {
                listener.onTrafficReportReqFailed();
            }
        }
    }
    
    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setImageDataList(List<String> images) {
        this.images = images;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    
    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    @Override
    public String toParamString() {
        JSONObject obj = buildRequestJson();
        // The id is the current time in milliseconds, so two reports built in the same millisecond
        // share an id.
        obj.put("id", System.currentTimeMillis());
        obj.put("method", "road/report");
        
        JSONObject params = new JSONObject();
        params.put("loginAccount", loginAccount);
        params.put("textContent", textContent);
        JSONArray imageArray = new JSONArray();
        // Image strings are copied into the JSON array in list order; a draft without images
        // hands on null (DraftListActivity.getImageBase64List).
        if (images != null) {
            imageArray.addAll(images);
        }
        // The images key is always present, holding an empty array when the list is null.
        params.put("images", imageArray);
        JSONObject location = new JSONObject();
        // Coordinates stay 0.0 when their setters are never called.
        location.put("latitude", latitude);
        location.put("longitude", longitude);
        location.put("addr", addr);
        params.put("location", location);
        
        obj.put("params", params);
        return obj.toJSONString();
    }

}
