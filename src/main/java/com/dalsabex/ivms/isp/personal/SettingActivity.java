/*
 * Settings screen: shows the cache size, the current auto-update option, about and logout entries,
 * and a push switch handled by SettingCheckedListener. Row clicks go through onClick, which opens
 * AboutActivity or UpdateOptActivity or shows a DialogPlus confirmation whose buttons
 * ClearCacheConfirmListener or LogoutConfirmListener handle. LogoutTask logs out through EzvizAPI
 * off the main thread, clears the access tokens held by EzvizAPI and LocalInfo, and broadcasts
 * "action.logout.success". The auto-update text is refreshed in onResume, so a choice made in
 * UpdateOptActivity shows on return.
 */
package com.dalsabex.ivms.isp.personal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.orhanobut.dialogplus.ViewHolder;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.base.BaseActivity;
import com.dalsabex.ivms.isp.util.CacheUtil;
import com.hikvision.ivms.isp.R;
import com.videogo.openapi.EzvizAPI;
import com.videogo.util.LocalInfo;

public class SettingActivity extends BaseActivity {

	TextView cacheSizeText;
	private TextView downloadOptText;

	com.orhanobut.dialogplus.DialogPlus cleanCacheDialog;

	/**
	 * Maps the stored option to its label: 3 is off, while 2 and any other value, such as 0, show
	 * the Wi-Fi-only text.
	 */
	private String getAutoUpdateText(int opt) {
		String text = null;
		switch (opt) {
		case 2:
			text = getString(R.string.setting_update_only_wifi);
			break;
		case 3:
			text = getString(R.string.setting_update_off);
			break;
		default:
			text = getString(R.string.setting_update_only_wifi);
			break;
		}
		return text;
	}

	private void bindClickListeners() {
		findViewById(R.id.setting_clean_cache_layout).setOnClickListener(this);
		findViewById(R.id.setting_auto_download_layout).setOnClickListener(this);
		findViewById(R.id.setting_about_layout).setOnClickListener(this);
		ISPMobileApp app = ISPMobileApp.getIns();
		// The logout row responds to clicks only when the user is logged in; otherwise its whole
		// parent row is hidden.
		if (app.getIsLogin()) {
			findViewById(R.id.setting_logout_layout).setOnClickListener(this);
		} else {
			findViewById(R.id.setting_logout_layout_parent).setVisibility(View.GONE);
		}
		cacheSizeText = (TextView) findViewById(R.id.app_cache_tv);
		downloadOptText = (TextView) findViewById(R.id.download_opt_tv);

		// 推送开关按钮
		CheckBox pushSwitch = (CheckBox) findViewById(R.id.msg_push_switch_cb);
		pushSwitch.setOnCheckedChangeListener(new SettingCheckedListener(this));
		
	}

	/**
	 * Any failure while measuring the cache is logged and leaves the size text as the layout sets
	 * it.
	 */
	private void showCacheSize() {
		try {
			String totalSize = CacheUtil.getTotalCacheSize(SettingActivity.this);
			cacheSizeText.setText(totalSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the clean-cache dialog, this dialog is built anew on every call, and its title
	 * follows the login state at that moment.
	 */
	private void showLogoutDialog() {
		final View transView = LayoutInflater.from(SettingActivity.this).inflate(R.layout.alert_dialog_layout, null);
		final ViewHolder holder = new ViewHolder(transView);
		final com.orhanobut.dialogplus.DialogPlus dialog = com.orhanobut.dialogplus.DialogPlus.newDialog(this).setContentHolder(holder)
				.setBackgroundColorResourceId(android.R.color.transparent).setGravity(Gravity.CENTER)
				.setOnClickListener(new LogoutConfirmListener(this)).create();
		TextView title = (TextView) transView.findViewById(R.id.dialot_title);
		if (ISPMobileApp.getIns().getIsLogin()) {
			title.setText(R.string.personal_logout_comform);
		} else {
			title.setText(R.string.personal_logout_not_login_tip);

		}
		dialog.show();
	}

	// 清理缓存
	private void showCleanCacheDialog() {

		// Built once and reused; the isShowing check keeps repeated clicks from showing it twice.
		if (null == cleanCacheDialog) {
			final View transView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_layout, null);
			final ViewHolder holder = new ViewHolder(transView);
			cleanCacheDialog = com.orhanobut.dialogplus.DialogPlus.newDialog(this).setContentHolder(holder)
					.setBackgroundColorResourceId(android.R.color.transparent).setGravity(Gravity.CENTER)
					.setOnClickListener(new ClearCacheConfirmListener(this)).create();
			final TextView title = (TextView) transView.findViewById(R.id.dialot_title);
			title.setText(R.string.setting_clean_cache_comform);
		}
		if (!cleanCacheDialog.isShowing()) {
			cleanCacheDialog.show();
		}
	}

	class LogoutTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setWaitingTip(R.string.personal_logout_progress);
			showWaitingDialog();
		}

		@Override
		protected Object doInBackground(Object... params) {
			EzvizAPI.getInstance().logout();
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Tokens are cleared even if the activity is finishing; only the UI steps below depend
			// on the activity still being alive.
			EzvizAPI.getInstance().setAccessToken(null);
			LocalInfo.getInstance().setAccessToken(null);
			if (!isFinishing()) {
				hideWaitingDialog();
				// Receivers registered for this action are told that logout has completed.
				sendBroadcast(new Intent("action.logout.success"));
				finish();
			}
		}
	}

	private void openAbout() {
		Intent intent = new Intent();
		intent.setClass(SettingActivity.this, AboutActivity.class);
		SettingActivity.this.startActivity(intent);
	}

	private void openUpdateOpt() {
		Intent intent = new Intent();
		intent.setClass(SettingActivity.this, UpdateOptActivity.class);
		SettingActivity.this.startActivity(intent);
	}

	private void requestCleanCache() {
		showCleanCacheDialog();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.setting_clean_cache_layout:
			requestCleanCache();
			break;
		case R.id.setting_auto_download_layout:
			openUpdateOpt();
			break;
		case R.id.setting_about_layout:
			openAbout();
			break;
		case R.id.setting_logout_layout:
			showLogoutDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		applyStatusBarHeight(findViewById(R.id.linear_bar));

		findViewById(R.id.top_title_btn_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.top_title_tv)).setText(R.string.personal_setting);

		bindClickListeners();
		showCacheSize();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Read on every resume, not only in onCreate, so the label follows changes made in
		// UpdateOptActivity.
		int opt = ISPMobileApp.getIns().getAutoUpdateOpt();
		downloadOptText.setText(getAutoUpdateText(opt));
	}

}
