/*
 * Replaces all adapter rows with the list, clearing them when the list is null or empty, then
 * hides the progress bar. Unlike the append tasks, it does not end the list's refresh state.
 */
package com.dalsabex.ivms.isp.search;

import android.view.View;

import java.util.List;

class ReplaceDataHideTask implements Runnable {

    final HotRoadsParkLotsActivity activity;
    final List list;
    ReplaceDataHideTask(HotRoadsParkLotsActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        activity.adapter.setData(list);
        activity.progressBar.setVisibility(View.GONE);
    }
}
