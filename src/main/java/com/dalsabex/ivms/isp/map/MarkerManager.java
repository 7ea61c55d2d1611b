/*
 * Maps each camera marker to its CameraVideo and finds stored markers whose screen boxes overlap a
 * given one. Entries go in through addMarker and are read by getMarkerInfo; removal drops both the
 * map entry and the marker from the map. release and clear set both fields to null, so any later
 * call that reads them fails.
 */
package com.dalsabex.ivms.isp.map;

import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Projection;
import com.dalsabex.ivms.isp.http.bean.CameraVideo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class MarkerManager {
	/**
	 * ConcurrentHashMap rejects null keys and values, and addMarker ignores such calls instead of
	 * passing them on.
	 */
	private ConcurrentHashMap<Marker, CameraVideo> markers = new ConcurrentHashMap<Marker, CameraVideo>();
	private BaiduMap map;
	public MarkerManager(BaiduMap baiduMap) {
		map = baiduMap;
	}

	/**
	 * Boxes intersect when the larger left and top edges do not pass the smaller right and bottom
	 * edges, and touching edges count. Example: x ranges 0..74 and 74..148 give 74 <= 74, an
	 * overlap.
	 */
	private boolean overlaps(int ax1, int ax2, int ay1, int ay2, int bx1, int bx2, int by1, int by2) {
		int lftX = Math.max(ax1, bx1);
		int lftY = Math.max(ay1, by1);
		int rghtX = Math.min(ax2, bx2);
		int rghtY = Math.min(ay2, by2);
		return lftX <= rghtX && lftY <= rghtY;
	}

	/**
	 * Each box spans 37 pixels either side of the marker's screen x and 75 pixels down from its
	 * screen y under the current projection, so results change with zoom and pan.
	 */
	private boolean isOverlapping(Marker m1, Marker m2) {
		int width = 37;
		int height = 75;
		Projection p = map.getProjection();
		Point p1 = p.toScreenLocation(m1.getPosition());
		Point p2 = p.toScreenLocation(m2.getPosition());
		return overlaps(p1.x - width, p1.x + width, p1.y, p1.y + height, p2.x - width, p2.x + width, p2.y, p2.y + height);
	}

	protected void clearMap() {
		if (map != null) {
			map.clear();
		}
	}

	public void addMarker(Marker marker, CameraVideo cameraVideo) {
		if (marker == null || cameraVideo == null) {
			return;
		}
		markers.put(marker, cameraVideo);
	}
	protected void removeAllMarkers() {
		if (markers != null) {
			Iterator<Marker> iterator = markers.keySet().iterator();
			while (iterator.hasNext()) {
				Marker marker = iterator.next();
				marker.remove();
			}
			markers.clear();
		}
	}
	protected void release() {
		removeAllMarkers();
		map = null;
		markers = null;
	}
	
	public void clear() {
		release();
	}

	/**
	 * The given marker always comes first, followed by each other stored marker whose box overlaps
	 * it.
	 */
	public ArrayList<Marker> getCrossedMarkers(Marker marker) {
		ArrayList<Marker> ret = new ArrayList<Marker>();
		ret.add(marker);
		Iterator<Marker> iterator = markers.keySet().iterator();
		while (iterator.hasNext()) {
			Marker m = iterator.next();
			if (marker.equals(m)) {
				continue;
			}
			if (isOverlapping(marker, m)) {
				ret.add(m);
			}
		}
		return ret;
	}
	public CameraVideo getMarkerInfo(final Marker marker) {
		return markers.get(marker);
	}
	public ConcurrentHashMap<Marker, CameraVideo> getMarkers() {
		return markers;
	}
	
	/**
	 * containsValue scans every entry, so its cost grows with the number of markers.
	 */
	public boolean isAdded(CameraVideo cameraVideo) {
		return markers.containsValue(cameraVideo);
	}
	
	public void removeMarker(Marker marker) {
		if (marker != null) {
			markers.remove(marker);
			marker.remove();
		}
	}
}
