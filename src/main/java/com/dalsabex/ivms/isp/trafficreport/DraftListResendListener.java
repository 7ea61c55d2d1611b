/*
 * Adapts the resend callback to the draft list activity, passing the row position and draft
 * straight to its sendDraft.
 */
package com.dalsabex.ivms.isp.trafficreport;

import com.dalsabex.ivms.isp.data.Draft;

class DraftListResendListener implements DraftResendListener {
	
	final DraftListActivity activity;

	DraftListResendListener(DraftListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResend(int position, Draft draft) {
		activity.sendDraft(position, draft);
	}
	
}
