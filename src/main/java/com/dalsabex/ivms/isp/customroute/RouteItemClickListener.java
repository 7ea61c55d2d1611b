/*
 * Forwards a tap on a route row, by position, to RouteListFragment.onRouteClicked, which toggles
 * selection in edit mode and otherwise opens the route's details.
 */
package com.dalsabex.ivms.isp.customroute;

import android.view.View;
import android.widget.AdapterView;

class RouteItemClickListener implements AdapterView.OnItemClickListener {
	
	final RouteListFragment fragment;
	
	RouteItemClickListener(final RouteListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		fragment.onRouteClicked(position);
	}

}
