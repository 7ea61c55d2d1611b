/*
 * Rebuilds HotRoad objects for Android's Parcelable machinery through the protected constructor;
 * newArray returns an array of nulls.
 */
package com.dalsabex.ivms.isp.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class HotRoadCreator implements Parcelable.Creator<HotRoad> {

    @Override
    public HotRoad createFromParcel(Parcel in) {
        return new HotRoad(in);
    }

    @Override
    public HotRoad[] newArray(int size) {
        return new HotRoad[size];
    }
}
