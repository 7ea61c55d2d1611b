/*
 * Handles the logout confirmation dialog. Cancel dismisses, while OK, if a user is logged in,
 * starts the activity's LogoutTask and clears the stored user name and access token before
 * dismissing.
 */
package com.dalsabex.ivms.isp.personal;

import android.view.View;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.hikvision.ivms.isp.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;

class LogoutConfirmListener implements OnClickListener {
    final SettingActivity activity;

    LogoutConfirmListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogPlus dialog, View view) {
        switch (view.getId()) {

            case R.id.cancelBtn: //取消
                dialog.dismiss();
                break;

            case R.id.okBtn:
                // When no one is logged in, OK only closes the dialog.
                if (ISPMobileApp.getIns().getIsLogin()) {
                    activity.new LogoutTask().execute(); //注销
                    ISPMobileApp.getIns().setUserName(null);
                    ISPMobileApp.getIns().setLoginAccessToken(null);
                }
                dialog.dismiss();
                break;
        }
    }
}
