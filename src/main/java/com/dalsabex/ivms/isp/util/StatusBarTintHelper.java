package com.dalsabex.ivms.isp.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the area under a translucent status bar with a view of the status bar's height, added to
 * the window's decor view.
 */
public class StatusBarTintHelper {
    private final View tintView;

    public StatusBarTintHelper(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        tintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getStatusHeight(activity));
        params.gravity = android.view.Gravity.TOP;
        tintView.setLayoutParams(params);
        tintView.setVisibility(View.GONE);
        decorView.addView(tintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** A resource id of 0 clears the tint. */
    public void setStatusBarTintResource(int res) {
        tintView.setBackgroundResource(res);
    }
}
