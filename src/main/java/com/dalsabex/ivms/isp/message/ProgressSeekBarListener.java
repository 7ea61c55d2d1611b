/*
 * Turns a user drag of the seek bar into a seek in the media player, ignoring progress changes
 * made by code.
 */
package com.dalsabex.ivms.isp.message;

import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

class ProgressSeekBarListener implements OnSeekBarChangeListener {

    final VideoPlayer player;

    ProgressSeekBarListener(VideoPlayer player){
        this.player = player;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && this.player.mediaPlayer != null) {
            try {
                // Setting seeking stops the timer and the handler from moving the bar until
                // onSeekComplete clears it. The spinner shows in the meantime.
                this.player.seeking = true;
                if (this.player.videoView != null) {
                    this.player.videoView.setProgressBarVisibility(View.VISIBLE);
                }
                int total = this.player.mediaPlayer.getDuration();
                if (total > 0) {
                    // Maps bar progress back to milliseconds: progress 25 of 100 on a 120000 ms
                    // clip seeks to 30000.
                    int position = total * progress / this.player.seekBar.getMax();
                    this.player.mediaPlayer.seekTo(position);
                }
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
