// Stand-in for the Ezviz SDK's WebViewEx: a plain android.webkit.WebView.
package com.videogo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebViewEx extends WebView {
    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
