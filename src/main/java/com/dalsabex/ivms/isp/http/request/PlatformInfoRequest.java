/*
 * Fetches one platform's details with platform/info, sending platformId as params.id. getResult
 * and onSuccess both map result.data into a CityConfig. The first reads the stored response, and
 * the second passes the result to the CityConfigListener. A missing result member makes the
 * listener's onGetCityConfigFailed run with the HTTP status.
 */
package com.dalsabex.ivms.isp.http.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalsabex.ivms.isp.http.bean.CityConfig;
import com.dalsabex.ivms.isp.http.callback.CityConfigListener;

import org.apache.http.Header;

public class PlatformInfoRequest extends BaseRequest {

    private CityConfigListener callback;
    /**
     * Read only in toParamString, where it is put into params as it is, even when null, so set it
     * first.
     */
    public String platformId;

    @Override
    public CityConfig getResult() {

        JSONObject resultJson = getResponse();
        // Null when there is no stored response, no data member, or mapping throws.
        CityConfig cityConfig = null;
        if (resultJson != null) {
            try {
                JSONObject dataJson = resultJson.getJSONObject("data");
                if (dataJson != null)
                    cityConfig = JSON
                            .toJavaObject(dataJson, CityConfig.class);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        return cityConfig;
    }

    @Override
    public void onFailure(int statusCode, Header[] head, String result) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] head, String result,
                          JSONObject json) {

        if (json != null) {
            // Success is reported even when this stays null, so listeners must check it.
            CityConfig cityConfig = null;
            try {
                JSONObject dataJson = json.getJSONObject("data");
                if (dataJson != null)
                    cityConfig = JSON.toJavaObject(dataJson, CityConfig.class);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

            // The listener is optional; with none, the parsed config is dropped and only getResult
            // can recover it.
            if (this.callback != null) {
                this.callback.onGetCityConfigSuccess(cityConfig);
            }
        } else if (this.callback != null) {
            this.callback.onGetCityConfigFailed(statusCode);
        }
    }

    public PlatformInfoRequest(CityConfigListener callback) {

        this.callback = callback;
    }

    @Override
    public String toParamString() {

        JSONObject paraJson = buildRequestJson();
        try {
            paraJson.put("method", "platform/info");
            JSONObject jsonParas = new JSONObject();
            jsonParas.put("id", this.platformId);
            paraJson.put("params", jsonParas);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return paraJson.toString();
    }
}
