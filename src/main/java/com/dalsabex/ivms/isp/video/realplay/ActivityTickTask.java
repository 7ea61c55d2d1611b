/*
 * Timer task for RealPlayActivity: while the center play button is visible it counts hideCounter
 * up, stopping at 5, and on every run it posts message 200 to the activity.
 */
package com.dalsabex.ivms.isp.video.realplay;

import android.view.View;

import java.util.TimerTask;

class ActivityTickTask extends TimerTask {

    final RealPlayActivity activity;

    ActivityTickTask(RealPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.centerPlayButton.getVisibility() == View.VISIBLE) {
            if (activity.hideCounter < 5) {
                activity.hideCounter++;
            }
        }

        activity.sendMessage(200, 0, 0);
    }

}
