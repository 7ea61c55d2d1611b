/*
 * Rebuilds TrafficFlowDto values from a Parcel; SysUploadCfgDto's readParcelable reaches it
 * through TrafficFlowDto.CREATOR.
 */
package com.dalsabex.ivms.isp.config;

import android.os.Parcel;
import android.os.Parcelable;

final class TrafficFlowDtoCreator implements Parcelable.Creator<TrafficFlowDto> {
    TrafficFlowDtoCreator() {
    }

    public TrafficFlowDto createFromParcel(Parcel source) {
        return new TrafficFlowDto(source);
    }

    public TrafficFlowDto[] newArray(int size) {
        return new TrafficFlowDto[size];
    }
}
