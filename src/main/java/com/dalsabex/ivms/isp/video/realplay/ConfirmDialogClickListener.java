package com.dalsabex.ivms.isp.video.realplay;

import android.view.View;

import com.custom.dialog.CustomDialog;
import com.custom.dialog.DialogClickListener;
import com.hikvision.ivms.isp.R;

class ConfirmDialogClickListener implements DialogClickListener {
    final RealPlayView playView;

    ConfirmDialogClickListener(RealPlayView realPlayView) {
        playView = realPlayView;
    }

    /**
     * OK dismisses the dialog, then starts real play. Cancel only dismisses. Other views leave the
     * dialog open.
     */
    public void onClick(CustomDialog customDialog, View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.cancelBtn:
                customDialog.dismiss();
                break;
            case R.id.okBtn:
                customDialog.dismiss();
                playView.startRealPlay();
                break;
        }
    }
}
