/*
 * Rebuilds a ViolationRecord from an Android Parcel through its Parcel constructor and allocates
 * ViolationRecord arrays of a given size, as Parcelable requires.
 */
package com.dalsabex.ivms.isp.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ViolationRecordCreator implements Parcelable.Creator<ViolationRecord> {

	@Override
	public ViolationRecord createFromParcel(Parcel source) {
		return new ViolationRecord(source);
	}

	@Override
	public ViolationRecord[] newArray(int size) {
		return new ViolationRecord[size];
	}

}
