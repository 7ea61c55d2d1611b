/*
 * Fetches the list of city platforms for the app's group via platform/list. On success, the parsed
 * CityItem list goes into CityManager before the CityListListener receives it together with the
 * reply's code and msg. Start and failure events also go to the listener. getResult parses the
 * stored response's data array again on demand.
 */
package com.dalsabex.ivms.isp.http.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.http.callback.CityListListener;

import java.util.List;

import org.apache.http.Header;

public class PlatformListRequest extends BaseRequest {

    private CityListListener callback;

    @Override
    public List<CityItem> getResult() {

        JSONObject resultJson = getResponse();
        // Null when no response is stored, data is missing, or parsing throws; no empty list is
        // substituted here, unlike in the camera requests.
        List result = null;
        if (resultJson != null) {
            try {
                JSONArray jsonArray = resultJson.getJSONArray("data");
                if (jsonArray != null) {
                    result = JSON.parseArray(jsonArray.toJSONString(),
                            CityItem.class);
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        return result;
    }

    /**
     * BaseRequest calls this for transport failures, bodies that do not parse, and null parse
     * results.
     */
    @Override
    public void onFailure(int statusCode, Header[] head, String result) {

        if (this.callback != null) {
            this.callback.onGetCityListFailed(statusCode);
        }
    }

    @Override
    public void onStart() {

        if (this.callback != null) {
            this.callback.onGetCityListRequestStart();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] head, String result,
                          JSONObject json) {

        // A missing result member is reported as a failure with the HTTP status.
        if (json != null) {
            List cities = null;
            try {
                JSONArray jsonArray = json.getJSONArray("data");
                if (jsonArray != null) {
                    cities = JSON.parseArray(jsonArray.toJSONString(),
                            CityItem.class);
                    // CityManager is updated only when a data array was present and parsed;
                    // otherwise it is not touched and the listener receives null cities.
                    CityManager.getInstance().updateCityList(cities);
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
            // code becomes 0 when it is absent from the reply.
            int resultCode = json.getIntValue("code");
            String msg = json.getString("msg");
            if (this.callback != null) {
                this.callback.onGetCityListSuccess(cities, resultCode, msg);
            }
        } else if (this.callback != null) {
            this.callback.onGetCityListFailed(statusCode);
        }
    }

    public PlatformListRequest(CityListListener callback) {

        this.callback = callback;
    }

    @Override
    public String toParamString() {

        JSONObject paraJson = buildRequestJson();
        try {
            // Overwrites the id from buildRequestJson with a fresh timestamp.
            paraJson.put("id", Long.valueOf(System.currentTimeMillis()));
            paraJson.put("method", "platform/list");
            JSONObject jsonParas = new JSONObject();
            // groupUuid is read from the application object when the body is built, so it must
            // already be set by then.
            jsonParas.put("groupUuid", ISPMobileApp.getIns().getGroupId());
            paraJson.put("params", jsonParas);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return paraJson.toString();
    }
}
