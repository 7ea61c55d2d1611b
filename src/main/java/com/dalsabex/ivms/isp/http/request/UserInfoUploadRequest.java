/*
 * Uploads a login account and phone number under method user/info/upload and reports start,
 * success or failure to a UserInfoUploadListener. The setters store the two values for
 * toParamString to read. onSuccess reports success for every response this callback delivers
 * without reading its code or body. getResult always returns null.
 */
package com.dalsabex.ivms.isp.http.request;

import com.alibaba.fastjson.JSONObject;
import com.dalsabex.ivms.isp.http.callback.UserInfoUploadListener;

import org.apache.http.Header;

public class UserInfoUploadRequest extends BaseRequest {

    private UserInfoUploadListener listener;
    private String loginAccount;
    private String phoneNumber;
    
    public UserInfoUploadRequest(UserInfoUploadListener listener) {
        this.listener = listener;
    }
    
    @Override
    public <T> T getResult() {
        return null;
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, String arg2) {
        if (listener != null) {
            listener.onUserInfoUploadFailed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (listener != null) {
            listener.onUserInfoUploadStart();
        }
    }

    @Override
    public void onSuccess(int arg0, Header[] arg1, String arg2, JSONObject arg3) {
        // The code and body in arg3 are ignored here; even a null body counts as success.
        if (listener != null) {
            listener.onUserInfoUploadSuccess();
        }
    }
    
    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toParamString() {
        JSONObject obj = buildRequestJson();
        // The id is the current time in milliseconds.
        obj.put("id", System.currentTimeMillis());
        obj.put("method", "user/info/upload");
        
        JSONObject params = new JSONObject();
        // fastjson's default serialization drops keys with null values, so an unset account or
        // number is missing from the text.
        params.put("loginAccount", loginAccount);
        params.put("phoneNumber", phoneNumber);
        
        obj.put("params", params);
        return obj.toJSONString();
    }

}
