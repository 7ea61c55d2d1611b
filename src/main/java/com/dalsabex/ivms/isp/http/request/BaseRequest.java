/*
 * Base handler for the JSON calls made through the async HTTP client. Each subclass builds its
 * body in toParamString from buildRequestJson's envelope, then adds its own method and params.
 * When the client reports success, onSuccess tries to decrypt the body and parses it. It then
 * stores the reply's "result" member and passes it to the subclass's four-argument onSuccess.
 * Parse problems go to the three-argument onFailure instead. The status code, raw text and stored
 * result stay in fields, so getResult can read them after the callbacks.
 */
package com.dalsabex.ivms.isp.http.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalsabex.ivms.isp.appkey.AppKeyManager;
import com.loopj.android.http.TextHttpResponseHandler;
import com.videogo.constant.Config;

import org.apache.http.Header;

public abstract class BaseRequest extends TextHttpResponseHandler {

    /**
     * Holds the "result" member of the last parsed reply, or null when parsing gave nothing; each
     * getResult implementation reads from here.
     */
    private JSONObject response;
    private String responseStr;
    private int statusCode;

    /**
     * Every request body starts here: id is the current time in milliseconds, so bodies built in
     * the same millisecond share an id, and subclasses add method and params to the returned
     * object.
     */
    public JSONObject buildRequestJson() {

        JSONObject paraJson = new JSONObject();
        paraJson.put("id", Long.valueOf(System.currentTimeMillis()));
        JSONObject systemJson = new JSONObject();
        systemJson.put("sign", "YOUR_API_SIGN");
        paraJson.put("system", systemJson);
        return paraJson;
    }

    public JSONObject getResponse() {

        return this.response;
    }

    public String getResponseStr() {

        return this.responseStr;
    }

    public abstract <T> T getResult();

    public int getStatusCode() {

        return this.statusCode;
    }

    public abstract void onFailure(int statusCode, Header[] header,
                                   String errorInfo);

    @Override
    public void onFailure(int statusCode, Header[] header, String errorInfo,
                          Throwable throwable) {

        // Recorded before delegating, so the subclass handler can already read them through the
        // getters; the throwable is dropped.
        this.statusCode = statusCode;
        this.responseStr = errorInfo;

        onFailure(statusCode, header, errorInfo);
    }

    @Override
    public void onSuccess(int statusCode, Header[] header, String result) {

        this.statusCode = statusCode;
        this.responseStr = result;

        try {
            // Starts as the raw body, so a body that cannot be decrypted is parsed unchanged; the
            // subclass callbacks still receive the raw text, not the decrypted one.
            String innerResult = result;
            try {
                innerResult = AppKeyManager.decrypt(innerResult);
            } catch (NumberFormatException e) {
                // not an encrypted body, use it as it came
                e.printStackTrace();
            }
            if (Config.LOGGING)
                System.out.println("response=" + innerResult);
            JSONObject resultJson = JSON.parseObject(innerResult);
            // A null parse result counts as a failure and clears any response stored earlier.
            if (resultJson == null) {
                this.response = null;
                onFailure(statusCode, header, result);
            } else {
                // Only the "result" member is kept; if it is absent, both the stored response and
                // the json given to the subclass are null, which several subclass handlers report
                // as a failure.
                this.response = resultJson.getJSONObject("result");
                onSuccess(statusCode, header, result, resultJson.getJSONObject("result"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON reaches the subclass as a failure carrying this fixed message instead
            // of the server text, while responseStr still holds the raw body.
            onFailure(statusCode, header, "Unexpected response type ");
        }
    }

    public abstract void onSuccess(int statusCode, Header[] header,
                                   String result, JSONObject resultJson);

    public void setResponse(JSONObject response) {

        this.response = response;
    }

    public void setResponseStr(String responseStr) {

        this.responseStr = responseStr;
    }

    public void setStatusCode(int statusCode) {

        this.statusCode = statusCode;
    }

    public abstract String toParamString();
}
