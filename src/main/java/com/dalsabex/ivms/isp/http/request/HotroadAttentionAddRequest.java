/*
 * Builds the body for hotroad/attention/add with the single uuid passed to the constructor;
 * replies are not read, since getResult returns null and both handlers are empty.
 */
package com.dalsabex.ivms.isp.http.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import org.apache.http.Header;

public class HotroadAttentionAddRequest extends BaseRequest {

    public String uuid;

    @Override
    public <T> T getResult() {

        return null;
    }

    @Override
    public void onFailure(int statusCode, Header[] head, String result) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] head, String result,
                          JSONObject json) {
    }

    public HotroadAttentionAddRequest(String uuid) {

        this.uuid = uuid;
    }

    @Override
    public String toParamString() {

        String paramsString = "";
        // A null or empty uuid gives an empty string rather than a JSON body, whereas
        // CameraFindRequest returns null in its empty case.
        if (TextUtils.isEmpty(uuid)) {
            return paramsString;
        }

        JSONObject paraJson = buildRequestJson();
        try {
            paraJson.put("method", "hotroad/attention/add");
            JSONObject jsonParas = new JSONObject();
            jsonParas.put("uuid", this.uuid);
            paraJson.put("params", jsonParas);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return paraJson.toString();
    }
}
