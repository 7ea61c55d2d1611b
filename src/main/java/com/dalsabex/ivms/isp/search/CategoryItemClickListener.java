/*
 * Forwards a row click in the category dialog's list to CategoryDialogFragment.onCategorySelected
 * with the clicked position; the view and id are not used.
 */
package com.dalsabex.ivms.isp.search;

import android.view.View;
import android.widget.AdapterView;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {

	final CategoryDialogFragment dialog;

	CategoryItemClickListener(CategoryDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		dialog.onCategorySelected(position);
	}
}
