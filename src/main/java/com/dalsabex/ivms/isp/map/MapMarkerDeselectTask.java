/*
 * Clears the activity's marker selection: it hides the info window, recentres on the marker, puts
 * back previousIcon or the normal icon, then drops the selection.
 */
package com.dalsabex.ivms.isp.map;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.hikvision.ivms.isp.R;

class MapMarkerDeselectTask implements Runnable {

	private final MapActivity owner;

	MapMarkerDeselectTask(MapActivity activity) {
		owner = activity;
	}

	@Override
	public void run() {
		owner.baiduMap.hideInfoWindow();
		if (owner.selectedMarker == null) {
			return;
		}
		LatLng cur = owner.selectedMarker.getPosition();
		owner.moveMapTo(cur.latitude, cur.longitude);
		if (owner.previousIcon != null) {
			owner.selectedMarker.setIcon(owner.previousIcon);
		} else {
			// normalIcon is created from its drawable on first need and reused afterwards.
			if (owner.normalIcon == null) {
				owner.normalIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_camera_normal);
			}
			owner.selectedMarker.setIcon(owner.normalIcon);
		}
		owner.selectedMarker = null;
	}

}
