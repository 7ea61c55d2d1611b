/*
 * Builds the body for camera/favorite/add, sending the list of camera ids as a JSON array under
 * params.cameraIds. Replies are accepted but not read: getResult returns null and both subclass
 * handlers are empty.
 */
package com.dalsabex.ivms.isp.http.request;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalsabex.ivms.isp.http.callback.CameraFavoriteListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CameraFavoriteAddRequest extends BaseRequest {

    private CameraFavoriteListener callback;
    /**
     * Public and replaceable through setCameraIds; a null or empty list makes toParamString send
     * only the envelope.
     */
    public List<Integer> cameraIds = new ArrayList();

    public List<Integer> getCameraIds() {

        return this.cameraIds;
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

    public void setCameraIds(List<Integer> cameraIds) {

        this.cameraIds = cameraIds;
    }

    public CameraFavoriteAddRequest(CameraFavoriteListener callback) {

        this.callback = callback;
    }

    @Override
    public String toParamString() {

        JSONObject paraJson = buildRequestJson();
        // With no ids, the body has neither method nor params, only id and system from
        // buildRequestJson.
        if ((this.cameraIds == null) || (this.cameraIds.isEmpty())) {
            return paraJson.toJSONString();
        }
        try {
            paraJson.put("method", "camera/favorite/add");
            JSONObject jsonParas = new JSONObject();
            JSONArray jsonArrayCameraIds = new JSONArray();
            // Ids are copied in list order, e.g. [3, 7] becomes "cameraIds":[3,7].
            jsonArrayCameraIds.addAll(this.cameraIds);
            jsonParas.put("cameraIds", jsonArrayCameraIds);
            paraJson.put("params", jsonParas);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return paraJson.toJSONString();
    }
}
