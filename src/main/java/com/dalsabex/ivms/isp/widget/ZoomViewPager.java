package com.dalsabex.ivms.isp.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager of zoomable images: a two-finger gesture on a page goes to the image, not to paging.
 */
public class ZoomViewPager extends ViewPager {

    public ZoomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            super.onInterceptTouchEvent(ev);
            return false;
        }
        return ev.getPointerCount() < 2 && super.onInterceptTouchEvent(ev);
    }
}
