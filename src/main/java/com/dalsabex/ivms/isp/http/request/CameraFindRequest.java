/*
 * Looks up camera video details for a list of camera ids via camera/find and reports them to a
 * CameraVideoListener. The listener gets onRequestStart when the client starts. It then gets
 * onSuccess with the parsed CameraVideo list plus the reply's code and msg, or onFailed with the
 * HTTP status. getResult parses the same data array again from the response that BaseRequest
 * stored, so it can be called after the callbacks.
 */
package com.dalsabex.ivms.isp.http.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.http.callback.CameraVideoListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CameraFindRequest extends BaseRequest {

    private CameraVideoListener callback;
    /**
     * A null or empty list makes toParamString return null instead of a body.
     */
    public List<Integer> cameraIds = new ArrayList();

    @Override
    public List<CameraVideo> getResult() {

        // Three outcomes: null when no response was stored, an empty list when the response has no
        // data array or parsing it throws, and otherwise the parsed CameraVideo objects.
        JSONObject resultJson = getResponse();
        List result = null;
        if (resultJson != null) {
            result = new ArrayList();
            JSONArray jsonArray = resultJson.getJSONArray("data");
            if (jsonArray != null)
                try {
                    List hotRoadList = JSON.parseArray(
                            jsonArray.toJSONString(), CameraVideo.class);
                    result = hotRoadList;
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
        } else {
            result = null;
        }
        return result;
    }

    @Override
    public void onFailure(int statusCode, Header[] head, String result) {

        if (this.callback != null) {
            this.callback.onFailed(statusCode);
        }
    }

    /**
     * Overriding this four-argument form replaces BaseRequest's version, so on transport failures
     * the status code and text are not recorded and the three-argument handler is not called; the
     * listener is told directly.
     */
    @Override
    public void onFailure(int statusCode, Header[] head, String result,
                          Throwable throwable) {

        if (this.callback != null) {
            this.callback.onFailed(statusCode);
        }
    }

    @Override
    public void onFinish() {

        super.onFinish();
    }

    @Override
    public void onStart() {

        if (this.callback != null) {
            this.callback.onRequestStart();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] head, String result,
                          JSONObject json) {

        // json is the reply's result member; null means it was missing, and that is reported as a
        // failure with the HTTP status.
        if (json != null) {
            List cameraVideoList = null;
            // A missing or unparsable data array still reports success, with a null list.
            JSONArray jsonArray = json.getJSONArray("data");
            if (jsonArray != null) {
                try {
                    cameraVideoList = JSON.parseArray(jsonArray.toJSONString(),
                            CameraVideo.class);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
            // getIntValue gives 0 when code is absent.
            int resultCode = json.getIntValue("code");
            String msg = json.getString("msg");
            if (this.callback != null) {
                this.callback.onSuccess(cameraVideoList, resultCode, msg);
            }
        } else if (this.callback != null) {
            this.callback.onFailed(statusCode);
        }
    }

    public CameraFindRequest(CameraVideoListener callback) {

        this.callback = callback;
    }

    @Override
    public String toParamString() {

        String paraString = null;

        if ((this.cameraIds == null) || (this.cameraIds.isEmpty())) {
            return paraString;
        }

        JSONObject paraJson = buildRequestJson();
        try {
            // Replaces the id that buildRequestJson set with a fresh timestamp.
            paraJson.put("id", Long.valueOf(System.currentTimeMillis()));
            paraJson.put("method", "camera/find");
            JSONObject jsonParas = new JSONObject();
            JSONArray jsonArrayCameraIds = new JSONArray();
            jsonArrayCameraIds.addAll(this.cameraIds);
            jsonParas.put("cameraIds", jsonArrayCameraIds);
            paraJson.put("params", jsonParas);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return paraJson.toString();
    }
}
