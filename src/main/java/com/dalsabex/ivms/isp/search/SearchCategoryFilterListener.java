/*
 * Passes the category picked in CategoryDialogFragment straight to
 * SearchResultActivity.onClassifySelected, with no filtering or null check.
 */
package com.dalsabex.ivms.isp.search;

import com.dalsabex.ivms.isp.config.ClassifyDto;

class SearchCategoryFilterListener implements CategoryDialogFragment.CategorySelectListener {

	final SearchResultActivity activity;

	SearchCategoryFilterListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNewCategory(ClassifyDto category) {
		activity.onClassifySelected(category);
	}

}
