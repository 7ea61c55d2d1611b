package com.dalsabex.ivms.isp.video.realplay;

import android.view.View;

import java.util.TimerTask;

class PlayTimerTask extends TimerTask {
    final RealPlayView playView;

    PlayTimerTask(RealPlayView realPlayView) {
        playView = realPlayView;
    }

    public void run() {
        // Counts up to 5 ticks while the center button is VISIBLE. Message 200 is sent on every
        // tick regardless.
        if (playView.centerPlayButton.getVisibility() == View.VISIBLE
                && playView.idleCounter < 5) {
            playView.idleCounter = 1 + playView.idleCounter;
        }
        playView.sendMessage(200, 0, 0);
    }
}
