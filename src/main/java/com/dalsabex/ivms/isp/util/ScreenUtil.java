/*
 * Looks up the platform's status bar height dimension and returns it in pixels.
 */
package com.dalsabex.ivms.isp.util;

import android.content.Context;

/** <em>屏幕工具</em> */
public final class ScreenUtil {

    /** 状态栏高度（像素），取不到时为0 */
    public static int getStatusHeight(Context context) {
        // getIdentifier returns 0 when no such resource exists, and the height is then 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
