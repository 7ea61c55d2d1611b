/*
 * Handles a tap in the prefix choice list. It passes the row position to
 * ViolationQueryActivity.setPrefixByIndex and then dismisses the DialogPlus dialog that hosts the
 * list, so the choice is applied before the dialog closes.
 */
package com.dalsabex.ivms.isp.search;

import android.view.View;
import android.widget.AdapterView;

import com.orhanobut.dialogplus.DialogPlus;

class ViolationChoiceItemClickListener implements AdapterView.OnItemClickListener {

	final ViolationQueryActivity activity;
	final DialogPlus dialog;

	ViolationChoiceItemClickListener(ViolationQueryActivity activity,
			DialogPlus dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.setPrefixByIndex(position);
		dialog.dismiss();
	}

}
