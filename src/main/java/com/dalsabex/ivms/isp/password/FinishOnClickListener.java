/*
 * Finishes the given ResetPassWordActivity when the confirm button of its exit prompt is clicked,
 * which abandons the password reset.
 */
package com.dalsabex.ivms.isp.password;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener{

	final ResetPassWordActivity activity;
	FinishOnClickListener(ResetPassWordActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}

}
