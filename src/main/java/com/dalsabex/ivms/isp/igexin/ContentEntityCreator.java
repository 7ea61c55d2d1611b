/*
 * Rebuilds PushMessage.ContentEntity objects from a Parcel and allocates arrays of them. It can
 * call the entity's protected Parcel constructor because it sits in the same package.
 */
package com.dalsabex.ivms.isp.igexin;

import android.os.Parcel;
import android.os.Parcelable;

final class ContentEntityCreator implements Parcelable.Creator<PushMessage.ContentEntity> {

	@Override
	public PushMessage.ContentEntity createFromParcel(Parcel source) {
		return new PushMessage.ContentEntity(source);
	}

	@Override
	public PushMessage.ContentEntity[] newArray(int size) {
		return new PushMessage.ContentEntity[size];
	}

}
