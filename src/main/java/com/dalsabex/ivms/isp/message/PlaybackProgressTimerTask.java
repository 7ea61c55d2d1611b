/*
 * The same periodic check as PlaybackProgressTask. onPrepared creates this kind when no task is
 * present, and it pings the progress handler once per tick while playback runs undisturbed.
 */
package com.dalsabex.ivms.isp.message;

import java.util.TimerTask;

class PlaybackProgressTimerTask extends TimerTask {

    final VideoPlayer player;

    PlaybackProgressTimerTask(VideoPlayer player){
        this.player = player;
    }

    public void run() {
        if (this.player.mediaPlayer != null && !this.player.seeking) {
            try {
                if (this.player.mediaPlayer.isPlaying() && !this.player.seekBar.isPressed()) {
                    this.player.progressHandler.removeMessages(0);
                    this.player.progressHandler.sendEmptyMessage(0);
                }
            } catch (IllegalStateException ex) {
                // isPlaying throws IllegalStateException in some player states. The tick is then
                // skipped, and the check runs again on the next one.
                ex.printStackTrace();
            }
        }

    }

}
