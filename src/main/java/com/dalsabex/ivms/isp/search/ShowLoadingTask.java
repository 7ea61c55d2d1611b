/*
 * Runnable that makes the activity's progress bar visible; HideLoadingTask undoes it.
 */
package com.dalsabex.ivms.isp.search;

import android.view.View;

class ShowLoadingTask implements Runnable {

    final HotRoadsParkLotsActivity activity;

    ShowLoadingTask(HotRoadsParkLotsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressBar.setVisibility(View.VISIBLE);
    }
}
