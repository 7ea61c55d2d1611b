/*
 * Writes a loading percentage into RealPlayActivity's loadingText, if that view exists.
 */
package com.dalsabex.ivms.isp.video.realplay;

import android.widget.TextView;

import java.util.Random;

class PercentTextUpdater implements Runnable {

    final RealPlayActivity activity;

    final int percent;

    PercentTextUpdater(RealPlayActivity activity, int percent) {
        this.activity = activity;
        this.percent = percent;
    }

    @Override
    public void run() {

        if (activity.loadingText != null) {
            Random r = new Random();
            TextView view = activity.loadingText;
            // The two ints are added before "%" is joined, so base 40 with random offset 7 shows
            // "47%".
            view.setText(r.nextInt(20) + percent + "%");
        }
    }

}
