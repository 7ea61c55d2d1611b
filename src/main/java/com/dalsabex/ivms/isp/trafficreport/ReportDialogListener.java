package com.dalsabex.ivms.isp.trafficreport;

import android.view.View;

import com.c.a.a_2;
import com.c.a.t;
import com.hikvision.ivms.isp.R;

class ReportDialogListener implements t {
	
	final ReportActivity activity;

	ReportDialogListener(ReportActivity activity) {
		this.activity = activity;
	}

	/**
	 * Either button leaves the report screen. Only OK saves a draft, and it does so before the
	 * dialog closes.
	 */
	@Override
	public void onClick(a_2 dialog, View v) {
		switch (v.getId()) {
		case R.id.cancelBtn:
			dialog.dismiss();
			activity.finish();
			break;
		case R.id.okBtn:
			activity.saveDraft();
			dialog.dismiss();	
			activity.finish();
			break;
		}	
	}

}
