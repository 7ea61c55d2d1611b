package com.dalsabex.ivms.isp.search;

import android.view.View;
import android.widget.AdapterView;

import com.widget.dialog.CustomDialog;

/**
 * Applies the tapped row as the plate type by its position, then closes the dialog showing the
 * list.
 */
class ViolationVehicleItemClickListener implements AdapterView.OnItemClickListener {

	final ViolationQueryActivity activity;
	final CustomDialog dialog;

	ViolationVehicleItemClickListener(ViolationQueryActivity activity,
			CustomDialog dialog) {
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
