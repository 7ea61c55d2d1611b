/*
 * Handles the two buttons of a DialogPlus dialog for MainActivity. okBtn calls goToLogin before
 * dismissing the dialog, cancelBtn only dismisses it, and clicks on any other view id are ignored.
 */
package com.dalsabex.ivms.isp.home;

import android.view.View;

import com.orhanobut.dialogplus.OnClickListener;
import com.hikvision.ivms.isp.R;

class MainDialogClickListener implements OnClickListener {
    final MainActivity mainActivity;

    MainDialogClickListener(MainActivity b) {
        this.mainActivity = b;
    }

    @Override
    public void onClick(com.orhanobut.dialogplus.DialogPlus customDialog, View view) {
        switch(view.getId()) {
            case R.id.okBtn:
                /*
                 * go to login*/
                this.mainActivity.goToLogin();
                customDialog.dismiss();
                break;
            case R.id.cancelBtn:
                /*
                 * cancel the dialog*/
                customDialog.dismiss();
                break;
        }
    }
}
