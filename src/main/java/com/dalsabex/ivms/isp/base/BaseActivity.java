/*
 * Base screen that subclasses inherit for a translucent status bar, one reusable blocking wait
 * dialog, back-button handling and page analytics. onCreate first makes the status bar translucent
 * and then builds the wait dialog once. The show, hide and cancelable helpers all act on that same
 * dialog, and most of them do nothing once the activity is finishing. Subclasses that lay content
 * under the status bar pass a spacer view to applyStatusBarHeight so that it takes exactly the
 * bar's height.
 */
package com.dalsabex.ivms.isp.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dalsabex.ivms.isp.util.ScreenUtil;
import com.dalsabex.ivms.isp.util.StatusBarTintHelper;
import com.dalsabex.ivms.isp.widget.WaitDialog;
import com.hikvision.ivms.isp.R;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoLayoutActivity;

/**
 * <em> activity basic</em>
 */
public class BaseActivity extends AutoLayoutActivity implements
        View.OnClickListener {

    /**
     * Created in onCreate, so calls made before that find it null and are skipped by each helper's
     * null check.
     */
    private WaitDialog waitingDialog;

    /**
     * Below KitKat the spacer is left untouched because the bar is not translucent there. From
     * KitKat on it is made visible and its layout height is set to the measured status bar height.
     * The view must already have layout params, since they are read and changed in place.
     */
    protected void applyStatusBarHeight(View statusBarView) {
        if (statusBarView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView.setVisibility(View.VISIBLE);
            int statusBarHeight = ScreenUtil.getStatusHeight(this);
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            params.height = statusBarHeight;
            statusBarView.setLayoutParams(params);
        }
    }

    public void hideWaitingDialog() {
        if (!isFinishing() && waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }

    public boolean isWaitingDialogShowing() {
        if (isFinishing() || waitingDialog == null) {
            return false;
        }
        return waitingDialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back button is handled here; any other id passes through with no
        // effect.
        switch (v.getId()) {
            case R.id.top_title_btn_back:
                if (!isFinishing()) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        if (waitingDialog == null) {
            waitingDialog = new WaitDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            waitingDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so that the dialog's window is not left attached to a
        // destroyed activity.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
		/* 页面统计（PageView） */
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
		/* 页面统计（PageView） */
        MobclickAgent.onResume(this);
    }

    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            // FLAG_TRANSLUCENT_STATUS lets content draw under the status bar, which is why
            // applyStatusBarHeight pads the layout with a spacer view.
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
        StatusBarTintHelper tintManager = new StatusBarTintHelper(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }

    public void setWaitingDialogCancelable(boolean cancelable) {
        if (!isFinishing() && waitingDialog != null) {
            waitingDialog.setCancelable(cancelable);
        }
    }

    public void setWaitingTip(int resId) {
        if (waitingDialog != null) {
            waitingDialog.setWaitText(resId);
        }
    }

    public void setWaitingTip(String tip) {
        if (waitingDialog != null) {
            waitingDialog.setWaitText(tip);
        }
    }

    public void showWaitingDialog() {
        if (!isFinishing() && waitingDialog != null) {
            // The isShowing check keeps repeated calls from showing the same dialog twice.
            if (!waitingDialog.isShowing()) {
                waitingDialog.show();
            }
        }
    }
}
