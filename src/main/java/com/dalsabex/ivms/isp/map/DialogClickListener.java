/*
 * Handles the two buttons of a DialogPlus prompt: cancel only dismisses it, while ok first sends
 * the activity to login and then dismisses it; other views are ignored.
 */
package com.dalsabex.ivms.isp.map;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.hikvision.ivms.isp.R;

class DialogClickListener implements OnClickListener {

	private final MapActivity owner;

	DialogClickListener(MapActivity activity) {
		owner = activity;
	}

	@Override
	public void onClick(DialogPlus dialog, View v) {
		switch (v.getId()) {
		case R.id.cancelBtn:
			dialog.dismiss();
			break;
		case R.id.okBtn:
			owner.goToLogin();
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

}
