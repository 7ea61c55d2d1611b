/*
 * Rebuilds a ParkLot from an Android Parcel through its Parcel constructor and allocates ParkLot
 * arrays of a given size.
 */
package com.dalsabex.ivms.isp.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ParkLotCreator implements Parcelable.Creator<ParkLot> {

	@Override
	public ParkLot createFromParcel(Parcel source) {
		return new ParkLot(source);
	}

	@Override
	public ParkLot[] newArray(int size) {
		return new ParkLot[size];
	}

}
