/*
 * Builds a WeChat web page message with a title, a description and a thumbnail, and sends it
 * through the API held by WechatApiHolder. setApi must therefore have been called on the holder
 * before any method here is used.
 */
package com.dalsabex.ivms.isp.wechat;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * Shares a web page to a WeChat friend or to the moments circle through the registered API.
 */
public final class WeChatShareManager {
    private static final WeChatShareManager INSTANCE = new WeChatShareManager();

    public static WeChatShareManager instance() {
        return INSTANCE;
    }

    public boolean isWXAppInstalled() {
        return WechatApiHolder.instance().isWXAppInstalled();
    }

    public boolean sendWebPageToWX(boolean timeline, String url, Bitmap thumb, String title, String description) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time makes the transaction tag differ from one send to the next.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // When timeline is true the page goes to the moments circle (WXSceneTimeline); otherwise
        // it goes to a single chat (WXSceneSession).
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return WechatApiHolder.instance().sendReq(req);
    }
}
