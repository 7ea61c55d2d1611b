/*
 * Turns a click on a list row into HotRoadsParkLotsActivity.openDetail with that row's position;
 * the clicked view and row id are not used.
 */
package com.dalsabex.ivms.isp.search;

import android.view.View;
import android.widget.AdapterView;

class ParkLotItemClickListener implements AdapterView.OnItemClickListener {

	final HotRoadsParkLotsActivity activity;

	ParkLotItemClickListener(HotRoadsParkLotsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.openDetail(position);
	}

}
