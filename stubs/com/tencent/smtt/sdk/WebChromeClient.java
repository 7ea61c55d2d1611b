// Stand-in for Tencent X5's WebChromeClient: window and full-screen callbacks of an X5 WebView.
package com.tencent.smtt.sdk;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class WebChromeClient {
    public View getVideoLoadingProgressView() {
        return null;
    }

    public void onCloseWindow(WebView view) {
    }

    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }
}
