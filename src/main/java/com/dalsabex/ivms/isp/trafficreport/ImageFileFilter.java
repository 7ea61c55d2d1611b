/*
 * Filename filter that accepts a file only if it is non-empty, its header decodes to a positive
 * width and height, and its name ends in jpg, jpeg or png, with case ignored.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;

class ImageFileFilter implements FilenameFilter {
	
	private static final String TAG = ImageFileFilter.class.getSimpleName();	
	
	private ImageFileFilter (){}
	
	public static ImageFileFilter create(){
		
		return new ImageFileFilter();
		
	}
	
	// True when the image bounds cannot be decoded
	public static boolean isDestroyed(String imgPath){		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is read, so no pixel memory is allocated for this check.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, options);
		
		if (options.outWidth <= 0 || options.outHeight <=0) {

			return true;

		}
		
		return false;
	}
	
	@Override
	public boolean accept(File dir, String filename) {
		
		boolean accepted = false;
		
		String lowercaseName = filename.toLowerCase();
		File file = new File(dir, filename);
		
		// The decode runs before the extension test, so every non-empty file in the directory,
		// image or not, has its header read. The suffix test has no dot, so a name such as notjpg
		// passes too.
		if (file.length() <= 0) {
			Log.e(TAG, "zero length file:" + filename);
		} else if (isDestroyed(file.getAbsolutePath())) {
			Log.e(TAG, "can't decode file:" + filename);
		} else if (lowercaseName.endsWith("jpg") || lowercaseName.endsWith("jpeg") || lowercaseName.endsWith("png")) {
			
			accepted = true;
			
		}

		return accepted;

	}
	
}
