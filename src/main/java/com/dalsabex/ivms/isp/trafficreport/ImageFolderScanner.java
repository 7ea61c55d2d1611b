/*
 * Builds the album's folder list from the MediaStore image table. Each JPEG or PNG row whose file
 * exists adds its path, if it decodes, to an all-images pseudo folder. The first time a row's
 * parent directory is seen, it also adds an ImageFolder whose count comes from running
 * ImageFileFilter over that directory. The pseudo folder is placed at index 0. The result is null
 * when external storage is not mounted or the query returns no cursor.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ImageFolderScanner {
			
	public static List<ImageFolder> getImageFolders(Context c){
		
		if(null == c){
            throw new NullPointerException("c == null");
        }
	
		List<ImageFolder> imgFolderList = null;
		
		String state = Environment.getExternalStorageState();
    	boolean mediaMounted = Environment.MEDIA_MOUNTED.equals(state);
		if(mediaMounted){
			// Rows come newest-modified first, so each folder's cover and the pseudo folder's
			// cover are the most recently modified images.
			Cursor cursor = c.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, 
					MediaStore.Images.Media.MIME_TYPE + "=? or " +MediaStore.Images.Media.MIME_TYPE+"=?",
					new String[]{"image/jpeg","image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
			if(cursor !=null){
				Set<String> hashSet = new HashSet<String>();
				imgFolderList = new ArrayList<ImageFolder>();
				
				// Pseudo folder holding every image, placed first in the list
				ImageFolder allImgFolder = new ImageFolder();
				List<String> allImgPaths = new ArrayList<String>();
				allImgFolder.setAllImagePaths(allImgPaths);
				
				int totalCount = 0;
				try{
				while(cursor.moveToNext()){
					String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					File parentFile = new File(imgPath);
					if(!parentFile.exists()){
						continue;
					}
					parentFile = parentFile.getParentFile();
					if(parentFile == null){
						continue;
					}
					String dir = parentFile.getAbsolutePath();
					
					// Undecodable images are left out of the path list, but the cover check below
					// still runs for them.
					if(!ImageFileFilter.isDestroyed(imgPath)){
						allImgPaths.add(imgPath);
					}
					

					
					if(allImgFolder.getFirstImagePath() == null){
						allImgFolder.setFirstImagePath(imgPath);	
					}
					
					if(!hashSet.contains(dir)){
						hashSet.add(dir);
						ImageFolder folder = new ImageFolder();
						folder.setDir(dir);
						folder.setFirstImagePath(imgPath);
						
						String[] files = parentFile.list(ImageFileFilter.create());	
						int fileCount = files == null ? 0 : files.length;
						
						folder.setCount(fileCount);
						imgFolderList.add(folder);
				
						// The pseudo folder's count is this sum of per-folder filter counts, which
						// can differ from the size of allImgPaths.
						totalCount += fileCount;
					}
					
				}
				
				} finally {
					cursor.close();
				}
				hashSet.clear();
				
				allImgFolder.setCount(totalCount);
				
				imgFolderList.add(0, allImgFolder);
				

			}
			
		}
		return imgFolderList;
	}
	
}
