/*
 * Handles a pick in the sticky bar's category list. It retitles the category tab on both bars,
 * using "分类" for position 0 (ALL), and moves the header bar's categoryFilter to the same row.
 * Unlike the header handler, it leaves tab visibility alone.
 */
package com.dalsabex.ivms.isp.message;

import android.view.View;

import com.dalsabex.ivms.isp.http.bean.TrafficMessage;
import com.dalsabex.ivms.isp.widget.expandtab.OnValueSelectedListener;

class SubCategoryFilterListener implements OnValueSelectedListener {
    final MessageFragment fragment;

    SubCategoryFilterListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getValue(int position, String text) {
        fragment.headerExpandTab.onPressBack();
        fragment.stickyExpandTab.onPressBack();
        int index = fragment.indexOfFilterView(fragment.subCategoryFilter);
        if (position == 0) {
            fragment.headerExpandTab.setTitle("分类", index);
            fragment.stickyExpandTab.setTitle("分类", index);
        } else {
            fragment.headerExpandTab.setTitle(text, index);
            fragment.stickyExpandTab.setTitle(text, index);
        }
        fragment.categoryFilter.setSelectedPosition(position);
        // Only a new position changes categoryValue, the query type, and reloads page 1; picking
        // the same row again sends nothing.
        if (position != fragment.categoryIndex) {
            TrafficMessage.Category category = fragment.categories.get(position);
            fragment.categoryValue = category.getValue();
            fragment.categoryIndex = position;
            fragment.loadingBar.setVisibility(View.VISIBLE);
            fragment.requestTrafficMsg(1);
        }
    }
}
