/*
 * Refills the album activity's image grid when a folder is chosen in the directory popup. It then
 * labels the category view, closes the popup and records the folder as current.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.text.TextUtils;

import com.hikvision.ivms.isp.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

class AlbumFolderSelectListener implements ImageDirPopup.OnImageDirSelectedListener {
	
	final AlbumActivity activity;

	AlbumFolderSelectListener(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void selected(ImageFolder folder) {
		activity.imageAdapter.clear();
		// This item goes first, ahead of the folder's images. If its path is null, the grid
		// adapter draws it as the take-photo cell.
		activity.imageAdapter.add(new ImageItem());
		
		if (!TextUtils.isEmpty(folder.getDir())) {
			File dir = new File(folder.getDir());
			String[] srcArray = null;
			File[] imageFiles = dir.listFiles(ImageFileFilter.create());
			// listFiles returns null for a missing or unreadable directory, and the empty array
			// lets the rest run unchanged.
			if (imageFiles == null) {
				imageFiles = new File[0];
			}
			srcArray = new String[imageFiles.length];
			for (int i=0;i<imageFiles.length;i++) {
				srcArray[i] = imageFiles[i].getAbsolutePath();
			}
			activity.imageAdapter.addAll(activity.toImageItems(Arrays.asList(srcArray)));
		} else {
			final List<String> allImages = folder.getAllImagePaths();
			activity.imageAdapter.addAll(activity.toImageItems(allImages));
		}
		
		activity.categoryView.setText(folder.getName() == null ? activity.getString(R.string.all_images) : folder.getName());
		activity.dirPopup.dismiss();
		activity.currentFolder = folder;
	}
	
}
