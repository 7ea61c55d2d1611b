/*
 * Handles taps on the check-for-update control. It shows a tip, sets the Umeng update agent to pop
 * up automatically, allow any network and use delta updates, then forces a check whose result goes
 * to an UpdateReturnListener.
 */
package com.dalsabex.ivms.isp.personal;

import android.view.View;

import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.hikvision.ivms.isp.R;
import com.umeng.update.UmengUpdateAgent;

class CheckUpdateClickListener implements View.OnClickListener {
    final AboutActivity activity;

    CheckUpdateClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ToastUtil.show(R.string.check_upgrade_tip);
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setDeltaUpdate(true);
        // The listener is set before forceUpdate so the result of this check reaches it.
        UmengUpdateAgent.setUpdateListener(new UpdateReturnListener(this));
        UmengUpdateAgent.forceUpdate(activity);
    }
}
