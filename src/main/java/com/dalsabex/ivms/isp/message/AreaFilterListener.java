/*
 * Handles a pick in the header bar's area list. It calls onPressBack on both tab bars, renames the
 * area tab on both, moves the sticky bar's area list to the same row, and reloads page 1 when the
 * area is new. Position 0 is the "全部" entry that setupFilters puts first, so picking it brings
 * back the default "区域" title.
 */
package com.dalsabex.ivms.isp.message;

import android.view.View;

import com.dalsabex.ivms.isp.config.AreaDto;
import com.dalsabex.ivms.isp.widget.expandtab.OnValueSelectedListener;

class AreaFilterListener implements OnValueSelectedListener {
    final MessageFragment fragment;

    AreaFilterListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getValue(int position, String text) {
        fragment.headerExpandTab.onPressBack();
        fragment.stickyExpandTab.onPressBack();
        fragment.updateTabVisibility(fragment.listView);
        // The lookup searches headerFilterViews, where fillTabTitles puts the area filter at index
        // 0.
        int index = fragment.indexOfFilterView(fragment.areaFilter);
        if (position == 0) {
            fragment.headerExpandTab.setTitle("区域", index);
            fragment.stickyExpandTab.setTitle("区域", index);
        } else {
            fragment.headerExpandTab.setTitle(text, index);
            fragment.stickyExpandTab.setTitle(text, index);
        }
        fragment.subAreaFilter.setSelectedPosition(position);
        // Picking the current area again sends no request. areas.get(position) works because areas
        // is in the same order as the names the filter shows.
        if (position != fragment.areaIndex) {
            AreaDto area = fragment.areas.get(position);
            fragment.areaCode = area.code;
            fragment.areaIndex = position;
            fragment.loadingBar.setVisibility(View.VISIBLE);
            fragment.requestTrafficMsg(1);
        }
    }
}
