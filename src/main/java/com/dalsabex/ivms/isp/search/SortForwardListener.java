/*
 * Passes a sort type chosen in a sort picker to HotRoadsParkLotsActivity.onSortSelected.
 */
package com.dalsabex.ivms.isp.search;

import com.dalsabex.ivms.isp.util2.SortType;

class SortForwardListener implements SortTypeListener {
    final HotRoadsParkLotsActivity activity;

    SortForwardListener(HotRoadsParkLotsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNewSortType(SortType sortType) {
        activity.onSortSelected(sortType);
    }
}
