/*
 * Stores the clicked second-column item as the filter view's showText. When a listener is set, it
 * also passes that listener the position and the text.
 */
package com.dalsabex.ivms.isp.widget.expandtab;

import android.view.View;

class SecondColumnClickListener implements ExpandTabAdapter.OnItemClickListener {
    final TwoColFilterView filterView;
    
    SecondColumnClickListener(TwoColFilterView filterView) {
        this.filterView = filterView;
    }
    
    @Override
    public void onItemClick(View view, int pos) {
        filterView.showText = filterView.secondColumnItems.get(pos);
        if (filterView.itemSelectListener != null) {
            filterView.itemSelectListener.getValue(pos, filterView.showText);
        }
    }
}
