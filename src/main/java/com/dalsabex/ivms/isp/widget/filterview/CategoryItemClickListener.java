/*
 * Handles a category click through two independent paths. When itemSelectListener is set and the
 * position fits items, it stores that name as the view's selectedText and reports it. When the
 * CategorySelectListener is set, it receives the ClassifyDto at the same index, since items and
 * classifys share row order.
 */
package com.dalsabex.ivms.isp.widget.filterview;

import android.view.View;

import com.dalsabex.ivms.isp.config.ClassifyDto;
import com.dalsabex.ivms.isp.widget.expandtab.ExpandTabAdapter;

class CategoryItemClickListener implements ExpandTabAdapter.OnItemClickListener {
    final CategoryFilterView filterView;
    final String items[];

    CategoryItemClickListener(CategoryFilterView filterView, String[] items) {
        this.filterView =filterView;
        this.items = items;
    }

    @Override
    public void onItemClick(View view, int pos) {

        if (filterView.itemSelectListener != null && pos < items.length) {
            filterView.selectedText = items[pos];
            filterView.itemSelectListener.getValue(pos, filterView.selectedText);
        }
        if (filterView.listener != null) {
            ClassifyDto classify = filterView.classifys.get(pos);
            filterView.listener.onNewCategory(classify);
        }
    }
}
