/*
 * Rebuilds ExtInfo objects for Android's Parcelable machinery through the protected constructor;
 * newArray returns an array of nulls.
 */
package com.dalsabex.ivms.isp.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ExtInfoCreator implements Parcelable.Creator<ExtInfo> {

    @Override
    public ExtInfo createFromParcel(Parcel in) {
        return new ExtInfo(in);
    }

    @Override
    public ExtInfo[] newArray(int size) {
        return new ExtInfo[size];
    }
}
