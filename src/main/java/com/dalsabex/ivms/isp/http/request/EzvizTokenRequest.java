/*
 * Fetches an access token with ezviz/token/get. On success it stores the token from
 * result.data.accessToken on the application object, and getResult reads the same field from the
 * stored response.
 */
package com.dalsabex.ivms.isp.http.request;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.http.callback.CityListListener;

import org.apache.http.Header;

public class EzvizTokenRequest extends BaseRequest {

    private CityListListener callback;

    /**
     * Tolerates missing parts: returns null when the json or its data member is absent, while
     * {"data":{"accessToken":"abc"}} gives "abc".
     */
    private String parseAccessToken(JSONObject json) {

        String result = null;
        if (json != null) {
            JSONObject data = json.getJSONObject("data");
            if (data != null) {
                result = data.getString("accessToken");
            }
        }
        return result;
    }

    @Override
    public String getResult() {

        return parseAccessToken(getResponse());
    }

    @Override
    public void onFailure(int statusCode, Header[] head, String result) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] head, String result,
                          JSONObject json) {

        // Runs even when json is null, and in that case the stored token is set to null.
        ISPMobileApp.getIns().setEzvizToken(parseAccessToken(json));
    }

    public EzvizTokenRequest(CityListListener callback) {

        this.callback = callback;
    }

    @Override
    public String toParamString() {

        JSONObject paraJson = buildRequestJson();
        try {
            paraJson.put("method", "ezviz/token/get");
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return paraJson.toString();
    }
}
