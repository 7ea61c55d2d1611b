/*
 * Rebuilds PushMessage objects from a Parcel through its protected constructor, which is reachable
 * from the same package, and allocates PushMessage arrays.
 */
package com.dalsabex.ivms.isp.igexin;

import android.os.Parcel;
import android.os.Parcelable;

final class PushMessageCreator implements Parcelable.Creator<PushMessage> {

	@Override
	public PushMessage createFromParcel(Parcel source) {
		return new PushMessage(source);
	}

	@Override
	public PushMessage[] newArray(int size) {
		return new PushMessage[size];
	}

}
