/*
 * Handles the preview dialog's two buttons: cancel only closes the dialog, and OK deletes the
 * current image and then closes it. Clicks from views with other ids are ignored.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.hikvision.ivms.isp.R;

class PhotoPreviewDialogListener implements OnClickListener {
	
	final PhotoPreviewActivity activity;

	PhotoPreviewDialogListener(PhotoPreviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogPlus dialog, View v) {
		switch (v.getId()) {
		case R.id.cancelBtn:
			dialog.dismiss();
			break;
		case R.id.okBtn:
			activity.deleteCurrentImage();
			dialog.dismiss();
			break;
		}
	}

}
