/*
 * Handles a pull on VideoListFragment's list: it reruns the nearby-camera search only when a query
 * exists and the progress bar is hidden.
 */
package com.dalsabex.ivms.isp.video.realplay;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SquareVideoRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    final VideoListFragment fragment;

    SquareVideoRefreshListener(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (fragment.squareVideoRequest != null
                && fragment.progressBar.getVisibility() != View.VISIBLE) {
            fragment.startGetSquareVideoTask();
        } else {
            // No search will run to call onRefreshComplete, so the gesture is ended here.
            fragment.refreshListView.onRefreshComplete();
        }
    }

}
