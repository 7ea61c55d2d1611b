/*
 * Plays one camera's live stream, picked from a list passed in the launching intent. Around the
 * player it offers a swipeable cover pager, map and nearby-video tabs, WeChat sharing and an
 * add-to-route flow. onCreate runs initData and then initViews, so the intent data, the handler
 * and the screen receiver exist before any view is wired. Start requests go through onPlayClick
 * and startRealPlay to the Ezviz player, whose progress, success and failure return as messages to
 * handleMessage and drive the loading, playing, stopped and tip views. The int playState is shared
 * by all these paths, and landscape switches the screen to a fullscreen player.
 */
package com.dalsabex.ivms.isp.video.realplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.dalsabex.ivms.isp.GuideUtils;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.customroute.RouteSelectDialog;
import com.dalsabex.ivms.isp.data.CustomRoute;
import com.dalsabex.ivms.isp.database.HistoryDatabaseHelper;
import com.dalsabex.ivms.isp.database.dao.CameraVideoDao;
import com.dalsabex.ivms.isp.database.dao.RouteDao;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.login.WebLoginActivity;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.dalsabex.ivms.isp.wechat.WeChatShareManager;
import com.dalsabex.ivms.isp.widget.CreateRouteDialog;
import com.hikvision.ivms.isp.R;
import com.videogo.openapi.EzvizAPI;
import com.videogo.realplay.RealPlayerHelper;
import com.videogo.realplay.RealPlayerManager;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own Handler callback for player messages, as its own surface callback so the
 * player can be handed a live surface, and as the touch listener of the video surface.
 */
public class RealPlayActivity extends BaseActivity
        implements
            Handler.Callback,
            SurfaceHolder.Callback,
            View.OnTouchListener {
    private final static String TAG = "RealPlayActivity";
    /**
     * A new manager is created for every start in startRealPlay and is kept after stopRealPlay, so
     * surface callbacks and flow totals still reach the last one.
     */
    private RealPlayerManager playerManager = null;
    private RealPlayerHelper playerHelper = null;

    private LocalInfo localInfo = null;
    /**
     * Created in initData; stopTimer and the percent updates dereference it, so they must not run
     * before initData.
     */
    private Handler handler = null;

    /**
     * Values set here: 0 before any start, 1 while a start is under way, 3 once message 102
     * arrives, 2 after stopRealPlay, and 4 when the screen turns off or the activity stops while
     * not already stopped. The play button, onPlayClick and startRealPlay all treat 1 and 3 alike
     * as busy.
     */
    private int playState = 0;

    /**
     * Removed from the handler queue by stopTimer; in handleMessage it runs
     * hideCenterPlayAfterTimeout.
     */
    public final static int MSG_PLAY_UI_UPDATE = 200;
    // surface
    private SurfaceView surfaceView = null;
    private SurfaceHolder surfaceHolder = null;

    private GestureDetector gestureDetector = null;

    private LinearLayout loadingLayout = null;
    TextView loadingText = null;

    private TextView tipText = null;

    // three layout
    private View topLayout;
    private View middleLayout;
    private View bottomLayout;

    // select route view
    List<CustomRoute> routeList;

    // add route
    private ImageButton addToRouteButton;

    // share
    private ImageButton shareButton;
    DialogPlus shareDialog;
    private Bitmap shareThumbnail;

    // Ezviz camera id of the current video
    private String ezvizCameraId;

    // player cover
    private ViewPager coverPager;
    CoverPagerAdapter coverPagerAdapter = null;
    private ViewPager.OnPageChangeListener pageChangeListener;

    // fullscreen button
    private ImageButton fullscreenButton = null;

    // play button
    ImageButton centerPlayButton = null;
    private View fullscreenBackLayout = null;

    // tab fragments
    private TextView mapTab;
    private TextView nearbyTab;
    private RealPlayMapFragment mapFragment;
    private VideoListFragment videoListFragment;

    private long playStartTime = 0; // 开始预览的系统时间
    /**
     * Summed across sessions in stopRealPlay from each manager's getStreamFlow.
     */
    private long totalFlow = 0; // 开始预览到当前时刻的流量

    /**
     * Compared with 5 in hideCenterPlayAfterTimeout, and reset to 0 there and whenever
     * toggleCenterButton shows the button.
     */
    int hideCounter = 0;

    private ScreenOffReceiver myReceiver = null;

    private Timer timer = null;
    private TimerTask tickTask = null;

    /**
     * Stops any earlier timer first, so at most one tick task started here is running; the new
     * task fires at once and then every 1000 ms.
     */
    private void startTimer() {
        stopTimer();
        timer = new Timer();
        tickTask = new ActivityTickTask(this);
        timer.schedule(tickTask, 0, 1000);
    }

    private void stopTimer() {
        // Pending MSG_PLAY_UI_UPDATE messages are dropped as well, so none of them reaches
        // hideCenterPlayAfterTimeout after the timer is stopped.
        handler.removeMessages(MSG_PLAY_UI_UPDATE);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }
    }

    // data
    CameraVideo currentVideo;
    int currentIndex;
    ArrayList<CameraVideo> videoList;

    private OrientationEventListener orientationListener;
    private RouteSelectDialog routeSelectDialog;

    /**
     * Built on the first non-wifi play request and then reused; netAlertPending decides whether it
     * is shown again.
     */
    DialogPlus netAlertDialog;

    /**
     * Reloads the saved routes from RouteDao on every open, so routeList, which addRoute and
     * routeExists read, matches storage while the dialog is up. Orientation sensing is paused
     * while it shows.
     */
    private void showRouteSelectDialog() {
        routeList = RouteDao.getRouteList();
        routeSelectDialog = new RouteSelectDialog(this);
        routeSelectDialog.setListener(new RouteSelectListener(this));
        routeSelectDialog.setOnDismissListener(new ActivityDismissListener(this));
        disableOrientation();
        routeSelectDialog.setRouteList(routeList);
        routeSelectDialog.show();
    }

    boolean creatingRoute = false;

    /**
     * Pauses orientation sensing while the name dialog is up; the typed name is handed to an
     * InputFinishListener, and closing the dialog triggers a ResumeDismissListener, both bound to
     * this activity.
     */
    final void showCreateRouteDialog() {
        creatingRoute = true;
        disableOrientation();
        CreateRouteDialog createRouteDialog = new CreateRouteDialog();
        createRouteDialog.setInputListener(new InputFinishListener(this));
        createRouteDialog.setOnDismissListener(new ResumeDismissListener(this));
        createRouteDialog.show(getSupportFragmentManager(), "CreateRouteDialog");
    }

    /**
     * Wraps the single camera id in a list because collectCamera takes a list.
     */
    private void collectCurrentCamera() {
        List<Integer> cameraIds = new ArrayList<Integer>();
        cameraIds.add(currentVideo.getCameraId());
        IspHttpClient.instance().collectCamera(cameraIds);
    }

    /**
     * Writes the current video to a history database scoped to the logged-in user name and the
     * current city id. Nothing is written if either the video or the current city is null, and the
     * helper is closed right after the insert.
     */
    private void saveHistory() {
        if (currentVideo != null) {
            CityItem city = CityManager.getInstance().getCurrentCity();
            if (city != null) {
                final HistoryDatabaseHelper hisDb =
                        new HistoryDatabaseHelper(getApplicationContext(), ISPMobileApp.getIns()
                                .getUserName());
                hisDb.insert(currentVideo, city.getId());
                hisDb.close();
            }
        }
    }

    /**
     * Used after currentVideo and currentIndex have moved to another camera: the old stream is
     * stopped, loadCameraInfo reads the new Ezviz id, and the tab fragments receive the new video.
     * The nearby fragment is updated only if it has already been created. Setting netAlertPending
     * re-arms the mobile-data alert for the new camera.
     */
    final void refreshPlayer() {
        initTitleBar();
        stopRealPlay();
        showStoppedState();
        loadCameraInfo();
        mapFragment.setData(currentVideo);
        if (videoListFragment != null) {
            videoListFragment.setData(currentVideo);
        }
        coverPagerAdapter.showView(currentIndex);
        netAlertPending = true;
    }

    /**
     * Shows, for example, "40%" for message 125 and schedules a PercentTextUpdater with the same
     * value on the handler 500 ms later.
     */
    private void showLoadingPercent(int progress) {
        if (null != loadingText) {
            loadingText.setText(progress + "%");

            handler.postDelayed(new PercentTextUpdater(this, progress), 500);
        }
    }

    /**
     * The message contents are unused; reaching state 3 starts the tick timer through
     * showPlayingState.
     */
    private void handleStreamReady(Message msg) {
        playState = 3;
        showPlayingState();
    }

    /**
     * Stops the tick timer, replaces the loading view with the tip text, puts the play image back
     * on the center button and hides the cover page at the current index. The button stays visible
     * only when an Ezviz id is known, so a retry is possible; without one it is hidden.
     */
    private void showTip(String tips) {
        stopTimer();
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(tips);
        loadingLayout.setVisibility(View.GONE);
        coverPagerAdapter.hideView(currentIndex);
        centerPlayButton.setBackgroundResource(R.drawable.btn_video_play_large_sel);
        if (!TextUtils.isEmpty(ezvizCameraId)) {
            centerPlayButton.setVisibility(View.VISIBLE);
        } else {
            centerPlayButton.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the stream first, then maps the player's error code to a message. Codes in the login
     * group open the login screen and return without touching the player views. Code 400011 sets
     * tips to null, which TextUtils.isEmpty treats like empty, so the plain stopped view is shown
     * with no message. Any code not listed shows the generic play-fail text.
     */
    private void handlePlayFail(int errorCode) {
        LogUtil.debugLog(TAG, "handlePlayFail:" + errorCode);
        stopRealPlay();

        String tips = "";

        switch (errorCode) {
            case 2003:
            case 340404:
            case 380121:
                tips = getString(R.string.realplay_fail_device_not_exist);
                break;
            case 2009:
                tips = getString(R.string.realplay_fail_connect_device);
                break;
            case 10002:
            case 10003:
            case 20004:
            case 340412:
            case 380128:
            case 380253:
                goToLogin();
                return;
            case 330005:
            case 330426:
            case 340005:
            case 340410:
            case 380045:
                tips = getString(R.string.remoteplayback_over_link);
                break;
            case 330409:
            case 340409:
                tips = getString(R.string.realplay_set_fail_status);
                break;
            case 400003:
                tips = getString(R.string.camera_not_online);
                break;
            case 400011:
                tips = null;
                break;
            default:
                tips = getString(R.string.realplay_play_fail);
                break;
        }
        if (!TextUtils.isEmpty(tips)) {
            showTip(tips);
        } else {
            showStoppedState();
        }
    }

    /**
     * Names are compared with String.equals against routeList, so the check is exact and
     * case-sensitive, and routeList must first have been loaded by showRouteSelectDialog. A new
     * route is stored, appended to routeList so a second add of the same name is caught, and then
     * given the current camera.
     */
    void addRoute(String name) {
        if (routeExists(name)) {
            ToastUtil.show(R.string.duplicate_route);
        } else {
            CustomRoute route = new CustomRoute();
            route.setName(name);
            route.setCreateTime(System.currentTimeMillis());
            RouteDao.add(route);
            routeList.add(route);
            // The id is read only after RouteDao.add has run.
            addCameraToRoute(route.getId());
        }
    }

    /**
     * Stores the current video under the route and also reports the camera to the server as
     * collected.
     */
    void addCameraToRoute(int routeId) {
        List<CameraVideo> cameraList = new ArrayList<CameraVideo>();
        cameraList.add(currentVideo);
        CameraVideoDao.add(routeId, cameraList);
        collectCurrentCamera();
    }

    private boolean routeExists(String name) {
        for (CustomRoute data : routeList) {
            if (data.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_title_btn_add_to_route:
                if (ISPMobileApp.getIns().getIsLogin()) {
                    showRouteSelectDialog();
                } else {
                    showLoginTips();
                }
                break;
            case R.id.top_title_btn_share:
                showShareDialog();
                break;
            case R.id.realplay_center_play_btn:
                // Pressing the center button while starting or playing stops the stream; in every
                // other state, including 0 and 4, the press goes through onPlayClick.
                if ((playState == 1) || (playState == 3)) {
                    stopRealPlay();
                    showStoppedState();
                } else {
                    onPlayClick();
                }
                break;
            case R.id.realplay_fullscreen_btn:
                changeOrientation();
                break;
            case R.id.fullscreen_btn_back:
                fullscreenBackLayout.setVisibility(View.GONE);
                // The layout is hidden first, and the rotation happens only if the actual
                // configuration is landscape.
                if (isLandscape()) {
                    changeOrientation();
                }
                break;
            // map tab fragment
            case R.id.realplay_map_tv:
                // Tapping the tab that is already selected does nothing. The transaction hides the
                // nearby fragment if it was added and adds the map fragment only when it is
                // missing, so neither fragment is added twice.
                if (!mapTab.isSelected()) {
                    mapTab.setTextColor(getResources().getColor(R.color.white));
                    mapTab.setSelected(true);
                    nearbyTab.setTextColor(getResources().getColor(R.color.button_text_blue));
                    nearbyTab.setSelected(false);
                    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                    if (videoListFragment != null && videoListFragment.isAdded()) {
                        trans.hide(videoListFragment);
                    }
                    if (!mapFragment.isAdded()) {
                        trans.add(R.id.fragment_container, mapFragment);
                    }
                    trans.setCustomAnimations(R.anim.activity_close_enter,
                            R.anim.activity_open_exit).show(mapFragment).commit();
                }
                break;
            // nearby tab fragment
            case R.id.realplay_nearby_tv:
                // Created on first use with the video shown at that moment; later camera changes
                // reach it through setData in refreshPlayer.
                if (videoListFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("data", currentVideo);
                    videoListFragment = new VideoListFragment();
                    videoListFragment.setArguments(bundle);
                }
                if (!nearbyTab.isSelected()) {
                    nearbyTab.setTextColor(getResources().getColor(R.color.white));
                    nearbyTab.setSelected(true);
                    mapTab.setTextColor(getResources().getColor(R.color.button_text_blue));
                    mapTab.setSelected(false);
                    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                    if (mapFragment.isAdded()) {
                        trans.hide(mapFragment);
                    }
                    if (!videoListFragment.isAdded()) {
                        trans.add(R.id.fragment_container, videoListFragment);
                    }
                    trans.setCustomAnimations(R.anim.activity_open_enter, R.anim.activity_open_exit)
                            .show(videoListFragment).commit();
                }
                break;
            // btns in share popup
            case R.id.wechat_share_to_friend_btn:
                // Sharing needs WeChat installed and a non-empty share URL, and the camera name is
                // passed as both title and description. The launcher icon is decoded once as the
                // thumbnail and kept for later shares until onDestroy recycles it. The dialog
                // closes in every case.
                if (WeChatShareManager.instance().isWXAppInstalled()) {
                    if (TextUtils.isEmpty(currentVideo.getShareUrl())) {
                        ToastUtil.show(R.string.video_share_failed);
                    } else {
                        if (shareThumbnail == null) {
                            shareThumbnail =
                                    BitmapFactory.decodeResource(getResources(),
                                            R.mipmap.ic_launcher);
                        }
                        WeChatShareManager.instance().sendWebPageToWX(false,
                                currentVideo.getShareUrl(), shareThumbnail,
                                currentVideo.getCameraName(), currentVideo.getCameraName());
                    }
                } else {
                    ToastUtil.show(R.string.wechat_not_installed);
                }
                dismissShareDialog();
                break;
            // Same as the friend button except for true as the first argument to sendWebPageToWX.
            case R.id.wechat_share_to_circle_btn:
                if (WeChatShareManager.instance().isWXAppInstalled()) {
                    if (TextUtils.isEmpty(currentVideo.getShareUrl())) {
                        ToastUtil.show(R.string.video_share_failed);
                    } else {
                        if (shareThumbnail == null) {
                            shareThumbnail =
                                    BitmapFactory.decodeResource(getResources(),
                                            R.mipmap.ic_launcher);
                        }
                        WeChatShareManager.instance().sendWebPageToWX(true,
                                currentVideo.getShareUrl(), shareThumbnail,
                                currentVideo.getCameraName(), currentVideo.getCameraName());
                    }
                } else {
                    ToastUtil.show(R.string.wechat_not_installed);
                }
                dismissShareDialog();
                break;
            case R.id.wechat_share_cancel:
                // Falls through to default, which does nothing more.
                dismissShareDialog();
            default:
                break;
        }
    }

    /**
     * The listener is created once and reused; onResume enables it and onPause disables it.
     */
    final void enableOrientation() {
        if (orientationListener == null) {
            orientationListener = new RealPlayOrientationListener(this, this);
        }
        orientationListener.enable();
    }

    private final void disableOrientation() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * The guide overlay appears only when there are at least two videos to swipe between and the
     * guide has not yet been marked for this class name; the click listener receives both views.
     */
    private void showGuideIfNeeded() {
        if (videoList != null && videoList.size() >= 2
                && !GuideUtils.activityIsGuided(this, getClass().getName())) {
            View fullLayout = findViewById(R.id.guide_layout);
            ImageView iv = (ImageView) findViewById(R.id.guide_layout_iv);
            fullLayout.setVisibility(View.VISIBLE);
            iv.setVisibility(View.VISIBLE);
            iv.setBackgroundResource(R.drawable.tips_play_smallplayer);
            fullLayout.setOnClickListener(new FullscreenCloseListener(this, iv, fullLayout));
        }
    }

    /**
     * Each call also sends addCameraViewCount for the camera, so both initData and every
     * refreshPlayer report it once.
     */
    private void loadCameraInfo() {
        if (currentVideo != null) {
            ezvizCameraId = currentVideo.getEzvizCameraId();
            IspHttpClient.instance().addCameraViewCount(currentVideo.getCameraId());
        }
    }

    /**
     * With a "data" extra, the list holds only that video. Otherwise "crc_list" is required and
     * "crc_list_index", defaulting to 0, picks the current video; for example, index 2 in a list
     * of five selects the third.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            CameraVideo video = intent.getParcelableExtra("data");
            if (video == null) {
                currentIndex = intent.getIntExtra("crc_list_index", 0);
                videoList = intent.getParcelableArrayListExtra("crc_list");
                currentVideo = videoList.get(currentIndex);
            } else {
                videoList = new ArrayList<CameraVideo>();
                currentVideo = video;
                videoList.add(currentVideo);
            }
            loadCameraInfo();
        }
        playerHelper = RealPlayerHelper.getInstance(getApplication());
        localInfo = LocalInfo.getInstance();
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        localInfo.setScreenWidthHeight(metric.widthPixels, metric.heightPixels);
        // The navigation bar height is taken as 25 dp rounded up: at density 2.75 that is
        // ceil(68.75) = 69 px.
        localInfo.setNavigationBarHeight((int) Math
                .ceil(25 * getResources().getDisplayMetrics().density));

        // With the activity as the handler callback, player messages land in handleMessage on the
        // thread that ran onCreate.
        handler = new Handler(this);
        // Registered here and unregistered in onDestroy; of the two actions, only
        // ACTION_SCREEN_OFF is acted on.
        myReceiver = new ScreenOffReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(myReceiver, intentFilter);
    }

    /**
     * Relies on initData having set videoList, currentIndex and currentVideo, which the pager and
     * the map tab read.
     */
    private void initViews() {
        setContentView(R.layout.realplay_page);
        applyStatusBarHeight(findViewById(R.id.linear_bar));

        // Keeps the display awake while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initTitleBar();
        View TitleBackBtn = findViewById(R.id.top_title_btn_back);
        TitleBackBtn.setVisibility(View.VISIBLE);
        addToRouteButton = (ImageButton) findViewById(R.id.top_title_btn_add_to_route);
        addToRouteButton.setVisibility(View.VISIBLE);
        addToRouteButton.setOnClickListener(this);
        shareButton = (ImageButton) findViewById(R.id.top_title_btn_share);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);

        surfaceView = (SurfaceView) findViewById(R.id.realplay_sv);
        surfaceView.getHolder().addCallback(this);
        surfaceView.setOnTouchListener(this);
        // Touches on the video surface reach this detector through onTouch, and its events go to a
        // TapToggleListener.
        gestureDetector = new GestureDetector(this, new TapToggleListener(this));

        loadingLayout = (LinearLayout) findViewById(R.id.realplay_loading_ly);
        loadingText = (TextView) findViewById(R.id.realplay_loading_tv);
        tipText = (TextView) findViewById(R.id.realplay_tip_tv);
        coverPager = (ViewPager) findViewById(R.id.realplay_cover_pager);
        centerPlayButton = (ImageButton) findViewById(R.id.realplay_center_play_btn);
        centerPlayButton.setOnClickListener(this);
        fullscreenButton = (ImageButton) findViewById(R.id.realplay_fullscreen_btn);
        fullscreenBackLayout = findViewById(R.id.fullscreen_btn_back_layout);
        findViewById(R.id.fullscreen_btn_back).setOnClickListener(this);
        initMapTabs();
        initShareDialog();

        coverPagerAdapter = new CoverPagerAdapter(this);
        coverPagerAdapter.setClickListener(new ActivityPagerClickListener(this));
        coverPagerAdapter.setData(videoList);
        coverPager.setAdapter(coverPagerAdapter);
        // The pager opens at the video chosen in initData before the change listener is attached.
        coverPager.setCurrentItem(currentIndex);
        pageChangeListener = new ActivityPageChangeListener(this);
        coverPager.addOnPageChangeListener(pageChangeListener);

        middleLayout = findViewById(R.id.realplay_middle_lyt);
        bottomLayout = findViewById(R.id.realplay_bottom_lyt);
    }

    /**
     * Looks up topLayout on every call, and writes the camera name into both the title bar and the
     * player label when a video is set.
     */
    private void initTitleBar() {
        topLayout = findViewById(R.id.top_layout);
        if (null != currentVideo) {
            TextView currentCameraNameText = (TextView) findViewById(R.id.top_title_tv);
            currentCameraNameText.setText(currentVideo.getCameraName());
            TextView realPlayCameraNameText = (TextView) findViewById(R.id.realplay_camera_name);
            realPlayCameraNameText.setText(currentVideo.getCameraName());
        }
    }

    /**
     * The map tab starts selected, and its fragment is created with the current video and added at
     * once.
     */
    private void initMapTabs() {
        mapTab = (TextView) findViewById(R.id.realplay_map_tv);
        nearbyTab = (TextView) findViewById(R.id.realplay_nearby_tv);
        mapTab.setTextColor(getResources().getColor(R.color.white));
        mapTab.setSelected(true);
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", currentVideo);
        mapFragment = new RealPlayMapFragment();
        mapFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, mapFragment)
                .show(mapFragment)
                .commit();
    }

    /**
     * The share dialog is built once here and then shown and dismissed repeatedly; its three
     * buttons route to onClick.
     */
    private void initShareDialog() {
        View contentView =
                LayoutInflater.from(this).inflate(R.layout.wechat_share_popup, null, false);
        ViewHolder holder = new ViewHolder(contentView);
        shareDialog =
                DialogPlus.newDialog(this).setBackgroundColorResourceId(
                        android.R.color.transparent).setContentHolder(holder).setGravity(Gravity.CENTER)
                        .setInAnimation(R.anim.dialog_enter).setOutAnimation(R.anim.dialog_exit)
                        .create();
        contentView.findViewById(R.id.wechat_share_to_circle_btn).setOnClickListener(this);
        contentView.findViewById(R.id.wechat_share_to_friend_btn).setOnClickListener(this);
        contentView.findViewById(R.id.wechat_share_cancel).setOnClickListener(this);
    }

    /**
     * Reads the real current configuration, unlike the isLandscape field, which holds the last
     * requested orientation.
     */
    private boolean isLandscape() {
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Reverses showFullscreenLayout, bringing back the title bar, middle and bottom layouts and
     * the fragment container, and restoring the fullscreen icon.
     */
    private void showNormalLayout() {
        fullscreenBackLayout.setVisibility(View.GONE);
        topLayout.setVisibility(View.VISIBLE);
        middleLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
        fullscreenButton.setImageResource(R.drawable.btn_video_full_screen);
    }

    /**
     * Leaves only the player and the back-button layout visible.
     */
    private void showFullscreenLayout() {
        bottomLayout.setVisibility(View.GONE);
        middleLayout.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        findViewById(R.id.fragment_container).setVisibility(View.GONE);
        fullscreenButton.setImageResource(R.drawable.btn_video_normal_screen);
        fullscreenBackLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the WeChat access token before opening the web login screen; this activity itself is
     * not finished.
     */
    final void goToLogin() {
        ISPMobileApp.getIns().setWxAccessToken(null);
        Intent intent = new Intent();
        intent.setClass(this, WebLoginActivity.class);
        startActivity(intent);
    }

    private void showLoginTips() {
        View contentView =
                LayoutInflater.from(this).inflate(R.layout.alert_dialog_layout, null, false);
        ViewHolder holder = new ViewHolder(contentView);
        // A new dialog is built on every call, and its clicks go to an
        // ActivityConfirmClickListener.
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(holder)
                .setBackgroundColorResourceId(android.R.color.transparent)
                .setGravity(Gravity.CENTER)
                .setOnClickListener(new ActivityConfirmClickListener(this))
                .create();
        TextView titleText = (TextView) contentView.findViewById(R.id.dialot_title);
        titleText.setText(R.string.login_tips_dialog);
        Button gotologinBtn = (Button) contentView.findViewById(R.id.okBtn);
        gotologinBtn.setText(R.string.login_tips_goto_login);
        dialog.show();
    }

    private void showShareDialog() {
        // The guard keeps repeated taps from showing an already open dialog again.
        if (shareDialog != null && !shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    private void dismissShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    /**
     * Without an Ezviz id, any tap shows the not-exist tip. With one, taps toggle the center
     * button only while starting or playing, and showing it resets hideCounter so the auto-hide
     * count starts over.
     */
    final void toggleCenterButton() {
        if (!TextUtils.isEmpty(ezvizCameraId)) {
            if ((playState == 1) || (playState == 3)) {
                if (centerPlayButton.getVisibility() == View.VISIBLE) {
                    centerPlayButton.setVisibility(View.GONE);
                } else {
                    centerPlayButton.setVisibility(View.VISIBLE);
                    hideCounter = 0;
                }
            }
        } else {
            showTip(getString(R.string.realplay_fail_device_not_exist));
        }
    }

    /**
     * Set true by refreshPlayer for every newly selected camera; while it is true, a non-wifi play
     * request shows the net alert instead of starting.
     */
    boolean netAlertPending = true;

    /**
     * Requests while starting or playing are ignored. The network type is lowercased and trimmed,
     * so "WIFI " counts as wifi and starts directly. On any other network, the first request only
     * builds and shows the alert. Later requests show it again while netAlertPending is true, and
     * otherwise start playback straight away.
     */
    private void onPlayClick() {
        if (TextUtils.isEmpty(ezvizCameraId)) {
            showTip(getString(R.string.realplay_fail_device_not_exist));
        } else {
            if ((playState == 1) || (playState == 3)) {
            } else {
                String netWorkType =
                        EzvizAPI.getInstance().getNetType().toLowerCase(Locale.getDefault())
                                .trim();
                if ("wifi".equals(netWorkType)) {
                    startRealPlay();
                    return;
                }
                if (netAlertDialog == null) {
                    View contentView =
                            LayoutInflater.from(this).inflate(R.layout.net_alert_dialog_layout,
                                    null, false);
                    ViewHolder holder = new ViewHolder(contentView);
                    netAlertDialog = DialogPlus.newDialog(this)
                            .setContentHolder(holder)
                            .setBackgroundColorResourceId(android.R.color.transparent)
                            .setGravity(Gravity.CENTER)
                            .setOnClickListener(new ActivityConfirmStopClickListener(this))
                            .create();
                    netAlertDialog.show();
                } else if (netAlertPending) {
                    if (!netAlertDialog.isShowing()) {
                        netAlertDialog.show();
                    }
                } else {
                    startRealPlay();
                }
            }
        }
    }

    /**
     * History is saved and the cover hidden before the busy check, so a repeated call still
     * records the view. The checks run in order: busy, no network, no Ezviz id, no Ezviz token,
     * and the last two set state 2 after the loading view was shown. A new manager receives the
     * handler and the current surface holder, which may still be null until surfaceCreated
     * supplies one.
     */
    final void startRealPlay() {
        LogUtil.debugLog(TAG, "startRealPlay");
        saveHistory();
        coverPagerAdapter.hideView(currentIndex);
        if ((playState == 1) || (playState == 3)) {
            return;
        }
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            showTip(getString(R.string.realplay_play_fail_becauseof_network));
            return;
        }
        playState = 1;
        showLoadingState();
        if (TextUtils.isEmpty(ezvizCameraId)) {
            playState = 2;
            showTip(getString(R.string.realplay_fail_device_not_exist));
        } else {
            if (TextUtils.isEmpty(ISPMobileApp.getIns().getEzvizToken())) {
                playState = 2;
                showTip(getResources().getString(R.string.realplay_play_fail_not_permission));
            } else {
                EzvizAPI.getInstance().setAccessToken(ISPMobileApp.getIns().getEzvizToken());
                playerManager = new RealPlayerManager(this);
                playerManager.setHandler(handler);
                playerManager.setPlaySurface(surfaceHolder);
                playerHelper.startRealPlayTask(playerManager, ezvizCameraId);
                showLoadingPercent(0);
            }
        }
    }

    /**
     * Sets state 2 and stops the tick timer even when no player exists; flow from the last manager
     * is added to totalFlow, and playStartTime is reset.
     */
    private void stopRealPlay() {
        LogUtil.debugLog(TAG, "stopRealPlay");
        playState = 2;
        stopTimer();
        if (null != playerManager) {
            playerHelper.stopRealPlayTask(playerManager);
            totalFlow += playerManager.getStreamFlow();
        }
        playStartTime = 0;
    }

    private void showLoadingState() {
        // onStop leaves the surface INVISIBLE, and making it VISIBLE here brings it back for the
        // new stream. The center button gets the stop image but stays hidden until playing.
        surfaceView.setVisibility(View.INVISIBLE);
        surfaceView.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.GONE);
        centerPlayButton.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        centerPlayButton.setBackgroundResource(R.drawable.btn_video_stop_large);
    }

    /**
     * The center button comes back with the play image, visible only when an Ezviz id is known.
     */
    private void showStoppedState() {
        stopTimer();
        tipText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(ezvizCameraId)) {
            centerPlayButton.setVisibility(View.VISIBLE);
        } else {
            centerPlayButton.setVisibility(View.GONE);
        }
        centerPlayButton.setBackgroundResource(R.drawable.btn_video_play_large_sel);
    }

    /**
     * Reached on message 102; restarts the one-second timer.
     */
    private void showPlayingState() {
        tipText.setVisibility(View.GONE);
        centerPlayButton.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        centerPlayButton.setBackgroundResource(R.drawable.btn_video_stop_large);
        startTimer();
    }

    /**
     * Hides the center button once hideCounter equals exactly 5 and restarts the count.
     */
    private void hideCenterPlayAfterTimeout() {
        if (hideCounter == 5) {
            hideCounter = 0;
            centerPlayButton.setVisibility(View.GONE);
        }
    }

    boolean isLandscape = false;
    boolean isManualRotate = false;
    boolean landscapeSensed = true;
    boolean portraitSensed = true;

    /**
     * isLandscape tracks the last orientation asked for here, not the current one. The
     * matching sensed flag is cleared until that rotation completes.
     */
    public void changeOrientation() {
        isManualRotate = true;
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isLandscape = false;
            portraitSensed = false;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isLandscape = true;
            landscapeSensed = false;
        }
    }

    /**
     * Only a screen-off that arrives while not in state 2 stops playback. State 4 is set after
     * showStoppedState, so the next button press starts again through onPlayClick.
     */
    private class ScreenOffReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(strAction)) {
                if (playState != 2) {
                    stopRealPlay();
                    showStoppedState();
                    playState = 4;
                }
            }
        }
    }

    public static final int MSG_RESUME_ROTATION = 201;

    /**
     * Percent codes map 100 to 20, 125 to 40, 126 to 60 and 127 to 80; 102 is treated as success
     * and 103 as failure, with the error code in arg1. Returning false also lets the Handler's own
     * handleMessage run.
     */
    @Override
    public boolean handleMessage(Message msg) {
        LogUtil.infoLog(TAG, "handleMessage:" + msg.what);
        switch (msg.what) {
            case 100:
                showLoadingPercent(20);
                break;
            case 125:
                showLoadingPercent(40);
                break;
            case 126:
                showLoadingPercent(60);
                break;
            case 127:
                showLoadingPercent(80);
                break;
            // 播放成功
            case 102:
                handleStreamReady(msg);
                break;
            case 103:
                handlePlayFail(msg.arg1);
                break;
            case MSG_PLAY_UI_UPDATE:
                hideCenterPlayAfterTimeout();
                break;
            case MSG_RESUME_ROTATION:
                // Hands rotation back to the sensor in all four directions, replacing the NOSENSOR
                // lock set in onCreate.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * In landscape, back rotates to portrait instead of leaving; in portrait it stops any stream
     * not already in state 2 and finishes.
     */
    @Override
    public void onBackPressed() {
        if (isLandscape()) {
            changeOrientation();
        } else {
            if (playState != 2) {
                stopRealPlay();
                showStoppedState();
            }
            finish();
        }
    }

    /**
     * The fullscreen window flags follow the new orientation, and the matching layout is applied.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isLandscape()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            showFullscreenLayout();
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            showNormalLayout();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rotation stays locked until MSG_RESUME_ROTATION arrives; initData must run before
        // initViews because initViews reads the data it loads.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        initData();
        initViews();
        showGuideIfNeeded();
    }

    /**
     * Detaches the page listener and the receiver, and recycles the share thumbnail if it was
     * decoded.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        coverPager.removeOnPageChangeListener(pageChangeListener);
        coverPagerAdapter.destroy();
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
        if (shareThumbnail != null && !shareThumbnail.isRecycled()) {
            shareThumbnail.recycle();
            shareThumbnail = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        disableOrientation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableOrientation();
    }

    /**
     * Only cameras with an Ezviz id are handled here: the stream is ended, state 4 recorded and
     * the surface hidden, which showLoadingState undoes on the next start.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!TextUtils.isEmpty(ezvizCameraId)) {
            if (playState != 2) {
                stopRealPlay();
                showStoppedState();
                playState = 4;
            }
            surfaceView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Touches on the surface are passed to the gesture detector and always consumed; other views
     * get performClick, and its result is returned.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean retValue = true;
        switch (v.getId()) {
        // surface
            case R.id.realplay_sv:
                gestureDetector.onTouchEvent(event);
                break;
            default:
                retValue = v.performClick();
                break;
        }
        return retValue;
    }

    /**
     * Does nothing before initData creates the handler; otherwise the message is queued for
     * handleMessage on the handler's thread.
     */
    public void sendMessage(int what, int arg1, int arg2) {
        if (null == handler) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        handler.sendMessage(msg);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * A surface created after startRealPlay is handed to the running manager, and the holder is
     * also kept for the next start.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (null != playerManager) {
            playerManager.setPlaySurface(holder);
        }
        surfaceHolder = holder;
    }

    /**
     * Detaches the destroyed surface from the manager and forgets it, so a start before a new
     * surface exists passes null.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (null != playerManager) {
            playerManager.setPlaySurface(null);
        }
        surfaceHolder = null;
    }
}
