/*
 * Runnable posted by hidePlayer that undoes a marker selection. It hides the info window,
 * recentres the map on the selected marker, restores the marker's icon from before the focus icon,
 * and clears selectedMarker.
 */
package com.dalsabex.ivms.isp.map;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.hikvision.ivms.isp.R;

class ResetSelectionTask implements Runnable {

    final CameraMapFragment owner;

    ResetSelectionTask(CameraMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.baiduMap.hideInfoWindow();
        if (owner.selectedMarker != null) {
            LatLng latLng = owner.selectedMarker.getPosition();
            // Centring on the marker itself undoes the latitude offset that ShowInfoWindowTask
            // applied.
            owner.moveTo(latLng.latitude, latLng.longitude);
            if (owner.originalIcon != null) {
                owner.selectedMarker.setIcon(owner.originalIcon);
            } else {
                // Falls back to the normal icon, created here if still missing, when no original
                // icon was saved.
                if (owner.normalIcon == null) {
                    owner.normalIcon = BitmapDescriptorFactory.fromResource(R.drawable.map_camera_normal);
                }
                owner.selectedMarker.setIcon(owner.normalIcon);
            }
            owner.selectedMarker = null;
        }
    }

}
