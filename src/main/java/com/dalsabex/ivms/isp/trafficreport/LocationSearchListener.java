/*
 * Receives geocoder results. Forward geocode results are only logged. A reverse geocode result
 * with no error and a non-empty POI list goes to the location list activity's showPoiList.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.util.Log;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.List;

class LocationSearchListener implements OnGetGeoCoderResultListener {
	
	final LocationListActivity activity;
	
	LocationSearchListener(LocationListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		Log.e(LocationListActivity.logTag, "GeoCode Error:" + result);
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Failed, missing or empty results return quietly and leave the shown list as it was.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) return;
		final List<PoiInfo> poiList = result.getPoiList();
		if (poiList == null || poiList.isEmpty()) return;
		activity.showPoiList(poiList);
	}

}
