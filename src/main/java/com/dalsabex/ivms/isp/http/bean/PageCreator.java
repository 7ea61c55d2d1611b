/*
 * Rebuilds a Page from an Android Parcel through its Parcel constructor and allocates Page arrays
 * of a given size.
 */
package com.dalsabex.ivms.isp.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PageCreator implements Parcelable.Creator<Page> {

	@Override
	public Page createFromParcel(Parcel source) {
		return new Page(source);
	}

	@Override
	public Page[] newArray(int size) {
		return new Page[size];
	}

}
