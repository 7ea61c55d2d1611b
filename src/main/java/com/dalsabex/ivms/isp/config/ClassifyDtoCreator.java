/*
 * Turns Parcel data back into ClassifyDto objects for ClassifyDto.CREATOR, which
 * createTypedArrayList and readList use in the other config types.
 */
package com.dalsabex.ivms.isp.config;

import android.os.Parcel;
import android.os.Parcelable;

final class ClassifyDtoCreator implements Parcelable.Creator<ClassifyDto> {
    ClassifyDtoCreator() {
    }

    public ClassifyDto createFromParcel(Parcel source) {
        return new ClassifyDto(source);
    }

    public ClassifyDto[] newArray(int size) {
        return new ClassifyDto[size];
    }
}
