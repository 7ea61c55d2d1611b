/*
 * Handles the cancel and OK buttons of a DialogPlus confirmation for RealPlayActivity: cancel only
 * dismisses it, while OK calls goToLogin and then dismisses.
 */
package com.dalsabex.ivms.isp.video.realplay;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.hikvision.ivms.isp.R;

class ActivityConfirmClickListener implements OnClickListener {

    final RealPlayActivity activity;

    ActivityConfirmClickListener(RealPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogPlus dialog, View view) {
        // Clicks from any other view id are ignored and leave the dialog open.
        switch (view.getId()) {
            case R.id.cancelBtn:
                dialog.dismiss();
                break;
            case R.id.okBtn:
                activity.goToLogin();
                dialog.dismiss();
                break;
        }
    }

}
