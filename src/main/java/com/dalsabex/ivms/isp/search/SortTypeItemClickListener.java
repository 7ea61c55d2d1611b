/*
 * Sends the tapped row position in the sort dialog's list to
 * SortTypeDialogFragment.onSortTypeSelected, which looks up and reports the matching SortType.
 */
package com.dalsabex.ivms.isp.search;

import android.view.View;
import android.widget.AdapterView;

class SortTypeItemClickListener implements AdapterView.OnItemClickListener {

	final SortTypeDialogFragment dialog;

	SortTypeItemClickListener(SortTypeDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.onSortTypeSelected(position);
	}
}
