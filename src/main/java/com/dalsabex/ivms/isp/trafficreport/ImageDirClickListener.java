/*
 * Turns a click in the folder list into a callback with the ImageFolder at that position of the
 * popup's items; with no listener set, the click is dropped.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.view.View;
import android.widget.AdapterView;

class ImageDirClickListener implements AdapterView.OnItemClickListener{

	final ImageDirPopup popup;
	
	ImageDirClickListener(ImageDirPopup popup){
		this.popup = popup;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(popup.dirSelectedListener!=null){
			popup.dirSelectedListener.selected(popup.items.get(position));
		}
		
	}

}
