/*
 * Handles a pick in the header bar's category list, in the same way the area handler does. It
 * calls onPressBack on both bars, refreshes which bar is visible, and names the tab after the
 * pick. Position 0 is Category.ALL and gets the default "分类" title. It then keeps the sticky
 * category list in step and reloads page 1 only when the category changed.
 */
package com.dalsabex.ivms.isp.message;

import android.view.View;

import com.dalsabex.ivms.isp.http.bean.TrafficMessage;
import com.dalsabex.ivms.isp.widget.expandtab.OnValueSelectedListener;

class CategoryFilterListener implements OnValueSelectedListener {
    final MessageFragment fragment;

    CategoryFilterListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getValue(int position, String text) {
        fragment.headerExpandTab.onPressBack();
        fragment.stickyExpandTab.onPressBack();
        fragment.updateTabVisibility(fragment.listView);
        int index = fragment.indexOfFilterView(fragment.categoryFilter);
        if (position == 0) {
            fragment.headerExpandTab.setTitle("分类", index);
            fragment.stickyExpandTab.setTitle("分类", index);
        } else {
            fragment.headerExpandTab.setTitle(text, index);
            fragment.stickyExpandTab.setTitle(text, index);
        }
        fragment.subCategoryFilter.setSelectedPosition(position);
        if (position != fragment.categoryIndex) {
            TrafficMessage.Category category = fragment.categories.get(position);
            // categoryValue is sent as the query type by requestTrafficMsg. It starts at -1 and is
            // only replaced by a pick in one of the two category lists.
            fragment.categoryValue = category.getValue();
            fragment.categoryIndex = position;
            fragment.loadingBar.setVisibility(View.VISIBLE);
            fragment.requestTrafficMsg(1);
        }
    }
}
