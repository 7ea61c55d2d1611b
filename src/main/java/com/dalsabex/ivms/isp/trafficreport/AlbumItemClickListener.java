/*
 * Routes a click on a grid cell to AlbumActivity.onImageClicked with only the cell's position; the
 * parent view, cell view and row id are ignored.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.view.View;
import android.widget.AdapterView;

class AlbumItemClickListener implements AdapterView.OnItemClickListener{

	final AlbumActivity albumActivity;
	
	AlbumItemClickListener (AlbumActivity albumActivity){
		this.albumActivity = albumActivity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		albumActivity.onImageClicked(position);
		
	}

}
