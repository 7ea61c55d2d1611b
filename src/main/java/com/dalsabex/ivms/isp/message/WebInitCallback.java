/*
 * A pre-init callback from the web SDK. When view initialization finishes, it calls
 * postWebViewInit on the activity, and core initialization finishing does nothing.
 */
package com.dalsabex.ivms.isp.message;

import com.tencent.smtt.sdk.QbSdk;

class WebInitCallback implements QbSdk.PreInitCallback {

    final MsgWebActivity activity;

    WebInitCallback(MsgWebActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCoreInitFinished() {
    }

    @Override
    public void onViewInitFinished() {
        this.activity.postWebViewInit();
    }

}
