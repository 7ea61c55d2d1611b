/*
 * Forwards each list item click to CityListActivity.onCityItemClick, passing all four arguments
 * unchanged.
 */
package com.dalsabex.ivms.isp.home;

import android.view.View;
import android.widget.AdapterView;

class CityListItemClickListener implements AdapterView.OnItemClickListener {
    final CityListActivity cityListActivity;

    CityListItemClickListener(CityListActivity a) {
        this.cityListActivity = a;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    this.cityListActivity.onCityItemClick(parent, view, position, id);
	}
}
