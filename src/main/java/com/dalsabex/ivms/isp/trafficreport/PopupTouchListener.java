/*
 * On a touch outside its window, dismisses the popup and consumes the event. Any other touch
 * returns false, so normal handling goes on.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
	
	final BasePopupWindow popup;

	PopupTouchListener(BasePopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			popup.dismiss();
			return true;
		}
		return false;
	}
	
}
