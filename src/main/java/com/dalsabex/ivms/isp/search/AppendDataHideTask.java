/*
 * Runnable that ends the pull-to-refresh state of the activity's list, appends the given page to
 * its adapter and hides the progress bar.
 */
package com.dalsabex.ivms.isp.search;

import android.view.View;

import java.util.List;

class AppendDataHideTask implements Runnable{
    final HotRoadsParkLotsActivity activity;
    final List list;
    AppendDataHideTask(HotRoadsParkLotsActivity activity, List list) {
        this.activity = activity;
        this.list = list;
    }
    @Override
    public void run() {
        activity.refreshListView.onRefreshComplete();
        // addData ignores a null or empty list, so an empty page leaves the existing rows as they
        // are.
        activity.adapter.addData(list);
        activity.progressBar.setVisibility(View.GONE);
    }
}
