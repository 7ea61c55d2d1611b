/*
 * Gesture callback that toggles RealPlayView's center play button on each single tap-up and
 * returns true so the tap counts as handled.
 */
package com.dalsabex.ivms.isp.video.realplay;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SingleTapListener
        extends GestureDetector.SimpleOnGestureListener {
    final RealPlayView playView;

    SingleTapListener(RealPlayView realPlayView) {
        playView = realPlayView;
    }

    public boolean onSingleTapUp(MotionEvent motionevent) {
        playView.toggleCenterPlayButton();
        return true;
    }


}
