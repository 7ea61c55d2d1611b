/*
 * Dialog click handler for the map screen. Cancel dismisses the dialog and closes the hosting
 * activity. OK dismisses it and opens the city list. Clicks on other views are ignored and leave
 * the dialog open.
 */
package com.dalsabex.ivms.isp.map;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.hikvision.ivms.isp.R;

class ExitConfirmClickListener implements OnClickListener {

	final MapFragment owner;

	ExitConfirmClickListener(MapFragment mapfragment) {
		owner = mapfragment;
	}

	@Override
	public void onClick(DialogPlus customdialog, View view) {
		switch (view.getId()) {
		default:
			return;

		case R.id.cancelBtn:
			customdialog.dismiss();
			owner.getActivity().finish();
			return;

		case R.id.okBtn:
			customdialog.dismiss();
			// Breaks out of the switch so that only the OK path reaches openCityList.
			break;
		}
		owner.openCityList();
	}
}
