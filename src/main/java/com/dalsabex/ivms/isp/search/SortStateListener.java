package com.dalsabex.ivms.isp.search;

import com.dalsabex.ivms.isp.util2.SortType;

/**
 * Calls onSortSelected, which stores the sort type in activity.sortType when it differs.
 */
class SortStateListener implements SortTypeListener {
    final HotRoadsParkLotsActivity activity ;

    SortStateListener(HotRoadsParkLotsActivity activity) {
        this.activity =  activity;
    }

    @Override
    public void onNewSortType(SortType sortType) {
        activity.onSortSelected(sortType);
    }
}
