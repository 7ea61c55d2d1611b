package com.dalsabex.ivms.isp.trafficreport;

import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads an image file into one Base64 string, as road/report takes its images.
 */
final class Base64Util {

	private static final String TAG = Base64Util.class.getSimpleName();

	/**
	 * Returns null when the file cannot be read.
	 */
	static String convert2Base64(String path) {
		File file = new File(path);
		byte[] data = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file)) {
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
		} catch (IOException e) {
			Log.e(TAG, "can't read " + path + ": " + e);
			return null;
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

}
