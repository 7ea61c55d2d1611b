/*
 * Handles clicks for every row of one ExpandTabAdapter: it reads the row position from the view
 * tag, moves the adapter's highlight, then passes the view and position to the adapter's callback
 * if one is set.
 */
package com.dalsabex.ivms.isp.widget.expandtab;

import android.view.View;

class ExpandTabClickListener implements View.OnClickListener  {
    final ExpandTabAdapter adapter;
    
    ExpandTabClickListener(ExpandTabAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onClick(View v) {
        adapter.selectedPosition = (Integer)v.getTag();
        adapter.setSelectedPosition(adapter.selectedPosition);
        if (adapter.clickCallback != null) {
            adapter.clickCallback.onItemClick(v, adapter.selectedPosition);
        }
    }
}
