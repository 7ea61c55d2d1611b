/*
 * A FrameLayout that plays a message video inline. It inflates a layout holding a surface, a cover
 * image, a play button, a progress bar and a seek bar. A tap on the play button either starts the
 * stored URL through a VideoPlayer or toggles pause. Visibility changes requested through reset,
 * stop and the two visibility setters are posted to a handler on the main looper. Message 1
 * restores the cover state, 2 sets the progress bar visibility and 3 sets the seek bar visibility,
 * each taken from arg1.
 */
package com.dalsabex.ivms.isp.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.dalsabex.ivms.isp.message.VideoPlayer;
import com.dalsabex.ivms.isp.util.WeakHandler;
import com.hikvision.ivms.isp.R;

public class MsgVideoView extends FrameLayout implements SurfaceHolder.Callback,
        View.OnClickListener
{
    /**
     * Handler on the main looper that applies view changes to its owning MsgVideoView; a message
     * is ignored once getOwner returns null.
     */
    private static class MsgVideoHandler extends WeakHandler<MsgVideoView>
    {
        public void handleMessage(Message message)
        {
            MsgVideoView msgvideoview = getOwner();
            if (msgvideoview != null)
            {
                switch (message.what)
                {
                // Case 1 returns to the idle cover: surface hidden, cover and large play button
                // shown, and seek bar reset to 0 and hidden.
                case 1:
                    msgvideoview.surfaceView.setVisibility(View.GONE);
                    msgvideoview.coverImage.setVisibility(View.VISIBLE);
                    msgvideoview.progressBar.setVisibility(View.GONE);
                    msgvideoview.playButton.setVisibility(View.VISIBLE);
                    msgvideoview.playButton
                            .setBackgroundResource(R.drawable.btn_video_play_large_sel);
                    msgvideoview.seekBar.setProgress(0);
                    msgvideoview.seekBar.setVisibility(View.GONE);
                    break;

                case 2:
                    // arg1 carries a View visibility constant such as View.VISIBLE or View.GONE.
                    msgvideoview.progressBar.setVisibility(message.arg1);
                    break;

                case 3:
                    msgvideoview.seekBar.setVisibility(message.arg1);
                    break;

                default:
                    break;
                }
            }
        }

        public MsgVideoHandler(MsgVideoView msgvideoview)
        {
            // Tied to the main looper, so a message sent from another thread still updates the
            // views on the UI thread.
            super(Looper.getMainLooper(), msgvideoview);
        }
    }

    private Context context;
    public ImageView coverImage;
    private Handler handler;
    public ProgressBar progressBar;
    public ImageView playButton;
    private String playUrl;
    /**
     * Created on the first play tap and set to null by stop, so the next tap after a stop calls
     * initPlayer again.
     */
    VideoPlayer player;
    public SeekBar seekBar;
    public SurfaceView surfaceView;

    public MsgVideoView(Context context)
    {
        super(context);
        initViews(context);
    }

    public MsgVideoView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        initViews(context);
    }

    public MsgVideoView(Context context, AttributeSet attributeset, int defStyleAttr)
    {
        super(context, attributeset, defStyleAttr);
        initViews(context);
    }

    @SuppressLint({ "NewApi" })
    public MsgVideoView(Context context, AttributeSet attributeset, int defStyleAttr,
                        int defStyleRes)
    {
        super(context, attributeset, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context)
    {
        this.context = context;

        LayoutInflater inflater = ((LayoutInflater) context
                .getSystemService("layout_inflater"));
        // Inflated with attachToRoot false so it can be added below with its own layout params.
        View childView = inflater
                .inflate(R.layout.msg_video_layout, this, false);
        surfaceView = (SurfaceView) childView
                .findViewById(R.id.message_video_surfaceview);
        progressBar = (ProgressBar) childView
                .findViewById(R.id.message_video_progressbar);
        coverImage = (ImageView) childView.findViewById(R.id.message_cover);
        playButton = (ImageView) childView
                .findViewById(R.id.message_cover_play_btn);
        seekBar = (SeekBar) childView.findViewById(R.id.message_video_seekbar);
        playButton.setOnClickListener(this);

        surfaceView.setOnTouchListener(new MsgVideoViewTouchListener(this));

        SurfaceHolder surfaceholder = surfaceView.getHolder();
        surfaceholder.addCallback(this);
        surfaceholder.setType(3);

        // -1 is MATCH_PARENT for both dimensions, so the inflated content fills this view.
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
                -1, -1);

        addView(childView, layoutparams);
    }

    public String getPlayUrl()
    {
        return playUrl;
    }

    public void onClick(View view)
    {
        switch (view.getId())
        {
        default:
            return;

        case R.id.message_cover_play_btn:
            // A visible cover means playback has not started: switch to the surface, show the
            // progress bar and play the stored URL, creating the player on first use.
            if (coverImage.getVisibility() == View.VISIBLE)
            {
                surfaceView.setVisibility(View.VISIBLE);
                coverImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);

                if (player == null)
                {
                    player = VideoPlayer.initPlayer(this);
                }

                player.playUrl(playUrl);
            }
            else if (coverImage.getVisibility() == View.GONE && player != null)
            {
                if (player.isPlaying())
                {
                    player.pause();
                }
                else
                {
                    player.start();
                }
                playButton.setVisibility(View.GONE);
            }
            break;
        }
    }

    public void reset()
    {
        if (handler == null)
        {
            handler = new MsgVideoHandler(this);
        }
        handler.sendEmptyMessage(1);
    }

    public void setPlayUrl(String s)
    {
        // A visible progress bar marks a load in progress, and the play button is kept hidden
        // then.
        if (progressBar != null
                && progressBar.getVisibility() == View.VISIBLE
                && playButton != null)
        {
            playButton.setVisibility(View.GONE);
        }

        // A non-empty earlier URL with a live player means that URL may still be playing, so it is
        // stopped before the URL is replaced. The new URL plays only on the next play tap.
        if (!TextUtils.isEmpty(playUrl) && player != null)
        {
            player.stop();
        }

        playUrl = s;
    }

    public void setProgressBarVisibility(int visibility)
    {
        if (handler == null)
        {
            handler = new MsgVideoHandler(this);
        }

        // Message.obtain takes a message from the shared pool; arg1 carries the visibility to
        // apply.
        Message msg = Message.obtain();
        msg.what = 2;
        msg.arg1 = visibility;
        handler.sendMessage(msg);
    }

    public void setSeekBarVisibility(int visibility)
    {
        if (handler == null)
        {
            handler = new MsgVideoHandler(this);
        }

        Message msg = Message.obtain();
        msg.what = 3;
        msg.arg1 = visibility;
        handler.sendMessage(msg);
    }

    public void stop()
    {
        // Only the reference is cleared here; the UI then returns to the cover through message 1,
        // the same as reset.
        player = null;

        if (handler == null)
        {
            handler = new MsgVideoHandler(this);
        }

        handler.sendEmptyMessage(1);
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k)
    {

    }

    public void surfaceCreated(SurfaceHolder surfaceholder)
    {

    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder)
    {

    }
}
