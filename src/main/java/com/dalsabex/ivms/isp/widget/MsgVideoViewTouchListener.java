/*
 * A touch handler for a video view shows or hides the play button when a finger lifts, picking the
 * play or stop icon from the player's state; every touch is consumed.
 */
package com.dalsabex.ivms.isp.widget;

import android.view.MotionEvent;
import android.view.View;

import com.hikvision.ivms.isp.R;

class MsgVideoViewTouchListener implements View.OnTouchListener
{
    final MsgVideoView videoView;

    MsgVideoViewTouchListener(MsgVideoView videoView)
    {
        this.videoView = videoView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // 如果图片展示可见时视频区域触摸不响应
        if (videoView.coverImage.getVisibility() == View.VISIBLE)
        {
            // While the cover image shows, touches are taken and nothing changes.
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // While loading, a lift only hides the play button and never shows it.
            if (videoView.progressBar != null && videoView.progressBar.getVisibility() == View.VISIBLE)
            {
                if (videoView.playButton.getVisibility() == View.VISIBLE)
                {
                    videoView.playButton.setVisibility(View.GONE);
                }
            }
            else
            {
                if (videoView.player != null)
                {
                    // The icon is chosen before the visibility flips, so a shown button matches
                    // the current state.
                    if (videoView.player.isPlaying())
                    {
                        videoView.playButton.setBackgroundResource(R.drawable.btn_video_stop_large);
                    }
                    else
                    {
                        videoView.playButton.setBackgroundResource(R.drawable.btn_video_play_large_sel);
                    }
                }

                if (videoView.playButton.getVisibility() == View.VISIBLE)
                {
                    videoView.playButton.setVisibility(View.GONE);
                }
                else
                {
                    videoView.playButton.setVisibility(View.VISIBLE);
                }
            }
        }

        // Returning true keeps the later events of the gesture coming to this listener.
        return true;
    }
}
