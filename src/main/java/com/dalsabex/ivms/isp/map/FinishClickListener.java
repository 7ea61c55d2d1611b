/*
 * Dialog click handler that, for any clicked view, dismisses the dialog and finishes the activity
 * hosting the map fragment.
 */
package com.dalsabex.ivms.isp.map;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.hikvision.ivms.isp.R;

class FinishClickListener implements OnClickListener {

	final MapFragment owner;

	FinishClickListener(MapFragment mapfragment) {
		owner = mapfragment;
	}

	@Override
	public void onClick(DialogPlus customdialog, View view) {
		switch (view.getId()) {
		case R.id.cancelBtn:
		case R.id.okBtn:
		default:
			customdialog.dismiss();
			owner.getActivity().finish();
			return;
		}
	}
}
