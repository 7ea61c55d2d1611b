/*
 * Relays each data-change notification to RouteListFragment.refreshRouteList, which reloads every
 * route from RouteDao into the adapter.
 */
package com.dalsabex.ivms.isp.customroute;

import com.dalsabex.ivms.isp.database.DataChangeNotifier;

class RouteDataObserver implements DataChangeNotifier.DataChangeListener {

	final RouteListFragment fragment;

	RouteDataObserver(final RouteListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDataChanged() {
		fragment.refreshRouteList();
	}

}
