/*
 * Creates SysUploadCfgDto objects and typed arrays of them from a Parcel, serving as the CREATOR
 * that Parcel reading looks up.
 */
package com.dalsabex.ivms.isp.config;

import android.os.Parcel;
import android.os.Parcelable;

final class SysUploadCfgDtoCreator implements Parcelable.Creator<SysUploadCfgDto> {
    SysUploadCfgDtoCreator() {
    }

    public SysUploadCfgDto createFromParcel(Parcel source) {
        return new SysUploadCfgDto(source);
    }

    public SysUploadCfgDto[] newArray(int size) {
        return new SysUploadCfgDto[size];
    }
}
