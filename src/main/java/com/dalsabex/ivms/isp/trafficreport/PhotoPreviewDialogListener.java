package com.dalsabex.ivms.isp.trafficreport;

import android.view.View;

import com.c.a.a_2;
import com.c.a.t;
import com.hikvision.ivms.isp.R;

class PhotoPreviewDialogListener implements t {
	
	final PhotoPreviewActivity activity;

	PhotoPreviewDialogListener(PhotoPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(a_2 dialog, View v) {
		switch (v.getId()) {
		case R.id.cancelBtn:
			dialog.dismiss();
			break;
		// Confirming deletes the image now shown before the dialog closes. Cancel only closes it.
		case R.id.okBtn:
			activity.deleteCurrentImage();
			dialog.dismiss();
			break;
		}
	}

}
