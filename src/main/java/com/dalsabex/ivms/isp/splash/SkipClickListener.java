/*
 * Click handler for the guide's skip button; it sends the user straight to the main screen.
 */
package com.dalsabex.ivms.isp.splash;

import android.view.View;

class SkipClickListener implements View.OnClickListener {

	final GuideActivity guideActivity;

	SkipClickListener(GuideActivity activity) {
		this.guideActivity = activity;
	}

	@Override
	public void onClick(View v) {
		guideActivity.enterMainActivity();
	}

}
