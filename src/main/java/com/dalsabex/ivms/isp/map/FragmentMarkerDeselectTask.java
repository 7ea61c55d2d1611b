/*
 * Clears the fragment's marker selection: it hides the info window, recentres on the marker,
 * restores the earlier icon or the normal camera icon, and forgets the selection.
 */
package com.dalsabex.ivms.isp.map;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.hikvision.ivms.isp.R;

class FragmentMarkerDeselectTask implements Runnable {
	
	private final MapFragment owner;

	FragmentMarkerDeselectTask(MapFragment mapFragment) {
		owner = mapFragment;
	}

	@Override
	public void run() {
		owner.baiduMap.hideInfoWindow();
		if (owner.selectedMarker == null) {
			return;
		}
		LatLng cur = owner.selectedMarker.getPosition();
		owner.moveMapTo(cur.latitude, cur.longitude);
		if (owner.previousMarkerIcon != null) {
			owner.selectedMarker.setIcon(owner.previousMarkerIcon);
		} else {
			// The normal icon is built from its drawable on first need and cached on the fragment
			// for later deselects.
			if (owner.normalCameraIcon == null) {
				owner.normalCameraIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_camera_normal);
			}
			owner.selectedMarker.setIcon(owner.normalCameraIcon);
		}
		owner.selectedMarker = null;

	}

}
