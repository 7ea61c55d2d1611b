// Stand-in for Tencent X5's WebView: a frame holding a system android.webkit.WebView, with the X5
// settings and clients handed on to it.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

public class WebView extends FrameLayout {
    private final android.webkit.WebView webView;
    private final WebSettings settings;

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new android.webkit.WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        settings = new WebSettings(webView.getSettings());
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void reload() {
        webView.reload();
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public void destroy() {
        webView.destroy();
    }

    public void setWebViewClient(final WebViewClient client) {
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, final android.webkit.SslErrorHandler handler,
                    android.net.http.SslError error) {
                // The system's certificate error is not passed on: the client gets an empty
                // SslError and a handler that can only cancel, whereas X5 hands over an SslError
                // describing the error and a handler that can also proceed.
                client.onReceivedSslError(WebView.this, new SslErrorHandler() {
                    @Override
                    public void cancel() {
                        handler.cancel();
                    }
                }, new SslError() {
                });
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        webView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                return client.getVideoLoadingProgressView();
            }

            @Override
            public void onCloseWindow(android.webkit.WebView window) {
                client.onCloseWindow(WebView.this);
            }

            @Override
            public void onShowCustomView(View view, final CustomViewCallback callback) {
                client.onShowCustomView(view, new IX5WebChromeClient.CustomViewCallback() {
                    @Override
                    public void onCustomViewHidden() {
                        callback.onCustomViewHidden();
                    }
                });
            }

            @Override
            public void onHideCustomView() {
                client.onHideCustomView();
            }
        });
    }
}
