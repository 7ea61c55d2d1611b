/*
 * Rebuilds a TrafficMessage from an Android Parcel through its Parcel constructor and allocates
 * TrafficMessage arrays of a given size, as Parcelable requires.
 */
package com.dalsabex.ivms.isp.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class TrafficMessageCreator implements Parcelable.Creator<TrafficMessage> {

	@Override
	public TrafficMessage createFromParcel(Parcel source) {
		return new TrafficMessage(source);
	}

	@Override
	public TrafficMessage[] newArray(int size) {
		return new TrafficMessage[size];
	}

}
