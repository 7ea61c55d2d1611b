/*
 * Asks for traffic-flow data for a set of camera ids and reports it to a TrafficFlowListener.
 * toParamString copies cameraIds into a JSON array under "params". onSuccess parses the reply's
 * "data" array into TrafficFlow objects and passes them on with code and msg. A null reply and
 * both failure callbacks report only the status code, and getResult parses the response held by
 * the base class the same way. Unlike the paged requests there is no page object and no paging
 * state.
 */
package com.dalsabex.ivms.isp.http.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalsabex.ivms.isp.http.bean.TrafficFlow;
import com.dalsabex.ivms.isp.http.callback.TrafficFlowListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TrafficFlowRequest extends BaseRequest {

    private TrafficFlowListener listener;

    /**
     * A null list sends no params at all, while an empty list sends "cameraIds":[].
     */
    public List<Integer> cameraIds;

    public TrafficFlowRequest(TrafficFlowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString, JSONObject response) {
        if (response != null) {
            // Stays null if "data" is missing or parsing throws, and the listener then receives
            // that null.
            List<TrafficFlow> result = null;
            try {
                JSONArray resultArray = response.getJSONArray("data");
                if (resultArray != null) {
                    String array = resultArray.toJSONString();
                    result = JSON.parseArray(array, TrafficFlow.class);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Read even after a parse error; a missing "code" gives 0.
            int code = response.getIntValue("code");
            String msg = response.getString("msg");
            if (listener != null) {
                listener.onTrafficFlowSuccess(result, code, msg);
            }
        } else {
            // A null parsed body is reported through onTrafficFlowFailed with the status code.
            if (listener != null) {
                listener.onTrafficFlowFailed(statusCode);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString) {
        if (listener != null) {
            listener.onTrafficFlowFailed(statusCode);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable arg4) {
        // Reports the same way as the three-argument overload; the throwable is dropped.
        if (listener != null) {
            listener.onTrafficFlowFailed(statusCode);
        }
    }

    @Override
    public void onStart() {
        if (listener != null) {
            // Notifies the listener that the request has begun, if one was given.
            listener.onTrafficFlowRequestStart();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public String toParamString() {
        JSONObject protocolJson = buildRequestJson();
        try {
            protocolJson.put("method", "flow/camera/find");

            if (cameraIds != null) {
                JSONObject paramsJson = new JSONObject();
                JSONArray array = new JSONArray();
                // Example: cameraIds [3, 7] gives params {"cameraIds":[3,7]}. The ids are copied
                // into a new JSONArray, so the list object itself is not placed in the body.
                array.addAll(cameraIds);
                paramsJson.put("cameraIds", array);
                protocolJson.put("params", paramsJson);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return protocolJson.toString();
    }

    @Override
    public List<TrafficFlow> getResult() {
        JSONObject object = getResponse();
        if (object != null) {
            // Empty by default; null is returned only when no response is held.
            List<TrafficFlow> result = new ArrayList<TrafficFlow>();
            try {
                JSONArray resultArray = object.getJSONArray("data");
                if (resultArray != null) {
                    String array = resultArray.toJSONString();
                    result = JSON.parseArray(array, TrafficFlow.class);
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
