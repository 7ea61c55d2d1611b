/*
 * Public fields whose names match the response's keys, with getters only for openid and unionid.
 */
package com.dalsabex.ivms.isp.data;

/**
 * 微信 OAuth access_token 应答
 */
public class WxAccessToken {

    public String access_token;
    public String openid;
    public String unionid;

    public String getUnionid() {
        return unionid;
    }

    public String getOpenId() {
        return openid;
    }
}
