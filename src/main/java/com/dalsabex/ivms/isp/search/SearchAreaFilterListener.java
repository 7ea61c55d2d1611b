/*
 * Forwards area and distance choices to SearchResultActivity unchanged. A new area goes to
 * onAreaSelected and a new distance level goes to onDistanceSelected.
 */
package com.dalsabex.ivms.isp.search;

import com.dalsabex.ivms.isp.config.AreaDto;
import com.dalsabex.ivms.isp.util2.DistanceLevel;

class SearchAreaFilterListener implements AreaDistanceListener {

	final SearchResultActivity activity;

	SearchAreaFilterListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNewArea(AreaDto area) {
		activity.onAreaSelected(area);
	}

	@Override
	public void onNewDistance(DistanceLevel level) {
		activity.onDistanceSelected(level);
	}

}
