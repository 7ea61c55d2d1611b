/*
 * A timer task that asks the progress handler to refresh the seek bar. It does so only while the
 * player is playing, is not seeking, and its seek bar is not being pressed.
 */
package com.dalsabex.ivms.isp.message;

import java.util.TimerTask;

class PlaybackProgressTask extends TimerTask {

    final VideoPlayer player;

    PlaybackProgressTask(VideoPlayer player){
        this.player = player;
    }

    public void run() {
        if (this.player.mediaPlayer != null && !this.player.seeking) {
            try {
                if (this.player.mediaPlayer.isPlaying() && !this.player.seekBar.isPressed()) {
                    // This runs on the timer thread, so it only posts message 0. Removing any
                    // pending one first keeps at most one update queued.
                    this.player.progressHandler.removeMessages(0);
                    this.player.progressHandler.sendEmptyMessage(0);
                }
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
    }

}
