/*
 * Mutable record of one road report that has not been sent: account, text, image paths, address,
 * coordinates, creation time and city. It is Parcelable so a draft can go into an Intent or
 * Bundle, and DraftAdapter shows its text, address and time while DraftResendTask turns it back
 * into a report request. The Parcel constructor and writeToParcel must agree field for field on
 * order and type.
 */
package com.dalsabex.ivms.isp.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 路况上报草稿,图片路径以 ';' 连接
 */
public class Draft implements Parcelable {

    private int id;
    /**
     * DraftResendTask sends the report under this stored account, not under whoever is signed in
     * at resend time.
     */
    private String loginAccount;
    private String textDesc;
    private String imagePaths;
    private String address;
    /**
     * Stored as doubles, unlike the string coordinates in CityGeo.
     */
    private double lat;
    private double lng;
    /**
     * DraftAdapter formats this as milliseconds since the epoch with the pattern yyyy-MM-dd HH:mm.
     */
    private long createdTime;
    private String cityName;

    public Draft() {
    }

    /**
     * Read order is int, four Strings, two doubles, a long, then a String; a mismatch shifts every
     * later field.
     */
    protected Draft(Parcel in) {
        id = in.readInt();
        loginAccount = in.readString();
        textDesc = in.readString();
        imagePaths = in.readString();
        address = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        createdTime = in.readLong();
        cityName = in.readString();
    }

    public static final Creator<Draft> CREATOR = new Creator<Draft>() {
        @Override
        public Draft createFromParcel(Parcel in) {
            return new Draft(in);
        }

        @Override
        public Draft[] newArray(int size) {
            return new Draft[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getTextDesc() {
        return textDesc;
    }

    public void setTextDesc(String textDesc) {
        this.textDesc = textDesc;
    }

    public String getImagePaths() {
        return imagePaths;
    }

    public void setImagePaths(String imagePaths) {
        this.imagePaths = imagePaths;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(loginAccount);
        dest.writeString(textDesc);
        dest.writeString(imagePaths);
        dest.writeString(address);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeLong(createdTime);
        dest.writeString(cityName);
    }
}
