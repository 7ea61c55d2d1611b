package com.dalsabex.ivms.isp.video.realplay;

import android.content.DialogInterface;

class ActivityDismissListener implements DialogInterface.OnDismissListener {

    final RealPlayActivity activity;


    ActivityDismissListener(RealPlayActivity activity) {
        this.activity = activity;
    }


    /**
     * While creatingRoute is set, a dismissal is part of swapping one dialog for another and
     * is not reported as a close.
     */
    public void onDismiss(DialogInterface dialog) {
        if (!activity.creatingRoute) {
            activity.enableOrientation();
        }
    }
}
