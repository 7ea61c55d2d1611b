/*
 * Keeps one shared IWXAPI and forwards calls to it; setApi has to run before isWXAppInstalled or
 * sendReq is called.
 */
package com.dalsabex.ivms.isp.wechat;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Holds the WeChat API registered by the application at start.
 */
public final class WechatApiHolder {
    private static final WechatApiHolder INSTANCE = new WechatApiHolder();
    /**
     * Null until setApi is called; each later call replaces it.
     */
    private IWXAPI api;

    public static WechatApiHolder instance() {
        return INSTANCE;
    }

    public void setApi(IWXAPI api) {
        this.api = api;
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    public boolean sendReq(BaseReq req) {
        return api.sendReq(req);
    }
}
