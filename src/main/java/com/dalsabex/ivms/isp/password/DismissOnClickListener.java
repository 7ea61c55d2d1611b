/*
 * Closes the dialog on click and does nothing else; ResetPassWordActivity's exit prompt uses it
 * for the cancel button.
 */
package com.dalsabex.ivms.isp.password;

import android.content.DialogInterface;

class DismissOnClickListener implements DialogInterface.OnClickListener{
	final ResetPassWordActivity activity;
	DismissOnClickListener(ResetPassWordActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
