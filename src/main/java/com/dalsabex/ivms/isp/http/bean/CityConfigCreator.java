/*
 * Rebuilds CityConfig objects for Android's Parcelable machinery through the protected
 * constructor; newArray returns an array of nulls.
 */
package com.dalsabex.ivms.isp.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CityConfigCreator implements Parcelable.Creator<CityConfig> {

    @Override
    public CityConfig createFromParcel(Parcel in) {
        return new CityConfig(in);
    }

    @Override
    public CityConfig[] newArray(int size) {
        return new CityConfig[size];
    }

}
