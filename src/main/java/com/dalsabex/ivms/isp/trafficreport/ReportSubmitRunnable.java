/*
 * Builds a road report request from the report activity's account, text, chosen place and the
 * encoded image list. It hands the request to the shared HTTP client, and the outcome comes back
 * through ReportRequestCallback.
 */
package com.dalsabex.ivms.isp.trafficreport;

import com.baidu.mapapi.model.LatLng;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.request.RoadReportRequest;

import java.util.List;

class ReportSubmitRunnable implements Runnable {
	
	final ReportActivity activity;
	final List<String> imageList;

	ReportSubmitRunnable(ReportActivity activity, List<String> list) {
		this.activity = activity;
		this.imageList = list;
	}
	
	@Override
	public void run() {
		RoadReportRequest request = new RoadReportRequest(new ReportRequestCallback(this));
		request.setLoginAccount(activity.loginAccount);
		request.setTextContent(activity.contentText);
		// activity.poiInfo is read without a null check, so a place must be set before this runs.
		LatLng location = activity.poiInfo.location;
		// A place without coordinates is sent as latitude 0 and longitude 0.
		if (location == null) {
			request.setLatitude(0);
			request.setLongitude(0);
		} else {
			request.setLatitude(location.latitude);
			request.setLongitude(location.longitude);
		}
		request.setAddr(activity.poiInfo.address);
		request.setImageDataList(imageList);
		IspHttpClient.instance().reportTraffic(request);
	}
	
}
