/*
 * Holds one classification as a code and a name, can be passed between components in a Parcel, and
 * bases equality and hashing on the code alone.
 */
package com.dalsabex.ivms.isp.config;

import android.os.Parcel;
import android.os.Parcelable;

public class ClassifyDto implements Parcelable {
    public static final Parcelable.Creator<ClassifyDto> CREATOR = new ClassifyDtoCreator();
    /**
     * Shared entry with code "-1000"; since equality is by code, a ClassifyDto read back from a
     * Parcel with that code still equals ALL, even though it is a new object.
     */
    public static final ClassifyDto ALL = new ClassifyDto("-1000", "全部");
    public String code;
    public String name;

    public ClassifyDto() {
    }

    public ClassifyDto(String code, String name) {
        this.code = code;
        this.name = name;
    }

    protected ClassifyDto(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Matching codes mean equal; otherwise only the same instance counts as equal, through
     * Object.equals.
     */
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof ClassifyDto) {
            ClassifyDto classify = (ClassifyDto) obj;
            if (this.code.equals(classify.code)) {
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
        return this.code == null ? 0 : this.code.hashCode();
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
