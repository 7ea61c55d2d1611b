/*
 * Popup window that lists image folders. initViews fills an AlbumGridAdapter with the folder items
 * passed through the constructor, initEvents hooks list clicks to ImageDirClickListener, and the
 * chosen folder reaches whoever registered an OnImageDirSelectedListener. initEvents and
 * setCurrentFolder both use objects created in initViews, so initViews must run first.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.view.View;
import android.widget.ListView;

import com.dalsabex.ivms.isp.ISPMobileApp;
import com.hikvision.ivms.isp.R;

import java.util.List;

class ImageDirPopup extends BasePopupWindow<ImageFolder> {
	
	private ListView dirListView; 
	private AlbumGridAdapter dirAdapter;
	/**
	 * Package-private so that ImageDirClickListener can read it; it stays null until
	 * setOnImageDirSelectedListener is called.
	 */
	OnImageDirSelectedListener dirSelectedListener;
	
	public ImageDirPopup(int width, int height, List<ImageFolder> items,
			View contentView) {
		super(contentView, width, height, true, items);
	}

	@Override
	protected void initParams(Object... params) {
	}

	@Override
	public void init() {		
	}

	@Override
	public void initEvents() {
		
		dirListView.setOnItemClickListener(new ImageDirClickListener(this));
		
	}

	@Override
	public void initViews() {
		
		dirListView = (ListView) findViewById(R.id.id_list_dir);
		
		dirAdapter = new AlbumGridAdapter(ISPMobileApp.getIns(), R.layout.list_dir_item);
		dirAdapter.addAll(items);
		
		dirListView.setAdapter(dirAdapter);
		
	}
	
	public void setCurrentFolder(ImageFolder imageFolder){		
		dirAdapter.setCurrentFolder(imageFolder);		
	}
	
	public void setOnImageDirSelectedListener(OnImageDirSelectedListener onImageDirSelectedListener) {
		this.dirSelectedListener = onImageDirSelectedListener;
	}
	
	public interface OnImageDirSelectedListener{
		void selected(ImageFolder folder);
	}
}
