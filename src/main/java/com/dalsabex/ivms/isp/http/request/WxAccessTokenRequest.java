/*
 * Fetches a Wx access token and delivers it to a WxAccessTokenListener. toParamString returns
 * null, so this request adds no JSON parameters of its own. onSuccess reparses the raw response
 * text when there is any, and otherwise uses the parsed object. It maps the result to
 * WxAccessToken and passes it on. Only a missing body reaches onFailed. getResult applies the same
 * two-step parse to getResponseStr.
 */
package com.dalsabex.ivms.isp.http.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalsabex.ivms.isp.data.WxAccessToken;
import com.dalsabex.ivms.isp.http.callback.WxAccessTokenListener;

import org.apache.http.Header;

public class WxAccessTokenRequest extends BaseRequest {

    private WxAccessTokenListener listener;
    
    public WxAccessTokenRequest(WxAccessTokenListener listener) {
        this.listener = listener;
    }
    
    @Override
    public WxAccessToken getResult() {
        // Null when there is no stored text or when either parse step throws.
        WxAccessToken data = null;
        String raw = getResponseStr();
        JSONObject object = null;
        if (raw != null) {
            try {
                object = JSON.parseObject(raw);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            if (object != null) {
                data = JSON.toJavaObject(object, WxAccessToken.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, String arg2) {
        if (listener != null) {
            // arg0 is forwarded as the error code.
            listener.onFailed(arg0);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void onSuccess(int arg0, Header[] arg1, String arg2, JSONObject arg3) {
        // Prefer the raw response text; fall back to the already parsed object
        JSONObject data = arg3;
        if (arg2 != null) {
            try {
                data = JSON.parseObject(arg2);
            } catch (JSONException e) {
                // If the raw text fails to parse, data keeps arg3, so the parsed object serves as
                // the fallback.
                e.printStackTrace();
            }
        }
        if (data != null) {
            WxAccessToken token = null;
            try {
                token = JSON.toJavaObject(data, WxAccessToken.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (listener != null) {
                // token is null if mapping threw, yet the listener still gets onSuccess and must
                // check for null.
                listener.onSuccess(token);
            }
        } else {
            if (listener != null) {
                listener.onFailed(arg0);
            }
        }
    }

    @Override
    public String toParamString() {
        // No parameters are built for this request.
        return null;
    }

}
