package com.dalsabex.ivms.isp.video.realplay;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.hikvision.ivms.isp.R;

class ActivityConfirmStopClickListener implements OnClickListener {

    final RealPlayActivity activity;

    ActivityConfirmStopClickListener(RealPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogPlus dialog, View view) {
        switch (view.getId()) {
            // Cancel leaves netAlertPending untouched. Only the OK path resets it, after the
            // dialog is dismissed and the stop has run.
            case R.id.cancelBtn:
                dialog.dismiss();
                break;
            case R.id.okBtn:
                dialog.dismiss();
                activity.startRealPlay();
                activity.netAlertPending = false;
                break;
        }
    }

}
