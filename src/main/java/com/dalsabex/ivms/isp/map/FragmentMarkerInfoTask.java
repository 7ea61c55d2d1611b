/*
 * Highlights the fragment's selected marker: it swaps in the focus icon, pans so the marker sits
 * below the centre, and shows the camera's name in an info window, or hides the window when the
 * marker has no camera.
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

class FragmentMarkerInfoTask implements Runnable {
	
	private final MapFragment owner;

	FragmentMarkerInfoTask(MapFragment mapFragment) {
		owner = mapFragment;
	}

	@Override
	public void run() {
		if (owner.selectedMarker == null) {
			return;
		}
		// The focus icon is decoded once, and its bitmap height is kept in tileLevel so it can be
		// passed negated as the info window's y offset.
		if (owner.locationIcon == null) {
			Bitmap b = BitmapFactory.decodeResource(owner.getResources(), R.drawable.map_camera_focus);
			owner.tileLevel = b.getHeight();
			owner.locationIcon = BitmapDescriptorFactory.fromBitmap(b);
			b.recycle();
		}
		owner.selectedMarker.setIcon(owner.locationIcon);
		LatLng cur = owner.baiduMap.getMapStatus().target;
		LatLng northEast = owner.baiduMap.getMapStatus().bound.northeast;
		// py is three quarters of the span from the view centre up to the north edge, so it is
		// negative. Example: centre 30.00 and north edge 30.04 give py = -0.03, and the map then
		// centres at the marker's latitude + 0.03.
		double py = (cur.latitude - northEast.latitude) * 3 / 4;
		LatLng target = owner.selectedMarker.getPosition();
		owner.moveMapTo(target.latitude - py, target.longitude);
		CameraVideo cv = owner.markerManager.getMarkerInfo(owner.selectedMarker);
		if (cv == null) {
			owner.baiduMap.hideInfoWindow();
			owner.infoWindow = null;
			return;
		}
		TextView textView = new TextView(owner.getActivity());
		textView.setBackgroundResource(R.drawable.bg_map_deal_list);
		textView.setText(cv.getCameraName());
		owner.baiduMap.hideInfoWindow();
		owner.infoWindow = new InfoWindow(textView, target, -owner.tileLevel);
		owner.baiduMap.showInfoWindow(owner.infoWindow);
	}

}
