/*
 * Tracks map moves for the fragment: a starting move removes pending message 0, dropping a queued
 * tile request, and a finished move updates the zoom buttons and, from zoom 10 up, the tile
 * bounds.
 */
package com.dalsabex.ivms.isp.map;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

class ZoomStatusListener implements BaiduMap.OnMapStatusChangeListener {
	
	private final MapFragment owner;

	ZoomStatusListener(MapFragment mapFragment) {
		owner = mapFragment;
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		float zoom = mapStatus.zoom;
		if (zoom >= owner.maxZoom) {
			owner.zoomInButton.setEnabled(false);
		} else if (zoom <= owner.minZoom) {
			owner.zoomOutButton.setEnabled(false);
		} else {
			owner.zoomInButton.setEnabled(true);
			owner.zoomOutButton.setEnabled(true);
		}
		// The cast truncates, so a zoom of 9.9 counts as 9 and skips the update.
		if ((int) mapStatus.zoom >= 10) {
			owner.updateTileBounds(mapStatus);
		}
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
		owner.handler.removeMessages(0);
	}

}
