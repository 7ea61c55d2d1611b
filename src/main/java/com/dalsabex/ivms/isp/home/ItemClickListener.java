/*
 * Forwards ListView item clicks to the fragment's onListItemClick with the raw position, so the
 * fragment decides between selection and playback.
 */
package com.dalsabex.ivms.isp.home;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener{
	
	final CameraListFragment fragment;
	
	ItemClickListener(CameraListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
    public void onItemClick(AdapterView<?> adapterView, View view,
            int position, long id) {
		fragment.onListItemClick(adapterView, position);
    }
}
