/*
 * Highlights the activity's selected marker: it sets the focus icon, shifts the map so the marker
 * lands below the centre, and shows the camera's name in an info window, or hides any window when
 * no camera is stored for the marker.
 */
package com.dalsabex.ivms.isp.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.model.LatLng;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;
import com.hikvision.ivms.isp.R;

class MapMarkerInfoTask implements Runnable {

	private final MapActivity owner;

	MapMarkerInfoTask(MapActivity activity) {
		owner = activity;
	}

	@Override
	public void run() {
		if (owner.selectedMarker == null) {
			return;
		}
		// The focus bitmap is decoded only once, and its height is stored in flowPendingCount and
		// later negated as the info window's y offset.
		if (owner.placeholderIcon == null) {
			Bitmap b = BitmapFactory.decodeResource(owner.getResources(), R.drawable.map_camera_focus);
			owner.flowPendingCount = b.getHeight();
			owner.placeholderIcon = BitmapDescriptorFactory.fromBitmap(b);
			b.recycle();
		}
		owner.selectedMarker.setIcon(owner.placeholderIcon);
		LatLng cur = owner.baiduMap.getMapStatus().target;
		LatLng northEast = owner.baiduMap.getMapStatus().bound.northeast;
		// The centre-to-north-edge difference is negative and scaled by 3/4. Example: centre 22.50
		// and north edge 22.58 give py = -0.06, so the map centres 0.06 north of the marker.
		double py = (cur.latitude - northEast.latitude) * 3 / 4;
		LatLng target = owner.selectedMarker.getPosition();
		owner.moveMapTo(target.latitude - py, target.longitude);
		CameraVideo cv = owner.markerManager.getMarkerInfo(owner.selectedMarker);
		if (cv == null) {
			owner.baiduMap.hideInfoWindow();
			owner.infoWindow = null;
			return;
		}
		TextView textView = new TextView(owner);
		textView.setBackgroundResource(R.drawable.bg_map_deal_list);
		textView.setText(cv.getCameraName());
		owner.baiduMap.hideInfoWindow();
		owner.infoWindow = new InfoWindow(textView, target, -owner.flowPendingCount);
		owner.baiduMap.showInfoWindow(owner.infoWindow);
	}
}
