/*
 * Sets the album activity's window alpha back to fully opaque whenever the attached popup is
 * dismissed.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.widget.PopupWindow;

class AlbumPopupDismissListener implements PopupWindow.OnDismissListener {
	
	final AlbumActivity activity;

	AlbumPopupDismissListener(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.setWindowAlpha(1.0F);
	}
	
}
