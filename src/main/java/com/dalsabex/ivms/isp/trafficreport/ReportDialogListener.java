/*
 * Handles the report dialog's buttons: both close the dialog and finish the activity, and OK saves
 * a draft first.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.hikvision.ivms.isp.R;

class ReportDialogListener implements OnClickListener {
	
	final ReportActivity activity;

	ReportDialogListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogPlus dialog, View v) {
		switch (v.getId()) {
		case R.id.cancelBtn:
			dialog.dismiss();
			activity.finish();
			break;
		case R.id.okBtn:
			// Saves before finish, while the activity still holds the report's contents.
			activity.saveDraft();
			dialog.dismiss();	
			activity.finish();
			break;
		}	
	}

}
