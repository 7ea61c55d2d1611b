/*
 * Builds the body for camera/attention/add, carrying one camera id in params; the reply handlers
 * are empty and getResult returns null, so the outcome is visible only through the base class
 * getters.
 */
package com.dalsabex.ivms.isp.http.request;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalsabex.ivms.isp.http.callback.CameraAttentionListener;

import org.apache.http.Header;

public class CameraAttentionAddRequest extends BaseRequest {

    private CameraAttentionListener callback;
    /**
     * -1 means no camera was chosen; while it stays -1, the body is sent without a params member.
     */
    public int cameraId = -1;

    public int getCameraId() {

        return this.cameraId;
    }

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

    public void setCameraId(int cameraId) {

        this.cameraId = cameraId;
    }

    public CameraAttentionAddRequest(CameraAttentionListener callback) {

        this.callback = callback;
    }

    @Override
    public String toParamString() {

        JSONObject paraJson = buildRequestJson();
        try {
            paraJson.put("method", "camera/attention/add");
            // For example, cameraId 42 gives params {"cameraId":42} next to the method.
            if (this.cameraId != -1) {
                JSONObject jsonParas = new JSONObject();
                jsonParas.put("cameraId", Integer.valueOf(this.cameraId));
                paraJson.put("params", jsonParas);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return paraJson.toString();
    }

}
