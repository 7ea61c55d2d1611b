package com.dalsabex.ivms.isp.map;

import android.view.View;

import com.c.a.a_2;
import com.c.a.t;
import com.hikvision.ivms.isp.R;

class FinishClickListener implements t {

	final MapFragment owner;

	FinishClickListener(MapFragment mapfragment) {
		owner = mapfragment;
	}

	/**
	 * Any click, on either button or elsewhere, dismisses the dialog and finishes the host
	 * activity.
	 */
	@Override
	public void onClick(a_2 customdialog, View view) {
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
