/*
 * Stores the clicked row's description as the area view's showText. When a listener is set, it
 * reports the DistanceLevel at the same index, which works because distanceNames is built from
 * distances in order.
 */
package com.dalsabex.ivms.isp.widget.filterview;

import android.view.View;

import com.dalsabex.ivms.isp.widget.expandtab.ExpandTabAdapter;

class DistanceItemClickListener implements ExpandTabAdapter.OnItemClickListener {
    final AreaFilterView filterView;
    DistanceItemClickListener(AreaFilterView filterView) {
        this.filterView = filterView;
    }

    @Override
    public void onItemClick(View view, int pos) {
        filterView.showText = filterView.distanceNames.get(pos);
        if (filterView.listener != null) {
            filterView.listener.onNewDistance(filterView.distances[pos]);
        }

    }
}
