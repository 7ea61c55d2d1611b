package com.dalsabex.ivms.isp.video.realplay;

import android.view.View;

import java.util.TimerTask;

class ActivityTickTask extends TimerTask {

    final RealPlayActivity activity;

    ActivityTickTask(RealPlayActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the Timer thread. The count stops at 5 and grows only while the controls are
     * visible.
     */
    @Override
    public void run() {
        if (activity.controlView.getVisibility() == View.VISIBLE) {
            if (activity.visibleTickCount < 5) {
                activity.visibleTickCount++;
            }
        }

        activity.sendMessage(200, 0, 0);
    }

}
