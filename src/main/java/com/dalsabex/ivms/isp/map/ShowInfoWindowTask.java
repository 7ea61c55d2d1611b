/*
 * Runnable posted 300 ms after showPlayer that focuses the selected marker. It swaps in the focus
 * icon, shifts the map so the marker sits lower in the view, and shows the camera name in an info
 * window at the marker. It does nothing if the selection was cleared before it ran.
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

class ShowInfoWindowTask implements Runnable {

    final CameraMapFragment owner;

    ShowInfoWindowTask(CameraMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.selectedMarker != null) {
            // The focus bitmap is decoded only once. Its height is kept in focusIconHeight for the
            // info window offset, and the decoded bitmap is recycled right after the descriptor is
            // built from it.
            if (owner.focusIcon == null) {
                Bitmap bitmap = BitmapFactory.decodeResource(owner.getResources(), R.drawable.map_camera_focus);
                owner.focusIconHeight = bitmap.getHeight();
                owner.focusIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
                bitmap.recycle();
            }
            owner.selectedMarker.setIcon(owner.focusIcon);

            LatLng center = owner.baiduMap.getMapStatus().target;

            LatLng northEast = owner.baiduMap.getMapStatus().bound.northeast;
            // moveCount is three quarters of the distance from the center to the north edge, and
            // it is negative. Example: a center latitude of 30.00 and a north edge of 30.08 give
            // moveCount = -0.06, so the map centers 0.06 north of the marker and the marker shows
            // lower in the view.
            double moveCount = 3.0 * (center.latitude - northEast.latitude) / 4.0;

            LatLng latLng = owner.selectedMarker.getPosition();
            owner.moveTo(latLng.latitude - moveCount, latLng.longitude);

            CameraVideo camera = owner.markerManager.getMarkerInfo(owner.selectedMarker);
            if (camera != null) {
                // The camera name is shown in a plain TextView, placed at the marker with a y
                // offset of minus the focus icon height; any earlier info window is hidden first.
                TextView location = new TextView(owner.getActivity());
                location.setBackgroundResource(R.drawable.bg_map_deal_list);
                location.setText(camera.getCameraName());

                owner.baiduMap.hideInfoWindow();
                owner.infoWindow = new InfoWindow(location, latLng, -owner.focusIconHeight);
                owner.baiduMap.showInfoWindow(owner.infoWindow);
            } else {
                owner.baiduMap.hideInfoWindow();
                owner.infoWindow = null;
            }
        }
    }
}
