/*
 * Applies a pick from the range filter tab: it closes the tab panel, retitles the tab, and
 * searches again only when the range changes.
 */
package com.dalsabex.ivms.isp.map;

import com.dalsabex.ivms.isp.widget.expandtab.OnValueSelectedListener;

class AreaTabListener implements OnValueSelectedListener {

	private final MapActivity owner;

	AreaTabListener(MapActivity activity) {
		this.owner = activity;
	}

	@Override
	public void getValue(int position, String value) {
		owner.expandTabView.onPressBack();
		int dis = owner.indexOfView(owner.rangeFilterView);
		// Position 0 shows a fixed default title instead of the picked text.
		if (position == 0) {
			owner.expandTabView.setTitle("全城", dis);
		} else {
			owner.expandTabView.setTitle(value, dis);
		}
		// Picking the current index again starts no new search.
		if (position != owner.rangeIndex) {
			owner.range = owner.rangeValues[position];
			owner.rangeIndex = position;
			owner.searchCameras();
		}

	}

}
