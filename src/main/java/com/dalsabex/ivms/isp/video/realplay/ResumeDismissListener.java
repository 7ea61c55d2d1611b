package com.dalsabex.ivms.isp.video.realplay;

import android.content.DialogInterface;

class ResumeDismissListener implements DialogInterface.OnDismissListener {

    final RealPlayActivity activity;

    ResumeDismissListener(RealPlayActivity paramRealPlayActivity) {
        activity = paramRealPlayActivity;
    }

    /**
     * The switching flag is cleared before notifying, so later dismissals through
     * ActivityDismissListener are reported again.
     */
    public void onDismiss(DialogInterface paramDialogInterface) {
        activity.creatingRoute = false;
        activity.enableOrientation();
    }
}
