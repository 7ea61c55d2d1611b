/*
 * Renders prefix strings using ArrayAdapter's default row. The row whose text equals the
 * activity's current prefix gets a check icon on its right.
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
 * Adapter for the plate prefix selection dialog of the violation query form.
 * The currently selected prefix is marked with a check drawable.
 */
class ViolationPlaceAdapter extends ArrayAdapter<String> {

	final ViolationQueryActivity activity;

	ViolationPlaceAdapter(ViolationQueryActivity activity, Context context, int res, String[] places) {
		super(context, res, places);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Decoration is applied only when the row view is a TextView. The else branch clears the
		// icon so that a recycled row does not keep an old check.
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			if (getItem(position).equals(activity.platePrefix.getPrefix())) {
				Drawable drawable = activity.getResources().getDrawable(R.drawable.takeout_ic_choosed);
				// setCompoundDrawables uses the drawable's bounds as they are, so they are set to
				// its minimum size first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				textView.setCompoundDrawables(null, null, drawable, null);
			} else {
				textView.setCompoundDrawables(null, null, null, null);
			}
		}
		return view;
	}

}
