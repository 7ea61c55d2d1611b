/*
 * Shows the installed app's version name and connects the check button to
 * CheckUpdateClickListener.
 */
package com.dalsabex.ivms.isp.personal;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalsabex.ivms.isp.base.BaseActivity;
import com.hikvision.ivms.isp.R;

public class AboutActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
        applyStatusBarHeight(findViewById(R.id.linear_bar));
        
        findViewById(R.id.top_title_btn_back).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.top_title_tv)).setText(R.string.personal_about);
		
		 TextView tv = (TextView) findViewById(R.id.app_version);
		 Button button = (Button) findViewById(R.id.checkBtn);
		 button.setOnClickListener(new CheckUpdateClickListener(this));
		 PackageManager pm = getPackageManager();
		try {
			// Flags 0 asks PackageManager only for basic info about this app's own package; if the
			// lookup throws, the error is logged and the version text keeps its layout default.
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			String versionName = pi.versionName;
			// The version name fills the placeholder in the personal_about_version string.
			tv.setText(getResources().getString(R.string.personal_about_version , versionName ));
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
