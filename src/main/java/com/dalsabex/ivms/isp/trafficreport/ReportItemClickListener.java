/*
 * Forwards a tap on a report grid cell to the report activity's onGridItemClick with the cell
 * position.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.view.View;
import android.widget.AdapterView;

class ReportItemClickListener implements AdapterView.OnItemClickListener {
	
	final ReportActivity activity;

	ReportItemClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.onGridItemClick(position);
	}
	
}
