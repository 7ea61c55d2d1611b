/*
 * Rebuilds AreaDto objects from a Parcel through AreaDto's protected constructor, and sizes arrays
 * for Parcelable unpacking.
 */
package com.dalsabex.ivms.isp.config;

import android.os.Parcel;
import android.os.Parcelable;

final class AreaDtoCreator implements Parcelable.Creator<AreaDto> {
    AreaDtoCreator() {
    }

    public AreaDto createFromParcel(Parcel source) {
        return new AreaDto(source);
    }

    public AreaDto[] newArray(int size) {
        return new AreaDto[size];
    }
}
