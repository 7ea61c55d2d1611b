// Stand-in for Tencent X5's WebSettings: the settings of the system WebView behind an X5 WebView.
package com.tencent.smtt.sdk;

public class WebSettings {
    public enum LayoutAlgorithm { NORMAL, NARROW_COLUMNS }

    public enum PluginState { ON_DEMAND }

    public enum RenderPriority { NORMAL }

    private final android.webkit.WebSettings settings;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean enabled) {
        settings.setJavaScriptCanOpenWindowsAutomatically(enabled);
    }

    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    public void setSupportZoom(boolean support) {
        settings.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        settings.setBuiltInZoomControls(enabled);
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    public void setSupportMultipleWindows(boolean support) {
        settings.setSupportMultipleWindows(support);
    }

    /** The system WebView has no application cache any more: accepted, no effect. */
    public void setAppCacheEnabled(boolean enabled) {
    }

    public void setDatabaseEnabled(boolean enabled) {
        settings.setDatabaseEnabled(enabled);
    }

    public void setDomStorageEnabled(boolean enabled) {
        settings.setDomStorageEnabled(enabled);
    }

    public void setGeolocationEnabled(boolean enabled) {
        settings.setGeolocationEnabled(enabled);
    }

    /** The system WebView has no plugins any more: accepted, no effect. */
    public void setPluginState(PluginState state) {
    }

    /** The system WebView renders at one priority: accepted, no effect. */
    public void setRenderPriority(RenderPriority priority) {
    }

    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    public void setUserAgentString(String userAgent) {
        settings.setUserAgentString(userAgent);
    }
}
