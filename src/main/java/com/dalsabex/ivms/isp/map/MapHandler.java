/*
 * Runs map work on the given looper, chosen by message code: 0 requests the tiles between the
 * stored corner tiles, 1 animates to the current location, 2 requests traffic flow, and 3
 * refreshes the weather.
 */
package com.dalsabex.ivms.isp.map;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;

import java.util.ArrayList;
import java.util.List;

class MapHandler extends Handler {
	
	private final MapFragment owner;

	MapHandler(MapFragment mapFragment, Looper looper) {
		super(looper);
		owner = mapFragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			owner.requestTiles(owner.northEastTile, owner.southWestTile);
			break;
		case 1:
			// The zoom is fixed at 14, and currentLocation must be set before code 1 is sent.
			MapStatusUpdate us = MapStatusUpdateFactory.newLatLngZoom(new LatLng(owner.currentLocation.getLatitude(), owner.currentLocation
					.getLongitude()), 14f);
			owner.baiduMap.animateMapStatus(us);
			break;
		case 2:
			// cameraVideos is copied value by value into a list, and an empty collection sends no
			// request.
			int size = owner.cameraVideos.size();
			if (size > 0) {
				List<CameraVideo> list = new ArrayList<CameraVideo>(size);
				for (int i = 0; i < size; i++) {
					list.add(owner.cameraVideos.valueAt(i));
				}
				owner.requestTrafficFlow(list);
			}
			break;
		case 3:// 请求天气信息
			owner.updateWeather();
			break;
		default:
			break;
		}
	}

}
