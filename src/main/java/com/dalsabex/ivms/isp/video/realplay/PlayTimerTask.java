package com.dalsabex.ivms.isp.video.realplay;

import java.util.TimerTask;

class PlayTimerTask extends TimerTask {
    final RealPlayView playView;

    PlayTimerTask(RealPlayView realPlayView) {
        playView = realPlayView;
    }

    public void run() {
        // Counts up to 5 ticks while the center button is VISIBLE (0). Message 200 is sent on
        // every tick regardless.
        if (playView.centerPlayButton.getVisibility() == 0
                && playView.idleCounter < 5) {
            playView.idleCounter = 1 + playView.idleCounter;
        }
        playView.sendMessage(200, 0, 0);
    }
}
