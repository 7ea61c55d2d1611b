/*
 * Mutable route record with id, name, creation time, city, camera count and a checked flag, made
 * Parcelable so it can be put into an Intent or Bundle. The Parcel constructor must read fields in
 * the same order and types that writeToParcel writes them.
 */
package com.dalsabex.ivms.isp.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 自定义路线
 */
public class CustomRoute implements Parcelable {

    private int id;
    private String name;
    private long createTime;
    private String cityName;
    private int cameraCount;
    private boolean checked;

    public CustomRoute() {
    }

    /**
     * Order is int, String, long, String, int, byte; changing a field on one side only misaligns
     * every read after it.
     */
    protected CustomRoute(Parcel in) {
        id = in.readInt();
        name = in.readString();
        createTime = in.readLong();
        cityName = in.readString();
        cameraCount = in.readInt();
        // checked travels as a byte written as 1 or 0; any nonzero byte reads back as true.
        checked = in.readByte() != 0;
    }

    /**
     * Android unparcels the class through this public static field named CREATOR.
     */
    public static final Creator<CustomRoute> CREATOR = new Creator<CustomRoute>() {
        @Override
        public CustomRoute createFromParcel(Parcel in) {
            return new CustomRoute(in);
        }

        @Override
        public CustomRoute[] newArray(int size) {
            return new CustomRoute[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getCameraCount() {
        return cameraCount;
    }

    public void setCameraCount(int cameraCount) {
        this.cameraCount = cameraCount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int describeContents() {
        // Zero: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeLong(createTime);
        dest.writeString(cityName);
        dest.writeInt(cameraCount);
        dest.writeByte((byte) (checked ? 1 : 0));
    }
}
