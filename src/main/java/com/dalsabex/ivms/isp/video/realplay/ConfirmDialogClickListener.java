/*
 * Handles taps in a DialogPlus confirmation dialog: cancel only closes the dialog, while OK closes
 * it and then calls startRealPlay on the shared RealPlayView. Any other view id is ignored.
 */
package com.dalsabex.ivms.isp.video.realplay;

import android.view.View;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.hikvision.ivms.isp.R;

class ConfirmDialogClickListener implements OnClickListener {
    final RealPlayView playView;

    ConfirmDialogClickListener(RealPlayView realPlayView) {
        playView = realPlayView;
    }

    public void onClick(DialogPlus customDialog, View view) {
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
