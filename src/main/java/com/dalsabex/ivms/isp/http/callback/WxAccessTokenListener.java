package com.dalsabex.ivms.isp.http.callback;

import com.dalsabex.ivms.isp.data.WxAccessToken;

/**
 * onSuccess may receive a null token when the response does not map to WxAccessToken.
 */
public interface WxAccessTokenListener {

    /**
     * 获取微信Access Token成功
     * @param token Access Token
     */
    public void onSuccess(WxAccessToken token);
    /**
     * 获取微信Access Token失败
     * @param errorCode 错误码
     */
    public void onFailed(int errorCode);
    
}
