package com.dalsabex.ivms.isp.search;

import com.dalsabex.ivms.isp.util2.SortType;

/**
 * Saves the sort type on the activity first, then calls onSortSelected with it.
 */
class SortStateListener implements SortTypeListener {
    final HotRoadsParkLotsActivity activity ;

    SortStateListener(HotRoadsParkLotsActivity activity) {
        this.activity =  activity;
    }

    @Override
    public void onNewSortType(SortType sortType) {
        activity.sortType = sortType;
        activity.onSortSelected(sortType);
    }
}
