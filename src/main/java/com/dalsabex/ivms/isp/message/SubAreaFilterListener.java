/*
 * Handles a pick in the sticky bar's area list, in the same way AreaFilterListener does. It moves
 * the header bar's areaFilter to the same row and does not call updateTabVisibility. The index
 * comes from stickyFilterViews, where the area filter is at 0.
 */
package com.dalsabex.ivms.isp.message;

import android.view.View;

import com.dalsabex.ivms.isp.config.AreaDto;
import com.dalsabex.ivms.isp.widget.expandtab.OnValueSelectedListener;

class SubAreaFilterListener implements OnValueSelectedListener {
	final MessageFragment fragment;

	SubAreaFilterListener(MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void getValue(int position, String text) {
		fragment.headerExpandTab.onPressBack();
		fragment.stickyExpandTab.onPressBack();
		int index = fragment.indexOfFilterView(fragment.subAreaFilter);
		if (position == 0) {
			fragment.headerExpandTab.setTitle("区域", index);
			fragment.stickyExpandTab.setTitle("区域", index);
		} else {
			fragment.headerExpandTab.setTitle(text, index);
			fragment.stickyExpandTab.setTitle(text, index);
		}
		fragment.areaFilter.setSelectedPosition(position);
		// A pick of the current area sends no request; otherwise areaCode is taken from the
		// matching entry of areas.
		if (position != fragment.areaIndex) {
			AreaDto area = fragment.areas.get(position);
			fragment.areaCode = area.code;
			fragment.areaIndex = position;
			fragment.loadingBar.setVisibility(View.VISIBLE);
			fragment.requestTrafficMsg(1);
		}
	}
}
