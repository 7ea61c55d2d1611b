/*
 * Forwards a long press on a draft row to the activity's showDraftOptions. Returning true consumes
 * the event, so no ordinary click fires after it.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.view.View;
import android.widget.AdapterView;

class DraftItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final DraftListActivity activity;

	DraftItemLongClickListener(DraftListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		activity.showDraftOptions(position);
		return true;
	}
	
}
