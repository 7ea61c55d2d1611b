/*
 * Receives the result of the update check started by CheckUpdateClickListener. For each status it
 * either shows the Umeng update dialog on the owner's activity or shows a toast naming the
 * outcome.
 */
package com.dalsabex.ivms.isp.personal;

import com.dalsabex.ivms.isp.util2.ToastUtil;
import com.hikvision.ivms.isp.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateReturnListener implements UmengUpdateListener {
    final CheckUpdateClickListener owner;

    UpdateReturnListener(CheckUpdateClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        // Any other status value falls through with no feedback.
        switch (updateStatus) {
            case 0: // update available
                UmengUpdateAgent.showUpdateDialog(owner.activity, updateInfo);
                break;
            case 1: // no update
                ToastUtil.show(R.string.upgrade_none);
                break;
            case 2: // no Wi-Fi
                ToastUtil.show(R.string.upgrade_no_wifi);
                break;
            case 3: // timeout
                ToastUtil.show(R.string.upgrade_timeout);
                break;
        }
    }
}
