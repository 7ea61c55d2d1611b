package com.dalsabex.ivms.isp.search;

import com.dalsabex.ivms.isp.http.bean.Page;
import com.dalsabex.ivms.isp.http.bean.ViolationRecord;
import com.dalsabex.ivms.isp.http.callback.ViolationQueryListener;

import java.util.List;

/**
 * Maps query lifecycle events onto ViolationQueryActivity. A start shows loading, a failure hides
 * it, and a success passes only the record list to onQueryResult.
 */
class ViolationQueryCallback implements ViolationQueryListener {

	final ViolationQueryActivity activity;

	ViolationQueryCallback(ViolationQueryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onViolationQueryFailed() {
		activity.hideLoading();
	}

	@Override
	public void onViolationQueryStart() {
		activity.showLoading();
	}

	/**
	 * total, version and page are not used here. Loading is not hidden in this method on success.
	 */
	@Override
	public void onViolationQuerySuccess(int total, String version,
			List<ViolationRecord> list, Page page) {
		activity.onQueryResult(list);
	}

}
