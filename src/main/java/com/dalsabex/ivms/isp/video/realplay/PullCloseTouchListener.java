package com.dalsabex.ivms.isp.video.realplay;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hikvision.ivms.isp.R;

/**
 * Drag-up-to-close gesture for the play view. It may also sit on the close button itself, which is
 * checked at release.
 */
class PullCloseTouchListener implements View.OnTouchListener {
    final RealPlayView playView;

    PullCloseTouchListener(RealPlayView realPlayView) {
        playView = realPlayView;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        if (motionevent.getAction() == 0) {
            playView.closeButton.setPressed(true);
            // Raw screen Y is used because the view moves during the drag, so a view-relative Y
            // would shift under the finger.
            playView.tempIndex = playView.getHeight();
            playView.tempPercent = (int) motionevent.getRawY();
        } else if (motionevent.getAction() == 2) {
            int i = (int) motionevent.getRawY();
            // Only upward drags move the view. Press at 800 and move to 650 gives topMargin -150.
            // Downward moves return false.
            if (playView.tempPercent > i) {
                ViewGroup.MarginLayoutParams marginlayoutparams = new ViewGroup.MarginLayoutParams(playView.getLayoutParams());
                marginlayoutparams.topMargin = i - playView.tempPercent;
                RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(marginlayoutparams);
                playView.setLayoutParams(layoutparams);
            } else {
                return false;
            }
        } else if (motionevent.getAction() == 1) {
            int j = (int) motionevent.getRawY();
            // Dragging up by a third of the height closes the view. A 900 px view needs 300 px.
            if (playView.tempPercent - j >= playView.tempIndex / 3) {
                playView.closeButton.performClick();
            } else if (view.getId() == R.id.realplay_close_btn && Math.abs(playView.tempPercent - j) < 2) {
                playView.closeButton.performClick();
            }
            // On release the view always snaps back to topMargin 0, even after closing.
            ViewGroup.MarginLayoutParams marginlayoutparams1 = new ViewGroup.MarginLayoutParams(playView.getLayoutParams());
            marginlayoutparams1.topMargin = 0;
            RelativeLayout.LayoutParams layoutparams1 = new RelativeLayout.LayoutParams(marginlayoutparams1);
            playView.setLayoutParams(layoutparams1);
            playView.closeButton.setPressed(false);
        } else {
            return false;
        }
        return true;
    }


}
