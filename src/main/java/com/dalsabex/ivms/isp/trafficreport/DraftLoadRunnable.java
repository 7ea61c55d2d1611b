/*
 * Reads every draft through DraftDao and hands the list to the draft list activity's
 * refreshDrafts, on whatever thread runs this task.
 */
package com.dalsabex.ivms.isp.trafficreport;

import com.dalsabex.ivms.isp.data.Draft;
import com.dalsabex.ivms.isp.database.dao.DraftDao;

import java.util.List;

class DraftLoadRunnable implements Runnable {
	
	final DraftListActivity activity;

	DraftLoadRunnable(DraftListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		final List<Draft> list = DraftDao.getDraftList();
		activity.refreshDrafts(list);
	}

}
