/*
 * Lets the user drag the play view upward to close it. A press records the view's height and the
 * raw touch Y. Upward moves shift the view up through a negative top margin. Release either fires
 * the close button or snaps the view back. Downward moves and other actions return false, so they
 * are not consumed. Drag state lives in RealPlayView's dragStartHeight and dragStartY fields, so a
 * DOWN must set them before MOVE or UP reads them.
 */
package com.dalsabex.ivms.isp.video.realplay;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hikvision.ivms.isp.R;

class PullCloseTouchListener implements View.OnTouchListener {
    final RealPlayView playView;

    PullCloseTouchListener(RealPlayView realPlayView) {
        playView = realPlayView;
    }

    public boolean onTouch(View view, MotionEvent motionevent) {
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN) {
            playView.closeButton.setPressed(true);
            playView.dragStartHeight = playView.getHeight();
            playView.dragStartY = (int) motionevent.getRawY();
        } else if (motionevent.getAction() == MotionEvent.ACTION_MOVE) {
            int currentY = (int) motionevent.getRawY();
            if (playView.dragStartY > currentY) {
                ViewGroup.MarginLayoutParams marginlayoutparams = new ViewGroup.MarginLayoutParams(playView.getLayoutParams());
                // This is always negative here. For example, a start of 500 and a current Y of 420
                // give topMargin -80, which lifts the view by 80 px.
                marginlayoutparams.topMargin = currentY - playView.dragStartY;
                RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(marginlayoutparams);
                playView.setLayoutParams(layoutparams);
            } else {
                return false;
            }
        } else if (motionevent.getAction() == MotionEvent.ACTION_UP) {
            int currentY = (int) motionevent.getRawY();
            // Closes once the drag covers a third of the starting height: with a height of 900,
            // the release must be 300 px or more above the press point.
            if (playView.dragStartY - currentY >= playView.dragStartHeight / 3) {
                playView.closeButton.performClick();
            } else if (view.getId() == R.id.realplay_close_btn && Math.abs(playView.dragStartY - currentY) < 2) {
                playView.closeButton.performClick();
            }
            // The view goes back to top margin 0 and the button is unpressed whether or not close
            // fired.
            ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(playView.getLayoutParams());
            marginParams.topMargin = 0;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
            playView.setLayoutParams(layoutParams);
            playView.closeButton.setPressed(false);
        } else {
            return false;
        }
        return true;
    }


}
