/*
 * Runs web screen setup steps on the given Looper. Message 1 calls initViews, message 2 calls
 * postWebViewInit, and any other code is ignored.
 */
package com.dalsabex.ivms.isp.message;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WebActivityHandler extends Handler {

    final MsgWebActivity activity;

    WebActivityHandler(MsgWebActivity activity, Looper looper){
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            this.activity.initViews();
            break;
        case 2:
            this.activity.postWebViewInit();
            break;
        default:
            break;
        }

        super.handleMessage(msg);

    }

}
