/*
 * Hides ViolationQueryActivity's waiting dialog and shows the search-failed toast, as a Runnable
 * that runs wherever it is posted.
 */
package com.dalsabex.ivms.isp.search;

import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.hikvision.ivms.isp.R;

class ViolationQueryFailedTask implements Runnable {

	final ViolationQueryActivity activity;

	ViolationQueryFailedTask(ViolationQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.hideWaitingDialog();
		ToastUtil.show(R.string.search_failed);
	}

}
