package com.dalsabex.ivms.isp.trafficreport;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ImageItems from a parcel, for the image lists passed between the report screens.
 */
class ImageItemCreator implements Parcelable.Creator<ImageItem> {

	@Override
	public ImageItem createFromParcel(Parcel source) {
		return new ImageItem(source);
	}

	@Override
	public ImageItem[] newArray(int size) {
		return new ImageItem[size];
	}

}
