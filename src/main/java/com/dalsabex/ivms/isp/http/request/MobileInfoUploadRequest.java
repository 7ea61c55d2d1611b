/*
 * Uploads the device's IMEI, model and brand, and tells a MobileInfoUploadListener when the call
 * starts, succeeds or fails. Set the three values before toParamString builds the body, because
 * there is no result to parse afterwards.
 */
package com.dalsabex.ivms.isp.http.request;

import com.alibaba.fastjson.JSONObject;
import com.dalsabex.ivms.isp.http.callback.MobileInfoUploadListener;

import org.apache.http.Header;

public class MobileInfoUploadRequest extends BaseRequest {
    private MobileInfoUploadListener listener;
    private String imei;
    private String model;
    private String brand;//品牌

    public MobileInfoUploadRequest(MobileInfoUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString, JSONObject response) {
        // Reports success whenever this callback runs, without looking at the reply's code or
        // content.
        if (listener != null) {
            listener.onMobileInfoUploadSuccess();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString) {
        if (listener != null) {
            listener.onMobileInfoUploadFailed();
        }
    }

    @Override
    public void onStart() {
        // Calls the base onStart first, then notifies the listener.
        super.onStart();
        if (listener != null) {
            listener.onMobileInfoUploadStart();
        }
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String toParamString() {
        JSONObject protocolJson = buildRequestJson();
        // The id is the current time in milliseconds, and it replaces any "id" key already in the
        // base JSON.
        protocolJson.put("id", System.currentTimeMillis());
        protocolJson.put("method", "mobile/info/upload");
        JSONObject paramsJson = new JSONObject();

        // Values that were never set are put in as null.
        paramsJson.put("imei", imei);
        paramsJson.put("model", model);
        paramsJson.put("brand", brand);

        protocolJson.put("params", paramsJson);
        return protocolJson.toJSONString();
    }

    @Override
    public <T> T getResult() {
        // Always returns null, whatever type the caller expects.
        return null;
    }
}
