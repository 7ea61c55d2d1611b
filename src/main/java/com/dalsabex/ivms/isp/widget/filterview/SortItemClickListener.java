/*
 * Reports the SortType at the clicked row's index to the view's SortTypeListener; with no listener
 * set, a click only moves the adapter's highlight.
 */
package com.dalsabex.ivms.isp.widget.filterview;

import android.view.View;

import com.dalsabex.ivms.isp.widget.expandtab.ExpandTabAdapter;

class SortItemClickListener implements ExpandTabAdapter.OnItemClickListener {
    final SortTypeFilterView filterView;

    SortItemClickListener(SortTypeFilterView filterView) {
        this.filterView = filterView;
    }

    @Override
    public void onItemClick(View view, int pos) {
        if (filterView.listener != null) {
            filterView.listener.onNewSortType(filterView.sortTypes[pos]);
        }
    }
}
