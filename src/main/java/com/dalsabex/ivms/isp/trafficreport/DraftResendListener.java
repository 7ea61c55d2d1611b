/*
 * Callback to resend one draft, given its list position and the draft.
 */
package com.dalsabex.ivms.isp.trafficreport;

import com.dalsabex.ivms.isp.data.Draft;

public interface DraftResendListener {
	
	void onResend(int position, Draft draft);

}
