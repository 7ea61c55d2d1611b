/*
 * Holds one area as a code and a name that can be passed between Android components through a
 * Parcel; equality and hashing use only the code.
 */
package com.dalsabex.ivms.isp.config;

import android.os.Parcel;
import android.os.Parcelable;

public class AreaDto implements Parcelable {
    public static final Parcelable.Creator<AreaDto> CREATOR = new AreaDtoCreator();
    /**
     * Fixed entries with codes "-1001" and "-1000"; because equals compares codes, any AreaDto
     * carrying one of these codes equals the matching constant, even a fresh copy read back from a
     * Parcel.
     */
    public static final AreaDto ALL_CITY = new AreaDto("-1001", "全城");
    public static final AreaDto NEARBY = new AreaDto("-1000", "附近");
    public String code;
    public String name;

    public AreaDto() {
    }

    public AreaDto(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Reads fields in the order writeToParcel writes them, code then name; reordering either side
     * would swap the two values.
     */
    protected AreaDto(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Matching codes make two areas equal; otherwise only the same instance is equal, through
     * Object.equals.
     */
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof AreaDto) {
            AreaDto area = (AreaDto) obj;
            if (area.code.equals(this.code)) {
                return true;
            }
        }

        return super.equals(obj);
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    public int hashCode() {
        return this.code != null ? this.code.hashCode() : 0;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
    }
}
