/*
 * Lets the user choose the auto-update option, marks the chosen row with a check icon and saves
 * the value to ISPMobileApp immediately. Option 2 is Wi-Fi only and 3 is off; restoreSelection
 * marks the stored option when the screen opens.
 */
package com.dalsabex.ivms.isp.personal;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.base.BaseActivity;
import com.hikvision.ivms.isp.R;

public class UpdateOptActivity extends BaseActivity {

	private TextView onlyWifiText;
	private TextView offText;
	private TextView selectedText;

	/**
	 * Removes the icon from the previous row when a different row is passed, then picks the row
	 * from opt, not from textView. An unknown stored value marks the Wi-Fi row but is saved back
	 * unchanged.
	 */
	private void selectOption(int opt, TextView textView) {
		if (selectedText != null && textView != null && selectedText != textView) {
			selectedText.setCompoundDrawables(null, null, null, null);
		}

		switch (opt) {
		case 2:
			selectedText = onlyWifiText;
			break;
		case 3:
			selectedText = offText;
			break;
		default:
			selectedText = onlyWifiText;
			break;
		}

		Drawable drawable = getResources().getDrawable(R.drawable.ico_selected);
		// setCompoundDrawables needs explicit bounds, here the drawable's own minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		selectedText.setCompoundDrawables(null, null, drawable, null);
		ISPMobileApp.getIns().setAutoUpdateOpt(opt);
	}

	private void bindViews() {
		findViewById(R.id.setting_update_only_wifi_layout).setOnClickListener(this);
		findViewById(R.id.setting_update_off_layout).setOnClickListener(this);
		onlyWifiText = (TextView) findViewById(R.id.setting_update_only_wifi_tv);
		offText = (TextView) findViewById(R.id.setting_update_off_tv);
	}

	private void restoreSelection() {
		ISPMobileApp app = ISPMobileApp.getIns();
		// Passing null skips the clearing step, since no row is marked yet when the screen first
		// opens.
		selectOption(app.getAutoUpdateOpt(), null);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		// 仅Wi-Fi更新
		case R.id.setting_update_only_wifi_layout:
			selectOption(2, onlyWifiText);
			break;
		// 不自动更新
		case R.id.setting_update_off_layout:
			selectOption(3, offText);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_opt_select);
		applyStatusBarHeight(findViewById(R.id.linear_bar));

		findViewById(R.id.top_title_btn_back).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.top_title_tv)).setText(R.string.setting_auto_update);

		bindViews();
		// Must follow bindViews, because selectOption reads the row views that bindViews assigns.
		restoreSelection();
	}

}
