/*
 * Applies a pick from the category filter tab: it closes the panel, retitles the tab, and when the
 * index changes it sets the classify filter and searches again.
 */
package com.dalsabex.ivms.isp.map;

import com.dalsabex.ivms.isp.widget.expandtab.OnValueSelectedListener;

class CategoryTabListener implements OnValueSelectedListener {

	private final MapActivity owner;

	CategoryTabListener(MapActivity map) {
		owner = map;
	}

	@Override
	public void getValue(int position, String value) {
		owner.expandTabView.onPressBack();
		int dis = owner.indexOfView(owner.categoryFilterView);
		if (position == 0) {
			owner.expandTabView.setTitle("分类", dis);
		} else {
			owner.expandTabView.setTitle(value, dis);
		}
		if (position != owner.categoryIndex) {
			// Position 0 clears the filter to null; any other position takes the code that the
			// filter view holds for that row.
			if (position == 0) {
				owner.classify = null;
			} else {
				owner.classify = owner.categoryFilterView.getCode(position);
			}
			owner.categoryIndex = position;
			owner.searchCameras();
		}
	}

}
