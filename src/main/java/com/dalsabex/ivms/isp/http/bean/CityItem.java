/*
 * Holds a city's id and name as a Parcelable. The Parcel constructor reads the two strings in the
 * order writeToParcel writes them, id first.
 */
package com.dalsabex.ivms.isp.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**城市项信息
 *
 */
public class CityItem implements Parcelable {

    private String id;                      //城市项ID
    private String cityName;                //城市名称

    public CityItem() {

    }

    protected CityItem(Parcel in) {
        id = in.readString();
        cityName = in.readString();
    }

    /**
     * Android looks this field up by name; CityItemCreator calls the protected constructor.
     */
    public static final Creator<CityItem> CREATOR = new CityItemCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCityName() {
        return cityName;
    }

    public String getId() {
        return id;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(cityName);
    }

}
