/*
 * Runnable that writes a random percentage into RealPlayView's loading text: baseValue plus a
 * value from 0 to 19, so a base of 60 shows 60% to 79%. It does nothing while loadingText is null.
 */
package com.dalsabex.ivms.isp.video.realplay;

import android.widget.TextView;

import java.util.Random;

class RandomPercentUpdater implements Runnable {
    final RealPlayView playView;
    final int baseValue;

    RandomPercentUpdater(RealPlayView realPlayView, int i) {
        playView = realPlayView;
        baseValue = i;
    }

    public void run() {
        if (playView.loadingText != null) {
            Random random = new Random();
            TextView textView = playView.loadingText;
            textView.setText((new StringBuilder())
                    .append(random.nextInt(20) + baseValue)
                    .append("%").toString());
        }
    }
}
