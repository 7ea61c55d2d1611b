/*
 * Runnable that hides the activity's progress bar, as the counterpart of ShowLoadingTask.
 */
package com.dalsabex.ivms.isp.search;

import android.view.View;

class HideLoadingTask implements Runnable {
    final HotRoadsParkLotsActivity activity ;

    HideLoadingTask(HotRoadsParkLotsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.GONE);
    }
}
