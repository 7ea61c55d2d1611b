package com.dalsabex.ivms.isp.video.realplay;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TapToggleListener extends GestureDetector.SimpleOnGestureListener {

    final RealPlayActivity activity;

    TapToggleListener(RealPlayActivity activity) {
        this.activity = activity;
    }

    /**
     * Returning true marks the tap as handled, and every single tap calls toggleCenterButton.
     */
    public boolean onSingleTapUp(MotionEvent event) {
        activity.toggleCenterButton();
        return true;
    }
}
