/*
 * Resets MainActivity.backPressCount to zero when run; a java.util.Timer runs it on the timer's
 * own thread.
 */
package com.dalsabex.ivms.isp.home;

import java.util.TimerTask;

class MainActivityTimerTask extends TimerTask {
	final MainActivity mainActivity;

	MainActivityTimerTask(MainActivity a) {
		super();
		this.mainActivity = a;
	}

	@Override
	public void run() {
		this.mainActivity.backPressCount = 0;
	}
}
