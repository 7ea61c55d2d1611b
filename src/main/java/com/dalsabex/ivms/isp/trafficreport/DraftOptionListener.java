package com.dalsabex.ivms.isp.trafficreport;

import android.view.View;
import android.widget.AdapterView;

import com.orhanobut.dialogplus.DialogPlus;

/**
 * Applies the option picked in the draft options dialog to the draft at the long-pressed row,
 * then closes the dialog.
 */
class DraftOptionListener implements AdapterView.OnItemClickListener {

	final DraftListActivity activity;
	final int position;
	final DialogPlus dialog;

	DraftOptionListener(DraftListActivity activity, int position, DialogPlus dialog) {
		this.activity = activity;
		this.position = position;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
		activity.applyDraftOption(activity.draftAdapter.getItem(position), which);
		dialog.dismiss();
	}

}
