/*
 * On pull-up, requests the page after activity.pageNo with the current page size. Because pageNo
 * is read from the activity, it has to be advanced when a page arrives, or the same page is asked
 * for again.
 */
package com.dalsabex.ivms.isp.search;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalsabex.ivms.isp.widget.EmptyPullToRefreshListener;

class LoadMoreListener extends EmptyPullToRefreshListener<ListView> {

    final HotRoadsParkLotsActivity activity;

    LoadMoreListener(HotRoadsParkLotsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadData(activity.pageNo + 1, activity.pageSize);
    }
}
