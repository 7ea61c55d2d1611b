/*
 * Ends a route-dialog swap: on dismissal it clears creatingRoute and then calls enableOrientation
 * on the activity.
 */
package com.dalsabex.ivms.isp.video.realplay;

import android.content.DialogInterface;

class ResumeDismissListener implements DialogInterface.OnDismissListener {

    final RealPlayActivity activity;

    ResumeDismissListener(RealPlayActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        activity.creatingRoute = false;
        activity.enableOrientation();
    }
}
