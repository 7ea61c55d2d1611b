/*
 * Supplies the Parcelable.Creator behind CityDto.CREATOR and hands each read to CityDto's
 * protected parcel constructor.
 */
package com.dalsabex.ivms.isp.config;

import android.os.Parcel;
import android.os.Parcelable;

final class CityDtoCreator implements Parcelable.Creator<CityDto> {
    CityDtoCreator() {
    }

    public CityDto createFromParcel(Parcel source) {
        return new CityDto(source);
    }

    public CityDto[] newArray(int size) {
        return new CityDto[size];
    }
}
