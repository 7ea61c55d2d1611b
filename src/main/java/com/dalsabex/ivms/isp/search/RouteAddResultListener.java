/*
 * Ends an add-route flow by calling SearchResultActivity.toggleEditMode, in the same way whether
 * the route was added or the add was canceled.
 */
package com.dalsabex.ivms.isp.search;

import com.dalsabex.ivms.isp.customroute.AddRouteCallback;

class RouteAddResultListener implements AddRouteCallback {

	final SearchResultActivity activity;

	RouteAddResultListener(SearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAddCanceled() {
		activity.toggleEditMode();
	}

	@Override
	public void onAddSuccess() {
		activity.toggleEditMode();
	}

}
