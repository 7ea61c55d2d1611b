/*
 * Handles a first-column click by looking up the AreaDto at the same index as the clicked name.
 * Picking NEARBY reveals the distance list and does not notify the listener. Any other area hides
 * the distance list, as GONE when hideSecondColumn is set and otherwise as INVISIBLE, then reports
 * the area to the AreaDistanceListener.
 */
package com.dalsabex.ivms.isp.widget.filterview;

import android.view.View;

import com.dalsabex.ivms.isp.config.AreaDto;
import com.dalsabex.ivms.isp.widget.expandtab.ExpandTabAdapter;

class AreaItemClickListener implements ExpandTabAdapter.OnItemClickListener {
    final AreaFilterView filterView;
    AreaItemClickListener(AreaFilterView filterView) {
        this.filterView = filterView;
    }
    
    @Override
    public void onItemClick(View view, int pos) {
        AreaDto areaName = filterView.areas.get(pos);
        if (AreaDto.NEARBY.equals(areaName)) {
            filterView.secondList.setVisibility(View.VISIBLE);
        } else {
            if (filterView.hideSecondColumn) {
                filterView.secondList.setVisibility(View.GONE);
            } else {
                filterView.secondList.setVisibility(View.INVISIBLE);
            }
            if (filterView.listener != null) {
                filterView.listener.onNewArea(filterView.areas.get(pos));
            }
        }
    }
}
