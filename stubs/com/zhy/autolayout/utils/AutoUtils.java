// Stand-in for zhy autolayout's AutoUtils: it scales a view tree from a design size to the screen. The app's
// layouts are written in dp and the manifest names no design size (see AutoLayoutActivity), so views keep their sizes.
package com.zhy.autolayout.utils;

import android.view.View;

public final class AutoUtils {

    private AutoUtils() {
    }

    public static void auto(View view) {
    }
}
