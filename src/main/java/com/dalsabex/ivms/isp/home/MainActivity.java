/*
 * Hosts the main screen: four tab fragments (map, custom routes, messages, personal) swapped in
 * one container, a title bar whose buttons follow the selected tab, and app-wide setup done in
 * onCreate. initTabs builds the fragment array and selects pendingTab through onTabClicked, which
 * hides the old fragment, adds the new one when needed, recolors the tab views and updates
 * currentTab. onAttachFragment lets fragments attached before initTabs be reused and picks the
 * starting tab. A broadcast receiver and the draft listener are registered in onCreate and removed
 * in onDestroy, and back presses go first to the current tab's fragment, then to a two-press exit
 * that ends the process.
 */
package com.dalsabex.ivms.isp.home;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.androidpn.PushNotifier;
import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.customroute.RouteListFragment;
import com.dalsabex.ivms.isp.login.WebLoginActivity;
import com.dalsabex.ivms.isp.map.MapFragment;
import com.dalsabex.ivms.isp.message.MessageFragment;
import com.dalsabex.ivms.isp.personal.PersonalFragment;
import com.dalsabex.ivms.isp.trafficreport.AlbumActivity;
import com.dalsabex.ivms.isp.trafficreport.DraftListenerManager;
import com.dalsabex.ivms.isp.trafficreport.DraftPreferences;
import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.hikvision.ivms.isp.R;
import com.igexin.sdk.PushManager;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.videogo.openapi.EzvizAPI;

import java.util.List;
import java.util.Locale;
import java.util.Timer;

/**
 * 应用主界面
 */
public class MainActivity extends BaseActivity implements DraftListenerManager.DraftListener {

    /**
     * Bottom tab bar, slid in or out by setBottomMenuVisiable.
     */
    private View mainTabLayout; // 菜单对象

    /**
     * Indexed like tabFragments: 0 map, 1 custom routes, 2 messages, 3 personal.
     */
    private ImageView[] tabIcons; // 各标签图标
    private TextView[] tabLabels; // 各标签文字
    /**
     * Shown or made invisible by updateUnreadLabel; onResume treats a visible badge as a request
     * to open the message tab.
     */
    private TextView unreadMessageView; // 未读消息提示
    /**
     * Draft tag, visible while a draft is unread.
     */
    View newTagView;
    private View uploadButton;
    private BroadcastReceiver tabReceiver; // 主界面广播接收器

    /**
     * Index of the tab being switched to; onTabClicked sets it before comparing it with
     * currentTab, and onAttachFragment sets it when a fragment attaches.
     */
    private int pendingTab; // 接收到目标页签
    /**
     * Index of the shown tab; starts at 0, matching the tab highlighted first in initTabs.
     */
    private int currentTab; // 当前所在标签

    private Fragment[] tabFragments; // 标签fragment
    public MapFragment mapfragment;
    private RouteListFragment customRouteFragment;
    PersonalFragment personalFragment;
    private MessageFragment messageFragment;

    /**
     * Counts back presses that reach the exit logic; only the values 0 and 1 act.
     */
    int backPressCount = 0;
    // 首次初始化
    private QbSdk.PreInitCallback preinitCallback = new MainSdkInitListener(
            this);

    /*
     * 显示新消息提醒
     */
    void showStatusBarMsg(String content) {
        // The toast appears only when this activity is not the top activity.
        if (!isTopActivity(getApplicationContext())) {

            ToastUtil.show(R.string.new_msg_recieved);
        }
    }

    /*
     * App自动更新配置
     */
    private void setupAppUpdate() {
        // Update prompts pop up automatically and delta updates are allowed on every path.
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setDeltaUpdate(true);
        boolean isAutoWifi = false;
        // Only option 2 on a Wi-Fi connection takes the silent path; option 2 on mobile data, or
        // any other option, falls through to a prompted check with the Wi-Fi-only limit cleared.
        switch (ISPMobileApp.getIns().getAutoUpdateOpt()) {
        case 2: // 仅在Wifi下自动升级
            // The network type is lower-cased and trimmed first, so "WIFI " also counts as Wi-Fi.
            if ("wifi".equals(EzvizAPI.getInstance().getNetType().toLowerCase(
                    Locale.getDefault()).trim())) {
                UmengUpdateAgent.setUpdateOnlyWifi(true);
                isAutoWifi = true;
            }
            break;
        default: // 不自起动升级
            break;
        }
        if (isAutoWifi) {
            UmengUpdateAgent.silentUpdate(this);
        } else {
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            UmengUpdateAgent.update(this);
        }
    }

    /**
     * First shows the controls of the target tab, then hides those of the tab being left; this
     * relies on onTabClicked having set pendingTab while currentTab still holds the old index.
     */
    private void updateTabTitleBar(int tabId) {
        TextView tv = (TextView) findViewById(R.id.top_title_tv);

        switch (tabId) {
        case R.id.tab_real_time:
            tv.setVisibility(View.GONE);
            uploadButton.setVisibility(View.VISIBLE);
            findViewById(R.id.top_title_btn_city).setVisibility(View.VISIBLE);
            findViewById(R.id.top_title_btn_search).setVisibility(View.VISIBLE);
            break;
        case R.id.tab_custom_routine:
            tv.setVisibility(View.VISIBLE);
            tv.setText(R.string.tab_custom_routine);
            findViewById(R.id.top_title_btn_list_edit).setVisibility(
                    View.VISIBLE);
            break;
        case R.id.tab_message:
            tv.setVisibility(View.VISIBLE);
            tv.setText(R.string.tab_message);
            break;
        case R.id.tab_personal:
            tv.setVisibility(View.VISIBLE);
            tv.setText(R.string.tab_personal);
            break;
        default:
            break;
        }

        // Leaving tab 0 hides the upload, search and city buttons, leaving tab 1 hides list edit;
        // tabs 2 and 3 add no buttons to hide.
        if (this.currentTab != pendingTab) {
            switch (this.currentTab) {
            case 0:
                uploadButton.setVisibility(View.GONE);
                findViewById(R.id.top_title_btn_search)
                        .setVisibility(View.GONE);
                findViewById(R.id.top_title_btn_city).setVisibility(View.GONE);
                break;
            case 1:
                findViewById(R.id.top_title_btn_list_edit).setVisibility(
                        View.GONE);
                break;
            default:
                break;
            }
        }

    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as long
     * as the activity.
     */
    private void setupTabReceiver() {
        tabReceiver = new MainActivityReceiver(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.main.tab");
        filter.addAction("action.logout.success");
        filter.addAction("action.login.success");
        filter.addAction("action.msg.readed");
        filter.addAction("action.msg.unread");

        registerReceiver(tabReceiver, filter);
    }

    /*
     * 判断当前的方向
     */
    private boolean isLandscape() {
        Configuration config = getResources().getConfiguration();
        return (config.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /*
     * 初始化底部标签
     */
    private void initTabs() {
        // newTagView must be found before updateDraftTag uses it just below.
        newTagView = findViewById(R.id.view_new_tag);
        mainTabLayout = findViewById(R.id.main_tab_layout);
        unreadMessageView = (TextView) findViewById(R.id.tab_unread_number_message);

        boolean isLogin = ISPMobileApp.getIns().getIsLogin();
        if (isLogin) {
            updateDraftTag();
        }

        // Fragments already set by onAttachFragment are kept, so only missing ones are created.
        if (mapfragment == null) {
            mapfragment = new MapFragment();
        }

        if (customRouteFragment == null) {
            customRouteFragment = new RouteListFragment();
        }

        if (messageFragment == null) {
            messageFragment = new MessageFragment();
        }
        if (personalFragment == null) {
            personalFragment = new PersonalFragment();
        }

        // This order fixes the tab indices used by pendingTab, currentTab, tabIcons and tabLabels.
        tabFragments = new Fragment[] { mapfragment, customRouteFragment,
                messageFragment, personalFragment };

        tabIcons = new ImageView[4];
        tabIcons[0] = (ImageView) findViewById(R.id.tab_iv_real_time);
        tabIcons[1] = (ImageView) findViewById(R.id.tab_iv_custom_routine);
        tabIcons[2] = (ImageView) findViewById(R.id.tab_iv_message);
        tabIcons[3] = (ImageView) findViewById(R.id.tab_iv_personal);
        // Tab 0 is highlighted first to match currentTab's initial 0; the onTabClicked call below
        // moves the highlight if pendingTab differs.
        tabIcons[0].setSelected(true);

        tabLabels = new TextView[4];
        tabLabels[0] = (TextView) findViewById(R.id.tab_tv_real_time);
        tabLabels[1] = (TextView) findViewById(R.id.tab_tv_custom_routine);
        tabLabels[2] = (TextView) findViewById(R.id.tab_tv_message);
        tabLabels[3] = (TextView) findViewById(R.id.tab_tv_personal);
        tabLabels[0].setTextColor(this.getResources().getColor(
                R.color.dialog_title_bar_blue));
        // fragment就绪
        if (!tabFragments[pendingTab].isAdded()) {
            // Adds the starting fragment if it is not yet attached, otherwise only shows it.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, tabFragments[pendingTab]);
            ft.show(tabFragments[pendingTab]).commit();
        } else {
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.show(tabFragments[pendingTab]).commit();
        }

        // The badge starts hidden.
        updateUnreadLabel(false);

        // Routing through onTabClicked makes the title bar, icons and labels match the starting
        // tab; an unknown index falls back to the map tab.
        switch (pendingTab) {
        case 0:
            onTabClicked(findViewById(R.id.tab_real_time));
            break;
        case 1:
            onTabClicked(findViewById(R.id.tab_custom_routine));
            break;
        case 2:
            onTabClicked(findViewById(R.id.tab_message));
            break;
        case 3:
            onTabClicked(findViewById(R.id.tab_personal));
            break;
        default:
            onTabClicked(findViewById(R.id.tab_real_time));
            break;
        }
    }

    /**
     * Reads the stored read flag; initTabs calls this only when logged in.
     */
    final void updateDraftTag() {
        boolean isRead = DraftPreferences.getInstance().isDraftRead();
        newTagView.setVisibility(isRead ? View.GONE : View.VISIBLE);
    }

    /**
     * Without a login the tips dialog is shown instead of opening the album.
     */
    private void onUploadClicked() {
        // 检查没有登录的情况
        final boolean isLogin = ISPMobileApp.getIns().getIsLogin();
        if (isLogin) {
            startActivity(new Intent(this, AlbumActivity.class));
        } else {
            showLoginTipsDialog();
        }
    }

    private void showLoginTipsDialog() {
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View alertLayout = inflater.inflate(R.layout.alert_dialog_layout, null);
        ViewHolder customView = new ViewHolder(alertLayout);
        // A new dialog is built on each call; its clicks go to MainDialogClickListener.
        DialogPlus dialog = DialogPlus.newDialog(this).setContentHolder(customView).setBackgroundColorResourceId(
			android.R.color.transparent).setGravity(Gravity.CENTER).setOnClickListener(new MainDialogClickListener(this)).create();

        TextView title = (TextView) alertLayout.findViewById(R.id.dialot_title);
        title.setText(R.string.login_tips_dialog);
        Button button = (Button) alertLayout.findViewById(R.id.okBtn);
        button.setText(R.string.login_tips_goto_login);
        dialog.show();
    }

    /*
     * 切换到登录页面
     */
    final void goToLogin() {
        // Clears the stored Wx access token before opening the web login screen.
        ISPMobileApp.getIns().setWxAccessToken(null);
        Intent intent = new Intent();
        intent.setClass(this, WebLoginActivity.class);
        startActivity(intent);
    }

    /**
     * When the message fragment is added, it is removed and slot 2 gets a new instance that is not
     * yet added; onTabClicked adds it on the next switch to the message tab.
     */
    public void cityChanged() {
        if (messageFragment != null && messageFragment.isAdded()) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.detach(messageFragment); // 把原来的托管起来
            transaction.remove(messageFragment);
            transaction.commit();
            messageFragment.onDestroyView();
            messageFragment = null;
            tabFragments[2] = null;
            messageFragment = new MessageFragment();
            tabFragments[2] = messageFragment;

        }
    }

    @Override
    public void finish() {
        // After the normal finish, the analytics agent is told the process is ending, the exit
        // transition is set, and this app's own process is killed, so the whole app stops.
        super.finish();
        MobclickAgent.onKillProcess(MainActivity.this);
        overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
        int pid = android.os.Process.myPid();

        android.os.Process.killProcess(pid);
    }

    /**
     * Looks at the first of up to 20 running tasks and returns true only when its top activity is
     * in this package, compared ignoring case, and its short class name ends with "MainActivity";
     * an empty list gives false.
     */
    public boolean isTopActivity(Context context) {
        ActivityManager aManger = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> lists = aManger.getRunningTasks(20);
        boolean isTrue = false;
        if (lists.size() > 0) {
            String pkgCntxt = context.getPackageName().trim(); // 获取本apk程序的package
                                                               // name
            ComponentName topActivity = lists.get(0).topActivity;
            String basePkg = topActivity.getPackageName().trim(); // 获取当前运行的任务栈属于哪家的apk程序
            String baseAct = topActivity.getShortClassName().trim();// 获取当前运行的Activity的简短类名
            boolean bPackage = pkgCntxt.equalsIgnoreCase(basePkg);
            isTrue = bPackage
                    && baseAct.endsWith(MainActivity.class.getSimpleName());
        }
        return isTrue;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {

        super.onAttachFragment(fragment);

        // A fragment attached before initTabs, such as one the fragment manager restores, is kept
        // in its field for initTabs to reuse, and pendingTab points at its tab; with several, the
        // last matching one decides.
        if (mapfragment == null && fragment instanceof MapFragment) {
            mapfragment = (MapFragment) fragment;
            pendingTab = 0;
        } else if (customRouteFragment == null
                && fragment instanceof RouteListFragment) {
            customRouteFragment = (RouteListFragment) fragment;
            pendingTab = 1;
        } else if (messageFragment == null
                && fragment instanceof MessageFragment) {
            messageFragment = (MessageFragment) fragment;
            pendingTab = 2;
        } else if (personalFragment == null
                && fragment instanceof PersonalFragment) {
            personalFragment = (PersonalFragment) fragment;
            pendingTab = 3;
        }
    }

    @Override
    public void onBackPressed() {
        // The current tab's fragment gets the first chance; a true result means it handled back.
        if (currentTab == 2 && messageFragment != null
                && messageFragment.onBackPressed())
            return;

        if (currentTab == 0 && mapfragment != null
                && mapfragment.onBackPressed())
            return;

        if (currentTab == 1 && customRouteFragment != null
                && customRouteFragment.onBackPressed())
            return;

        // The switch sees the count before the increment: 0 shows the hint and schedules
        // MainActivityTimerTask after 3000 ms, 1 finishes, and higher counts do nothing.
        switch (backPressCount++) {
        case 0:
            Toast.makeText(this, "再次按返回键退出", Toast.LENGTH_SHORT).show();
            Timer timer = new Timer();

            timer.schedule(new MainActivityTimerTask(this), 3000);
            break;
        case 1:
            finish();
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first; only the upload button is handled here.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.top_title_btn_upload:
            onUploadClicked();
            break;
        default:
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the top layout and portrait shows it again; onCreate also requests
        // portrait.
        if (isLandscape()) {
            findViewById(R.id.top_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_main);
        applyStatusBarHeight(findViewById(R.id.linear_bar));

        // Registered before initTabs so draft callbacks reach this activity; removed in onDestroy.
        DraftListenerManager.getIns().register(this);
        // 上传按钮
        uploadButton = findViewById(R.id.top_title_btn_upload);
        // uploadButton must be set before initTabs, whose onTabClicked call reaches
        // updateTabTitleBar and uses it.
        uploadButton.setVisibility(View.VISIBLE);
        uploadButton.setOnClickListener(this);
        setupTabReceiver();

        initTabs();

        setupAppUpdate();

        // 多推送初始化
        PushManager.getInstance().initialize(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate's draft listener and receiver registrations and clears CityManager's
        // state.
        super.onDestroy();
        DraftListenerManager.getIns().unregister(this);
        unregisterReceiver(tabReceiver);
        CityManager.getInstance().clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears this app's notifications each time the screen returns.
        PushNotifier.clearAllNotification(this);
        // A visible unread badge switches to the message tab, which also refreshes its messages.
        if (unreadMessageView.getVisibility() == View.VISIBLE) {
            onTabClicked(findViewById(R.id.tab_message));
        }
    }

    /**
     * Maps the clicked tab view to an index, and an unknown id keeps pendingTab as it was; the
     * title bar is updated before currentTab changes so it can tell which tab is being left.
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
        case R.id.tab_real_time:
            pendingTab = 0;
            break;
        case R.id.tab_custom_routine:
            pendingTab = 1;
            break;
        case R.id.tab_message:
            pendingTab = 2;
            break;
        case R.id.tab_personal:
            pendingTab = 3;
            break;
        default:
            break;
        }

        updateTabTitleBar(view.getId());

        // Fragments are switched only when the index changes; reselecting the shown tab leaves
        // them as they are.
        if (currentTab != pendingTab) {
            if (pendingTab == 2 && messageFragment == null) {
                messageFragment = new MessageFragment();
            }

            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            /**
             * 使原fragment从activity不可见，隐藏起来，当再次切换到原Fragment是，只需显示出来（show()）,
             * 不必去重新创建它，这样可以提高性能
             */
            ft.hide(tabFragments[currentTab]);
            // A fragment not yet added, such as a new message fragment from cityChanged, is added
            // on its first show.
            if (!tabFragments[pendingTab].isAdded()) {
                ft.add(R.id.fragment_container, tabFragments[pendingTab]);
            }
            ft.show(tabFragments[pendingTab]);
            ft.commit();
        }

        // Clearing and then setting the highlight also gives the right result when both indices
        // are equal.
        tabIcons[currentTab].setSelected(false);
        tabIcons[pendingTab].setSelected(true);

        tabLabels[currentTab].setTextColor(this.getResources().getColor(
                R.color.black2));
        tabLabels[pendingTab].setTextColor(this.getResources().getColor(
                R.color.dialog_title_bar_blue));

        // From here on currentTab names the shown tab.
        currentTab = pendingTab;

        // Messages refresh only while the badge shows unread messages.
        if (tabFragments[currentTab] instanceof MessageFragment) {
            if (unreadMessageView.getVisibility() == View.VISIBLE) {
                ((MessageFragment) tabFragments[currentTab]).refreshMsg();
            }
        }

    }

    // 控制底部tab显隐
    public void setBottomMenuVisiable(boolean isShow) {
        // The slide animation is attached before the visibility change so the bar animates in or
        // out.
        if (isShow) {
            Animation slideIn = AnimationUtils.loadAnimation(this,
                    R.anim.slide_in_bottom);
            mainTabLayout.setAnimation(slideIn);
            mainTabLayout.setVisibility(View.VISIBLE);
        } else {
            Animation slideOut = AnimationUtils.loadAnimation(this,
                    R.anim.slide_out_bottom);
            mainTabLayout.setAnimation(slideOut);
            mainTabLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the badge keeps its space in the layout.
     */
    public void updateUnreadLabel(boolean isShow) {
        if (isShow) {
            unreadMessageView.setVisibility(View.VISIBLE);
        } else {
            unreadMessageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Empty: draft updates and deletions leave the tag unchanged.
     */
    @Override
    public void onDraftUpdated() {
    }

    @Override
    public void onNewDraftAdded() {
        // A new draft shows the tag; entering the draft list hides it again.
        newTagView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEnterDraftList() {
        newTagView.setVisibility(View.GONE);
    }

    @Override
    public void onDraftsDeleted() {
    }

}
