/*
 * Relays each new SortType unchanged to SearchResultActivity.onSortSelected, adding no logic of
 * its own.
 */
package com.dalsabex.ivms.isp.search;

import com.dalsabex.ivms.isp.util2.SortType;

class SearchSortTypeForwardListener implements SortTypeListener {

	final SearchResultActivity activity;

	SearchSortTypeForwardListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNewSortType(SortType type) {
		activity.onSortSelected(type);
	}

}
