package com.dalsabex.ivms.isp.map;

import android.view.View;

import com.common.dialog.CustomDialog;
import com.common.dialog.OnDialogClickListener;
import com.hikvision.ivms.isp.R;

class DialogClickListener implements OnDialogClickListener {

	private final MapActivity owner;

	DialogClickListener(MapActivity activity) {
		owner = activity;
	}

	@Override
	public void onClick(CustomDialog dialog, View v) {
		switch (v.getId()) {
		case R.id.cancelBtn:
			dialog.dismiss();
			break;
		case R.id.okBtn:
			// OK opens login before dismissing. Other ids leave the dialog open.
			owner.goToLogin();
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

}
