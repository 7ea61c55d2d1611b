/*
 * Custom layout that plays one camera's live stream on a SurfaceView and pages through cover
 * images of videoList via CoverPagerAdapter. startRealPlay picks the video and checks the network
 * and the Ezviz token. It then gives a new RealPlayerManager this view's Handler and current
 * surface and starts it through RealPlayerHelper. Progress, success and failure arrive as messages
 * in handleMessage. playState moves from STOPPED to STARTING when a start begins, to PLAY on
 * message 102, and back to STOPPED through stopRealPlayTask. OnPlayerControlListener receives
 * fullscreen and close requests.
 */
package com.dalsabex.ivms.isp.video.realplay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.database.HistoryDatabaseHelper;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.login.WebLoginActivity;
import com.hikvision.ivms.isp.R;
import com.videogo.openapi.EzvizAPI;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.realplay.RealPlayerManager;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own SurfaceHolder, touch, click and Handler callback, so all of those events arrive
 * in this class.
 */
public class RealPlayView extends RelativeLayout implements SurfaceHolder.Callback,
        View.OnTouchListener, android.view.View.OnClickListener,
        Handler.Callback {

    CoverPagerAdapter coverAdapter = null;
    /**
     * Ezviz camera id of currentVideo. Null or empty means nothing can play, which stopPlay,
     * toggleCenterPlayButton and showPlayStoppedUI check.
     */
    private String cameraId;
    TextView loadingText = null;
    private RealPlayerHelper playerHelper = null;
    private GestureDetector gestureDetector = null;
    private RealPlayerManager playerManager = null;
    /**
     * Holds one of STATE_STARTING, STATE_STOPPED or STATE_PLAY; isPlaying treats starting as
     * playing.
     */
    private int playState = STATE_STOPPED;
    private SurfaceView surfaceView = null;
    private SurfaceHolder surfaceHolder = null;
    private LinearLayout loadingLayout = null;
    private OnPlayerControlListener controlListener;
    ImageButton centerPlayButton = null;
    ImageButton closeButton = null;
    private ImageButton fullscreenButton = null;
    private Handler handler = null;
    private FragmentActivity activity;
    private static final int STATE_STARTING = 1;
    private static final int STATE_STOPPED = 2;
    private static final int STATE_PLAY = 3;
    private static final int WHAT_HIDE_PLAY_BTN = 200;
    private View bottomLayout;
    private View fullscreenBackLayout;
    OnSquareVideoChangedListener squareVideoListener;
    private TextView tipText;
    private TextView cameraNameView;
    private CameraVideo currentVideo;
    int dragStartHeight;
    /**
     * Index in videoList of currentVideo, or -1 until startRealPlay or setSingleVideo sets it;
     * hideView and refreshView receive it as a page position.
     */
    int currentIndex = -1;
    int dragStartY;
    /**
     * Shared by reference with coverAdapter through setData in init, so changes here reach the
     * pager after notifyDataSetChanged.
     */
    ArrayList<CameraVideo> videoList = new ArrayList<>();
    private ViewPager coverPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private Timer hideTimer = null;
    private TimerTask hideTask = null;
    View.OnTouchListener touchListener;

    public RealPlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    public RealPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public RealPlayView(Context context) {
        super(context);
        this.init(context);
    }

    private void initViews() {
        this.playerHelper = RealPlayerHelper.getInstance(ISPMobileApp.getIns());
        // Handler(Callback) binds to the constructing thread's Looper, so player messages and
        // sendMessage calls are handled in handleMessage on that thread.
        this.handler = new Handler(this);
        LayoutInflater inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflater returns this layout itself, so view and the lookups
        // below refer to this view.
        View view = inflater.inflate(R.layout.realplay_view, this, true);
        view.setClickable(true);
        bottomLayout = view.findViewById(R.id.realplay_bottom_lyt);
        touchListener = new PullCloseTouchListener(this);
        bottomLayout.setOnTouchListener(touchListener);
        this.surfaceView = ((SurfaceView) view.findViewById(R.id.realplay_sv));
        // surfaceCreated and surfaceDestroyed keep surfaceHolder current for the next
        // RealPlayerManager.
        this.surfaceView.getHolder().addCallback(this);
        this.surfaceView.setOnTouchListener(this);
        // onTouch feeds every surface touch to this detector.
        this.gestureDetector = new GestureDetector(activity, new SingleTapListener(this));
        this.loadingLayout = (LinearLayout) view.findViewById(R.id.realplay_loading_ly);
        this.loadingText = (TextView) view.findViewById(R.id.realplay_loading_tv);
        tipText = (TextView) view.findViewById(R.id.realplay_tip_tv);
        coverPager = (ViewPager) view.findViewById(R.id.realplay_cover_pager);
        centerPlayButton = (ImageButton) view.findViewById(R.id.realplay_center_play_btn);
        centerPlayButton.setOnClickListener(this);
        closeButton = (ImageButton) view.findViewById(R.id.realplay_close_btn);
        closeButton.setOnClickListener(this);
        closeButton.setOnTouchListener(touchListener);
        fullscreenButton = (ImageButton) view.findViewById(R.id.realplay_fullscreen_btn);
        fullscreenButton.setOnClickListener(this);
        fullscreenBackLayout = view.findViewById(R.id.fullscreen_btn_back_layout);
        view.findViewById(R.id.fullscreen_btn_back).setOnClickListener(this);
        cameraNameView = (TextView) view.findViewById(R.id.realplay_camera_name);
        cameraNameView.setText(null);
    }

    /**
     * Shows the percent as text, so 40 becomes "40%". It then posts a RandomPercentUpdater with
     * the same base value 500 ms later. startRealPlay begins at 0, and handleMessage moves the
     * base to 20, 40, 60 and 80.
     */
    private void showLoadingPercent(int percent) {
        if (this.loadingText != null) {
            this.loadingText.setText(percent + "%");
            this.handler.postDelayed(new RandomPercentUpdater(this, percent), 500L);
        }
    }

    /**
     * activity must be set before initViews, which takes its inflater from it. The adapter can
     * only be bound after initViews has found coverPager. init therefore expects a
     * FragmentActivity context.
     */
    private void init(Context context) {
        if (context instanceof FragmentActivity) {
            this.activity = (FragmentActivity) context;
        }
        this.initViews();
        coverAdapter = new CoverPagerAdapter(context);
        coverAdapter.setClickListener(new RealPlayViewPagerClickListener(this));
        coverAdapter.setData(videoList);
        coverPager.setAdapter(coverAdapter);
        pageChangeListener = new RealPlayViewPageChangeListener(this);
        coverPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Acts only when a camera is chosen and the state is starting or playing. Showing the button
     * resets idleCounter, so hideIdleButton waits a full count again.
     */
    final void toggleCenterPlayButton() {
        if (!TextUtils.isEmpty(this.cameraId)) {
            if ((this.playState == STATE_STARTING) || (this.playState == STATE_PLAY)) {
                if (this.centerPlayButton.getVisibility() == View.VISIBLE) {
                    this.centerPlayButton.setVisibility(View.GONE);
                } else {
                    this.centerPlayButton.setVisibility(View.VISIBLE);
                    idleCounter = 0;
                }
            }
        }
    }

    /**
     * stopRealPlayTask runs first, so playState is STOPPED whatever the code. Listed codes map to
     * specific strings, unlisted ones to realplay_play_fail, and 400011 to null, which shows the
     * plain stopped UI instead of a tip. For example, 2009 puts realplay_fail_connect_device into
     * tipText. Codes that lead to gotoLogin return before any UI change.
     */
    private void handlePlayFail(int errorCode) {
        LogUtil.debugLog("RealPlayView", "handlePlayFail:" + errorCode);
        this.stopRealPlayTask();
        String msg;
        switch (errorCode) {
            case 340409:
            case 330409:
                msg = this.activity.getString(R.string.realplay_set_fail_status);
                break;
            case 340404:
            case 380121:
            case 2003:
                msg = this.activity.getString(R.string.realplay_fail_device_not_exist);
                break;
            case 2009:
                msg = this.activity.getString(R.string.realplay_fail_connect_device);
                break;
            case 400003:
                msg = this.activity.getString(R.string.camera_not_online);
                break;
            case 380128:
            case 340412:
            case 20004:
            case 10003:
            case 10002:
                this.gotoLogin();
                return;
            case 380045:
            case 330426:
            case 330005:
            case 340005:
            case 340410:
                msg = this.activity.getString(R.string.remoteplayback_over_link);
                break;
            // Java matches case labels regardless of where default sits, so the cases below it are
            // still reached.
            default:
                msg = this.activity.getString(R.string.realplay_play_fail);
                break;
            case 380253:
                this.gotoLogin();
                return;
            case 400011:
                msg = null;
                break;
        }

        if (!TextUtils.isEmpty(msg)) {
            this.setRealPlayFailUI(msg);
        } else {
            this.showPlayStoppedUI();
        }

    }

    /**
     * Adds a history row for currentVideo under the current city's id. The helper is opened for
     * the app's user name and closed straight after. Without a video or a current city, nothing is
     * written.
     */
    private void recordCameraPlay() {
        if (this.currentVideo != null) {
            CityItem city = CityManager.getInstance().getCurrentCity();
            if (city != null) {
                HistoryDatabaseHelper historyDatabaseHelper = new HistoryDatabaseHelper(this.activity.getApplicationContext(), ISPMobileApp.getIns().getUserName());
                historyDatabaseHelper.insert(currentVideo, city.getId());
                historyDatabaseHelper.close();
            }
        }
    }

    /**
     * When no video is chosen yet, the pager's current item supplies it; for example, item 2 with
     * only 2 videos fails because 2 is not below the size. History is recorded and the cover
     * hidden on every call, but a stream is started only from the stopped state.
     */
    final void startRealPlay() {
        LogUtil.debugLog("RealPlayView", "startRealPlay");
        if (this.currentVideo == null) {
            int pageCurrentIndex = this.coverPager.getCurrentItem();
            if (this.videoList.size() <= pageCurrentIndex) {
                this.cameraId = null;
                this.setRealPlayFailUI(this.getResources().getString(
                        R.string.realplay_play_fail));
                return;
            }

            this.currentVideo = this.videoList.get(pageCurrentIndex);
            if (currentVideo == null) {
                this.cameraId = null;
                this.setRealPlayFailUI(this.getResources().getString(R.string.realplay_play_fail));
                return;
            }

            currentIndex = pageCurrentIndex;
            this.cameraNameView.setText(currentVideo.getCameraName());
            this.cameraId = currentVideo.getEzvizCameraId();
        }

        recordCameraPlay();
        this.coverAdapter.hideView(currentIndex);
        if (this.playState != STATE_STARTING && this.playState != STATE_PLAY) {
            // This call comes before the network check, so it runs even when the start then fails
            // for lack of network.
            IspHttpClient.instance().addCameraViewCount(currentVideo.getCameraId());
            if (!ConnectionDetector.isNetworkAvailable(this.activity)) {
                this.setRealPlayFailUI(this.activity.getString(R.string.realplay_play_fail_becauseof_network));
                return;
            }

            // Set before the token check; each failure below sets STOPPED again, so the play
            // button can retry.
            this.playState = STATE_STARTING;
            this.showLoadingUI();
            if (!TextUtils.isEmpty(this.cameraId)) {
                String ezvizToken = ISPMobileApp.getIns().getEzvizToken();
                if (TextUtils.isEmpty(ezvizToken)) {
                    this.playState = STATE_STOPPED;
                    this.setRealPlayFailUI(this.getResources().getString(R.string.realplay_play_fail_not_permission));
                    return;
                }

                EzvizAPI.getInstance().setAccessToken(ezvizToken);
                // A fresh manager is made for each start. surfaceHolder may still be null here, in
                // which case surfaceCreated hands the surface over later.
                this.playerManager = new RealPlayerManager(this.activity);
                this.playerManager.setHandler(this.handler);
                this.playerManager.setPlaySurface(this.surfaceHolder);
                this.playerHelper.startRealPlayTask(this.playerManager, this.cameraId);
                showLoadingPercent(0);
            } else {
                this.playState = STATE_STOPPED;
                this.setRealPlayFailUI(this.getResources().getString(R.string.realplay_fail_device_not_exist));
            }
        }
    }

    /**
     * playerManager is stopped but kept, so the surface callbacks still reach it until the next
     * start replaces it.
     */
    private void stopRealPlayTask() {
        LogUtil.debugLog("RealPlayView", "stopRealPlay");
        this.playState = STATE_STOPPED;
        this.cancelHideTimer();
        if (this.playerManager != null) {
            this.playerHelper.stopRealPlayTask(this.playerManager);
        }
    }

    private void showLoadingUI() {
        surfaceView.setVisibility(View.INVISIBLE);
        surfaceView.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.GONE);
        centerPlayButton.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        // The stop icon is set while the button is hidden, so a tap that reveals it during loading
        // offers stopping.
        centerPlayButton.setBackgroundResource(R.drawable.btn_video_stop_large);
    }

    private void showPlayStoppedUI() {
        cancelHideTimer();
        tipText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        // The play button is offered only when there is a camera id to replay.
        if (!TextUtils.isEmpty(this.cameraId)) {
            centerPlayButton.setVisibility(View.VISIBLE);
        } else {
            centerPlayButton.setVisibility(View.GONE);
        }
        centerPlayButton.setBackgroundResource(R.drawable.btn_video_play_large_sel);
    }

    private void showPlayingUI() {
        tipText.setVisibility(View.GONE);
        centerPlayButton.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        centerPlayButton.setBackgroundResource(R.drawable.btn_video_stop_large);
        startHideTimer();
    }

    /**
     * toggleCenterPlayButton resets this to 0, and hideIdleButton acts only when it equals exactly
     * 5, then resets it.
     */
    int idleCounter = 0;

    private void hideIdleButton() {
        if (idleCounter == 5) {
            idleCounter = 0;
            centerPlayButton.setVisibility(View.GONE);
        }
    }

    private void resumePlayback() {
        this.playState = STATE_PLAY;
        showPlayingUI();
    }

    /**
     * cancelHideTimer runs first, so at most one timer exists. PlayTimerTask then runs at once and
     * every 1000 ms on the Timer's own background thread, not on the UI thread.
     */
    private void startHideTimer() {
        this.cancelHideTimer();

        this.hideTimer = new Timer();
        this.hideTask = new PlayTimerTask(this);
        this.hideTimer.schedule(this.hideTask, 0L, 1000L);
    }

    private void cancelHideTimer() {
        // Pending hide messages are dropped as well, so none fires after playback stops or fails.
        this.handler.removeMessages(WHAT_HIDE_PLAY_BTN);
        if (this.hideTimer != null) {
            this.hideTimer.cancel();
            this.hideTimer = null;
        }

        if (this.hideTask != null) {
            this.hideTask.cancel();
            this.hideTask = null;
        }
    }

    /**
     * Clears the stored Wx access token and opens WebLoginActivity; handlePlayFail has already
     * stopped playback before calling this.
     */
    private void gotoLogin() {
        ISPMobileApp.getIns().setWxAccessToken(null);
        Intent intent = new Intent();
        intent.setClass(this.activity, WebLoginActivity.class);
        this.activity.startActivity(intent);
    }

    /**
     * The network alert is built only while this is null; while it is non-null, taps go straight
     * to startRealPlay.
     */
    DialogPlus dialog;

    /**
     * Stops any playback first, then shows the play button and takes the name and cameraId from
     * video, or clears cameraId for null. The cover refreshed is the one at currentIndex, and a
     * value of -1 leaves every page untouched.
     */
    final void setCurrentVideo(CameraVideo video) {
        currentVideo = video;
        stopPlay();
        centerPlayButton.setVisibility(View.VISIBLE);
        if (video != null) {
            cameraNameView.setText(video.getCameraName());
            cameraId = video.getEzvizCameraId();
        } else {
            cameraId = null;
        }
        coverAdapter.refreshView(currentIndex);
    }

    /**
     * Leaves playState unchanged; callers set it themselves.
     */
    private void setRealPlayFailUI(String msg) {
        this.cancelHideTimer();
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(msg);
        loadingLayout.setVisibility(View.GONE);
        centerPlayButton.setBackgroundResource(R.drawable.btn_video_play_large_sel);
        centerPlayButton.setVisibility(View.VISIBLE);
    }

    /**
     * coverAdapter.destroy also clears videoList, since the adapter holds the same list.
     */
    public void destroyView() {
        if (coverAdapter != null) {
            coverPager.removeOnPageChangeListener(pageChangeListener);
            coverAdapter.destroy();
        }
    }

    /**
     * Returning false lets the Handler's own handleMessage run after this one.
     */
    public boolean handleMessage(Message msg) {
        LogUtil.infoLog("RealPlayView", "handleMessage:" + msg.what);
        switch (msg.what) {
            case 100:
                showLoadingPercent(20);
                break;
            case 127:
                showLoadingPercent(80);
                break;
            case 126:
                showLoadingPercent(60);
                break;
            case 125:
                showLoadingPercent(40);
                break;
            case 103:
                handlePlayFail(msg.arg1);
                break;
            case 102:
                resumePlayback();
                break;
            case WHAT_HIDE_PLAY_BTN:
                hideIdleButton();
                break;
            default:
                break;
        }
        return false;
    }

    public boolean isPlaying() {
        return playState != STATE_STOPPED;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.realplay_sv:
                toggleCenterPlayButton();
                break;

            case R.id.realplay_center_play_btn:
                // The net type is lower-cased with the default locale and trimmed before it is
                // compared with wifi. Any other value, while no dialog exists, shows the
                // confirmation instead of playing.
                if (playState != STATE_STOPPED) {
                    stopRealPlayTask();
                    showPlayStoppedUI();
                } else {
                    if (!"wifi".equals(EzvizAPI.getInstance().getNetType().toLowerCase(Locale.getDefault()).trim()) && dialog == null) {
                        View contentView = LayoutInflater.from(activity).inflate(R.layout.net_alert_dialog_layout, null);
                        ViewHolder contentHolder = new ViewHolder(contentView);
                        dialog = DialogPlus.newDialog(activity)
                                .setContentHolder(contentHolder)
                                .setBackgroundColorResourceId(android.R.color.transparent)
                                .setGravity(Gravity.CENTER)
                                .setOnClickListener(new ConfirmDialogClickListener(this))
                                .create();
                        dialog.show();
                    } else {
                        startRealPlay();
                    }
                }
                break;

            case R.id.fullscreen_btn_back:
                fullscreenBackLayout.setVisibility(GONE);
                // The listener is told only when a video is loaded; otherwise the view hides
                // itself.
                if (controlListener != null && currentVideo != null) {
                    controlListener.onExitFullscreenBtnClicked();
                } else {
                    setVisibility(View.GONE);
                }
                break;

            case R.id.realplay_fullscreen_btn:
                if (controlListener != null) {
                    controlListener.onFullscreenBtnClicked();
                }
                break;

            case R.id.realplay_close_btn:
                stopPlay();
                showPlayStoppedUI();
                if (controlListener != null && currentVideo != null) {
                    // Passes getCameraId, not the Ezviz id held in cameraId.
                    controlListener.onCloseBtnClicked(currentVideo.getCameraId());
                } else {
                    setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Surface touches go to the gesture detector and are always consumed; other views get
     * performClick, and its result is returned.
     */
    public boolean onTouch(View v, MotionEvent event) {
        boolean consumed = false;
        switch (v.getId()) {
            case R.id.realplay_sv:
                consumed = true;
                gestureDetector.onTouchEvent(event);
                break;

            default:
                consumed = v.performClick();
                break;
        }
        return consumed;
    }

    /**
     * Handler.sendMessage may be called from any thread, and the message is handled on the
     * handler's thread; handler is assigned during construction.
     */
    public void sendMessage(int what, int arg1, int arg2) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            handler.sendMessage(msg);
        }
    }

    public void setCloseBtnEnable(boolean enabled) {
        if (enabled) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores -1 and the current index. An index beyond videoList still moves the pager but keeps
     * currentVideo.
     */
    public void setCurrentPos(int pos) {
        if (pos != -1 && currentIndex != pos) {
            coverPager.setCurrentItem(pos);
            coverAdapter.notifyDataSetChanged();
            if (pos < videoList.size()) {
                this.currentVideo = videoList.get(pos);
                cameraNameView.setText(currentVideo.getCameraName());
            }
        }
    }

    public void setOnBtnClickCallbackListener(OnPlayerControlListener listener) {
        controlListener = listener;
    }

    /**
     * true shows the center button and false hides it; nothing is moved.
     */
    public void setPlayBtnPosition(boolean isLeft) {
        if (isLeft) {
            centerPlayButton.setVisibility(View.VISIBLE);
        } else {
            centerPlayButton.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces videoList with this single entry at index 0 before setCurrentVideo, so the cover
     * refresh targets position 0.
     */
    public void setSingleVideo(CameraVideo video) {
        videoList.clear();
        videoList.add(video);
        currentIndex = 0;
        setCurrentVideo(video);
        coverAdapter.notifyDataSetChanged();
    }

    /**
     * Appends to videoList rather than replacing it; null or empty lists change nothing.
     */
    public void setSquareVideoBeanList(List<CameraVideo> list) {
        if (list != null && !list.isEmpty()) {
            this.videoList.addAll(list);
            this.coverAdapter.notifyDataSetChanged();
        }
    }

    public void setSquareVideoChangedListener(OnSquareVideoChangedListener listener) {
        squareVideoListener = listener;
    }

    public void showLandscapeView() {
        this.fullscreenButton.setImageResource(R.drawable.btn_video_normal_screen);
        this.bottomLayout.setVisibility(View.GONE);
        this.fullscreenBackLayout.setVisibility(View.VISIBLE);
    }

    public void showPortraitView() {
        this.fullscreenBackLayout.setVisibility(View.GONE);
        this.fullscreenButton.setImageResource(R.drawable.btn_video_full_screen);
        this.bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing without a camera id. Otherwise it stops a starting or playing stream and hides
     * the surface, which showLoadingUI makes visible again.
     */
    public void stopPlay() {
        if (!TextUtils.isEmpty(cameraId)) {
            if (this.playState != STATE_STOPPED) {
                this.stopRealPlayTask();
                this.showPlayStoppedUI();
            }
            surfaceView.setVisibility(View.INVISIBLE);
        }
    }

    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    }

    /**
     * Hands the new surface to a manager that already exists, so a start that ran before the
     * surface existed still gets it.
     */
    public void surfaceCreated(SurfaceHolder arg0) {
        if (this.playerManager != null) {
            this.playerManager.setPlaySurface(arg0);
        }
        this.surfaceHolder = arg0;
    }

    public void surfaceDestroyed(SurfaceHolder arg0) {
        // Detaches the surface from the manager before the holder is forgotten.
        if (this.playerManager != null) {
            this.playerManager.setPlaySurface(null);
        }
        this.surfaceHolder = null;
    }

    public static abstract interface OnSquareVideoChangedListener {
        public abstract void onSquareVideoChanged(int index);
    }

    public static abstract interface OnPlayerControlListener {
        /**
         * Receives CameraVideo.getCameraId, an int, not the Ezviz camera id string.
         */
        public abstract void onCloseBtnClicked(int cameraId);

        public abstract void onExitFullscreenBtnClicked();

        public abstract void onFullscreenBtnClicked();
    }

}
