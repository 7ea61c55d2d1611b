/*
 * Returns the tapped PoiInfo from the location list as the "poi_info" extra with RESULT_OK and
 * closes the screen; ReportActivity reads that extra for its location request.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.search.core.PoiInfo;

class LocationItemClickListener implements AdapterView.OnItemClickListener{

	final LocationListActivity locationListActivity;
	
	LocationItemClickListener(LocationListActivity locationListActivity){
		this.locationListActivity = locationListActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast assumes that locationAdapter holds PoiInfo items.
		PoiInfo poiInfo = (PoiInfo) locationListActivity.locationAdapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("poi_info", poiInfo);
		locationListActivity.setResult(Activity.RESULT_OK, intent);
		locationListActivity.finish();
		
	}

}
