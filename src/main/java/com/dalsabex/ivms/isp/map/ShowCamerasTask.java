/*
 * Runnable that sends the captured camera list to the fragment's requestTrafficFlow on whichever
 * thread runs it.
 */
package com.dalsabex.ivms.isp.map;

import java.util.List;

class ShowCamerasTask implements Runnable {

	private final MapFragment owner;
	private final List cameras;

	ShowCamerasTask(MapFragment mapFragment, List list) {
		owner = mapFragment;
		cameras = list;
	}

	@Override
	public void run() {
		owner.requestTrafficFlow(cameras);
	}

}
