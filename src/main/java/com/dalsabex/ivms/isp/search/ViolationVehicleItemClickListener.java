/*
 * Handles a tap in the plate type list. It passes the row position to
 * ViolationQueryActivity.setPlateTypeByIndex and then dismisses the DialogPlus dialog that hosts
 * the list.
 */
package com.dalsabex.ivms.isp.search;

import android.view.View;
import android.widget.AdapterView;

import com.orhanobut.dialogplus.DialogPlus;

class ViolationVehicleItemClickListener implements AdapterView.OnItemClickListener {

	final ViolationQueryActivity activity;
	final DialogPlus dialog;

	ViolationVehicleItemClickListener(ViolationQueryActivity activity,
			DialogPlus dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.setPlateTypeByIndex(position);
		dialog.dismiss();
	}

}
