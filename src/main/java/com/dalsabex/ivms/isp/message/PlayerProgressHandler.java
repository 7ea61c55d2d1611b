/*
 * Moves the seek bar to the player's current position on the thread whose Looper this handler
 * belongs to. The message content is not read.
 */
package com.dalsabex.ivms.isp.message;

import android.os.Handler;
import android.os.Message;

class PlayerProgressHandler extends Handler {

    final VideoPlayer player;

    PlayerProgressHandler(VideoPlayer player){
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.player.mediaPlayer != null && !this.player.seeking) {
            try {
                int currentPosition = this.player.mediaPlayer.getCurrentPosition();
                int totalDuration = this.player.mediaPlayer.getDuration();
                if (totalDuration > 0) {
                    // Scales milliseconds to the seek bar's range using long arithmetic to avoid
                    // overflow. Position 30000 of 120000 with a max of 100 gives 25. A duration of
                    // zero or less skips the update.
                    long pos = (long) currentPosition * this.player.seekBar.getMax() / totalDuration;
                    this.player.seekBar.setProgress((int) pos);
                }
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }

    }

}
