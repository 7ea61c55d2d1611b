/*
 * Renders plate type names using ArrayAdapter's default row. The row whose text equals the name of
 * the activity's selected plate type gets a check icon on its right.
 */
package com.dalsabex.ivms.isp.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hikvision.ivms.isp.R;

/**
 * Adapter for the plate type selection dialog of the violation query form.
 * The currently selected type is marked with a check drawable.
 */
class ViolationVehicleAdapter extends ArrayAdapter<String> {

	final ViolationQueryActivity activity;

	ViolationVehicleAdapter(ViolationQueryActivity activity, Context context, int res, String[] types) {
		super(context, res, types);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// When no plate type is selected, no row gets the check. The else branch also clears a
			// check left on a recycled row.
			if (activity.plateType != null && getItem(position).equals(activity.plateType.getName())) {
				Drawable drawable = activity.getResources().getDrawable(R.drawable.takeout_ic_choosed);
				// Bounds are set to the drawable's minimum size because setCompoundDrawables draws
				// with them as they are.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				textView.setCompoundDrawables(null, null, drawable, null);
			} else {
				textView.setCompoundDrawables(null, null, null, null);
			}
		}
		return view;
	}

}
