/*
 * Rebuilds CityItem objects for Android's Parcelable machinery through the protected constructor;
 * newArray returns an array of nulls.
 */
package com.dalsabex.ivms.isp.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CityItemCreator implements Parcelable.Creator<CityItem> {

    @Override
    public CityItem createFromParcel(Parcel in) {
        return new CityItem(in);
    }

    @Override
    public CityItem[] newArray(int size) {
        return new CityItem[size];
    }
}
