// Stand-in for zhy autolayout's AutoUtils: scales a view tree laid out in design pixels to the screen,
// by the screen width over the manifest's meta-data "design_width"; without it views keep their sizes.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class AutoUtils {

    private AutoUtils() {
    }

    public static void auto(View view) {
        float scale = scale(view.getContext());
        if (scale != 1f) scaleTree(view, scale);
    }

    private static float scale(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            int designWidth = meta == null ? 0 : meta.getInt("design_width");
            return designWidth > 0 ? context.getResources().getDisplayMetrics().widthPixels / (float) designWidth : 1f;
        } catch (PackageManager.NameNotFoundException e) {
            return 1f;
        }
    }

    private static void scaleTree(View view, float scale) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) lp.width = (int) (lp.width * scale);
            if (lp.height > 0) lp.height = (int) (lp.height * scale);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
                m.setMargins((int) (m.leftMargin * scale), (int) (m.topMargin * scale),
                        (int) (m.rightMargin * scale), (int) (m.bottomMargin * scale));
            }
        }
        view.setPadding((int) (view.getPaddingLeft() * scale), (int) (view.getPaddingTop() * scale),
                (int) (view.getPaddingRight() * scale), (int) (view.getPaddingBottom() * scale));
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * scale);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) scaleTree(group.getChildAt(i), scale);
        }
    }
}
