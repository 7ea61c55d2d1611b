/*
 * Rebuilds CameraVideo objects for Android's Parcelable machinery through the protected
 * constructor; newArray returns an array of nulls.
 */
package com.dalsabex.ivms.isp.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CameraVideoCreator implements Parcelable.Creator<CameraVideo> {

    @Override
    public CameraVideo createFromParcel(Parcel in) {
        return new CameraVideo(in);
    }

    @Override
    public CameraVideo[] newArray(int size) {
        return new CameraVideo[size];
    }
}
