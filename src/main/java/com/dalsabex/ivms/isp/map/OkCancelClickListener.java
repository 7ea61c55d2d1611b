package com.dalsabex.ivms.isp.map;

import android.view.View;

import com.c.a.a_2;
import com.c.a.t;
import com.hikvision.ivms.isp.R;

class OkCancelClickListener implements t {

	final MapFragment owner;

	OkCancelClickListener(MapFragment mapfragment) {
		owner = mapfragment;
	}

	/**
	 * Only okBtn starts web login. Both buttons dismiss the dialog, and clicks on other views
	 * leave it open.
	 */
	@Override
	public void onClick(a_2 customdialog, View view) {
		switch (view.getId()) {
		default:
			return;

		case R.id.cancelBtn:
			customdialog.dismiss();
			return;

		case R.id.okBtn:
			owner.goWebLogin();
			break;
		}
		customdialog.dismiss();
	}
}
