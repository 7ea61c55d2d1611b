/*
 * Holds one image directory's path, display name, cover image, image count and path list. Two
 * folders are equal when their dir strings are equal, and hashCode follows the same rule.
 */
package com.dalsabex.ivms.isp.trafficreport;

import java.util.List;

class ImageFolder {
	
	private String dir;
	
	private String firstImagePath;
	private String name;
	
	private int count;
	
	private List<String> allImagePaths;
	
	@Override
	public boolean equals(Object o) {
		if(o!=null && o instanceof ImageFolder){
			ImageFolder anotherFolder = (ImageFolder) o;
			return (dir!=null) ? dir.equals(anotherFolder.getDir()) : anotherFolder.getDir() == null;			
		}
		// Anything that is not an ImageFolder falls back to identity equality.
		return super.equals(o);
	}
	
	public List<String> getAllImagePaths() {
		return allImagePaths;
	}

	public int getCount() {
		return count;
	}

	public String getDir() {
		return dir;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public String getName() {
		return name;
	}

	@Override
	public int hashCode() {
		return dir != null ? dir.hashCode() : 0;
	}

	public void setAllImagePaths(List<String> allImagePaths) {
		this.allImagePaths = allImagePaths;
	}
	
	public void setCount(int count) {
		this.count = count;
	}


	public void setDir(String dir) {
		this.dir = dir;
		// dir must not be null. The name keeps the last slash, so /sdcard/DCIM gives /DCIM.
		int lastIndex = this.dir.lastIndexOf("/");
		name = this.dir.substring(lastIndex);
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}
}
