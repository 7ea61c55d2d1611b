package com.dalsabex.ivms.isp.video.realplay;

import android.view.View;

import com.c.a.a_2;
import com.c.a.t;
import com.hikvision.ivms.isp.R;

class ActivityConfirmClickListener implements t {

    final RealPlayActivity activity;

    ActivityConfirmClickListener(RealPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(a_2 dialog, View view) {
        switch (view.getId()) {
            case R.id.cancelBtn:
                dialog.dismiss();
                break;
            // The confirm action runs before the dialog is dismissed. Clicks on any other view id
            // are ignored.
            case R.id.okBtn:
                activity.handleConfirm();
                dialog.dismiss();
                break;
        }
    }

}
