/*
 * Dialog click handler that starts web login on OK and dismisses the dialog on either OK or
 * Cancel. Clicks on other views leave the dialog open.
 */
package com.dalsabex.ivms.isp.map;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.hikvision.ivms.isp.R;

class OkCancelClickListener implements OnClickListener {

	final MapFragment owner;

	OkCancelClickListener(MapFragment mapfragment) {
		owner = mapfragment;
	}

	@Override
	public void onClick(DialogPlus customdialog, View view) {
		switch (view.getId()) {
		default:
			return;

		case R.id.cancelBtn:
			customdialog.dismiss();
			return;

		case R.id.okBtn:
			// goWebLogin runs before the dismiss that follows the switch.
			owner.goWebLogin();
			break;
		}
		customdialog.dismiss();
	}
}
