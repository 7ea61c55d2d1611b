/*
 * Parcelable holder for one album image: its file path and whether it is selected. A null path
 * marks the album's camera tile. CREATOR rebuilds an item from a parcel, which is how selected
 * items travel between activities in an ArrayList extra.
 */
package com.dalsabex.ivms.isp.trafficreport;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片条目
 */
public class ImageItem implements Parcelable {
	private String imagePath;// 图片路径
	private boolean selected;// 选中标志

	public static final Creator<ImageItem> CREATOR = new ImageItemCreator();

	public ImageItem() {

	}

	ImageItem(Parcel in) {
		imagePath = in.readString();
		// Parcel fields must be read in the order writeToParcel wrote them: the path, then a
		// one-element boolean array holding selected.
		boolean[] booleans = new boolean[1];
		in.readBooleanArray(booleans);
		this.selected = booleans[0];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getImagePath() {
		return imagePath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imagePath);
		dest.writeBooleanArray(new boolean[] { this.selected });
	}
}
