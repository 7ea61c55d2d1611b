package com.dalsabex.ivms.isp.video.realplay;

import android.view.View;

import com.c.a.a_2;
import com.c.a.t;
import com.hikvision.ivms.isp.R;

class ActivityConfirmStopClickListener implements t {

    final RealPlayActivity activity;

    ActivityConfirmStopClickListener(RealPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(a_2 dialog, View view) {
        switch (view.getId()) {
            // Cancel leaves stopDialogShowing untouched. Only the OK path resets it, after the
            // dialog is dismissed and the stop has run.
            case R.id.cancelBtn:
                dialog.dismiss();
                break;
            case R.id.okBtn:
                dialog.dismiss();
                activity.handleConfirmStop();
                activity.stopDialogShowing = false;
                break;
        }
    }

}
