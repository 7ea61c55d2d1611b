/*
 * Forwards a tap on a draft row to the draft list activity's editDraft with the row position.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.view.View;
import android.widget.AdapterView;

class DraftItemClickListener implements AdapterView.OnItemClickListener {
	
	final DraftListActivity activity;

	DraftItemClickListener(DraftListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.editDraft(position);
	}
	
}
