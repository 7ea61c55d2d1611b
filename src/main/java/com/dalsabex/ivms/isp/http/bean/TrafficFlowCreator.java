/*
 * Rebuilds a TrafficFlow from an Android Parcel through its Parcel constructor and allocates
 * TrafficFlow arrays of a given size.
 */
package com.dalsabex.ivms.isp.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class TrafficFlowCreator implements Parcelable.Creator<TrafficFlow> {

	@Override
	public TrafficFlow createFromParcel(Parcel source) {
		return new TrafficFlow(source);
	}

	@Override
	public TrafficFlow[] newArray(int size) {
		return new TrafficFlow[size];
	}

}
