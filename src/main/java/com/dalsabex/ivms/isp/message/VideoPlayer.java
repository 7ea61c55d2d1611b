/*
 * Plays one message video inside a MsgVideoView and keeps its seek bar in step. The static
 * instance field holds the current player. initPlayer, recylePlayer and stop hand players to a
 * single background thread, which stops and releases them away from the caller's thread. Calls go
 * initPlayer, then playUrl, whose asynchronous prepare ends in onPrepared; that starts playback
 * and a one-second timer whose task posts to progressHandler, which moves the seek bar. The
 * seeking flag is set by the seek bar listener and cleared in onSeekComplete, and it pauses those
 * updates during a seek.
 */
package com.dalsabex.ivms.isp.message;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.dalsabex.ivms.isp.widget.MsgVideoView;
import com.hikvision.ivms.isp.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayer implements OnBufferingUpdateListener, OnCompletionListener, OnPreparedListener,
                                OnSeekCompleteListener {

    // Releases replaced players on a background thread.
    private static class PlayerReleaseThread extends Thread {

        private final Object                         lock             = new Object();
        /**
         * Created on first use and guarded by lock. The most recently queued player is released
         * first.
         */
        private ArrayList<VideoPlayer>               pendingPlayers;
        private boolean                              running          = true;

        public PlayerReleaseThread(){
        }

        @Override
        public void interrupt() {
            // Clearing running makes the loop end after its current pass. super.interrupt also
            // breaks a pending wait, which ends the loop through the catch.
            this.running = false;
            super.interrupt();
        }

        @Override
        public void run() {
            while (running) {
                try {
                    synchronized (lock) {
                        // Sleeps only while the queue is empty, and a notify from stopVideoPlayer
                        // wakes it.
                        if (pendingPlayers == null || pendingPlayers.isEmpty()) {
                            lock.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    running = false;
                    break;
                }

                VideoPlayer player = null;
                synchronized (lock) {
                    // The lock is held only to take a player off the queue. release runs outside
                    // it, so callers queuing players are not blocked by a slow release.
                    if (pendingPlayers != null && !pendingPlayers.isEmpty()) {
                        player = pendingPlayers.remove(pendingPlayers.size() - 1);
                    }
                }
                if (player != null) {
                    player.release();
                }

            }
        }

        public void stopVideoPlayer(VideoPlayer player) {
            if (player != null) {
                synchronized (lock) {
                    if (pendingPlayers == null) {
                        pendingPlayers = new ArrayList<VideoPlayer>();
                    }
                    pendingPlayers.add(player);
                    lock.notify();
                }
            }
        }

    }

    /**
     * The current player, guarded by the static lock together with releaser.
     */
    private static VideoPlayer      instance;
    private static PlayerReleaseThread releaser;
    private static final Object     lock             = new Object();
    public MediaPlayer              mediaPlayer;
    private int                     videoWidth;
    private int                     videoHeight;
    MsgVideoView                     videoView;
    private ProgressBar             progressBar;
    SeekBar                         seekBar;
    boolean                         seeking          = false;
    /**
     * Created with no Looper argument, so it posts to the thread that builds the player, and that
     * thread must have a Looper.
     */
    Handler                         progressHandler  = new PlayerProgressHandler(this);
    TimerTask                       progressTask     = new PlaybackProgressTask(this);
    /**
     * A Timer starts its own thread when constructed. release cancels it, and onPrepared makes a
     * new one when needed.
     */
    private Timer                   progressTimer    = new Timer();

    public VideoPlayer(MsgVideoView videoView){
        this.videoView = videoView;
        SurfaceView videoSurfaceView = (SurfaceView) this.videoView.findViewById(R.id.message_video_surfaceview);
        SurfaceHolder videoSurfaceHolder = videoSurfaceView.getHolder();
        this.progressBar = (ProgressBar) this.videoView.findViewById(R.id.message_video_progressbar);
        this.seekBar = (SeekBar) this.videoView.findViewById(R.id.message_video_seekbar);
        this.seekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(this));
        // A failure while creating or configuring the media player is only logged, which can leave
        // the player null or only partly set up.
        try {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setDisplay(videoSurfaceHolder);
            this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            this.mediaPlayer.setOnBufferingUpdateListener(this);
            this.mediaPlayer.setOnSeekCompleteListener(this);
            this.mediaPlayer.setOnPreparedListener(this);
            this.mediaPlayer.setOnCompletionListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called only from the release thread. It cancels the timer and task first so no further ticks
     * are scheduled, then stops and frees the media player and drops the view references.
     */
    private void release() {

        if (this.progressTimer != null) {
            this.progressTimer.cancel();
            this.progressTimer = null;
        }

        if (this.progressTask != null) {
            this.progressTask.cancel();
            this.progressTask = null;
        }

        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        this.progressBar = null;
        this.seekBar = null;

        if (this.videoView != null) {
            this.videoView.stop();
            this.videoView = null;
        }

    }

    /**
     * Queues the current player, if any, for release, starting the release thread the first time
     * it is needed, then makes the new player current. The new player's Handler binds when it is
     * constructed, so call this on a thread with a Looper.
     */
    public static VideoPlayer initPlayer(MsgVideoView msgVideoView) {
        synchronized (lock) {
            if (instance != null) {
                if (releaser == null) {
                    releaser = new PlayerReleaseThread();
                    releaser.start();
                }
                releaser.stopVideoPlayer(instance);
            }
            instance = new VideoPlayer(msgVideoView);
            return instance;
        }
    }

    /**
     * stop queues the current player. Clearing instance afterwards keeps a later initPlayer from
     * queuing it a second time.
     */
    public static void recylePlayer() {
        synchronized (lock) {
            if (instance != null) {
                instance.stop();
                instance = null;
            }
        }
    }

    public boolean isPlaying() {

        // Reports false when there is no player, or when the player is in a state where isPlaying
        // throws.
        boolean playing = false;
        if (this.mediaPlayer != null) {
            try {
                playing = this.mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
            }
        }
        return playing;

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        this.seekBar.setSecondaryProgress(percent);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        this.stop();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            this.videoWidth = this.mediaPlayer.getVideoWidth();
            this.videoHeight = this.mediaPlayer.getVideoHeight();
            // Playback and the progress timer start only when both video dimensions are non-zero.
            // The spinner and seek bar are switched either way.
            if (this.videoHeight != 0 && this.videoWidth != 0) {
                mp.start();
                if (this.progressTimer == null) {
                    this.progressTimer = new Timer();
                }
                if (this.progressTask == null) {
                    this.progressTask = new PlaybackProgressTimerTask(this);
                }
                // The first tick runs at once, then one runs every 1000 ms.
                this.progressTimer.schedule(this.progressTask, 0, 1000);
            }
            if (this.videoView != null) {
                this.videoView.setProgressBarVisibility(View.GONE);
                this.videoView.setSeekBarVisibility(View.VISIBLE);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

        if (this.videoView != null) {
            this.videoView.setProgressBarVisibility(View.GONE);
        }
        // Ends the seek begun in ProgressSeekBarListener, so progress updates resume.
        seeking = false;

    }

    public void pause() {
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void play() {
        try {
            this.mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void playUrl(String url) {

        try {
            // reset returns the player to its idle state, so a new data source can be set whatever
            // state it was in. prepareAsync returns at once, and onPrepared carries on from there.
            this.mediaPlayer.reset();
            this.mediaPlayer.setDataSource(url);
            this.mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void start() {
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        // Hands the static current instance, not necessarily this object, to the release thread,
        // and leaves instance itself set.
        synchronized (lock) {
            if (instance != null) {
                if (releaser == null) {
                    releaser = new PlayerReleaseThread();
                    releaser.start();
                }
                releaser.stopVideoPlayer(instance);
            }
        }
    }

}
