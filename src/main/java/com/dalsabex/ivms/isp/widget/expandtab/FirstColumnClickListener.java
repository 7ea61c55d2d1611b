/*
 * When a first-column row is clicked, replaces secondColumnItems with the entry that
 * secondColumnMap holds for that position and refreshes secondAdapter. Positions at or past the
 * map's size leave the second column as it was.
 */
package com.dalsabex.ivms.isp.widget.expandtab;

import android.view.View;

class FirstColumnClickListener implements ExpandTabAdapter.OnItemClickListener {
    final TwoColFilterView filterView;
    
    FirstColumnClickListener(TwoColFilterView filterView) {
        this.filterView = filterView;
    }

    @Override
    public void onItemClick(View view, int pos) {
        if (pos < filterView.secondColumnMap.size()) {
            filterView.secondColumnItems.clear();
            filterView.secondColumnItems.addAll(filterView.secondColumnMap.get(pos));
            filterView.secondAdapter.notifyDataSetChanged();
        }
    }
}
