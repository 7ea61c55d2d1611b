/*
 * Groups a city's code and name with its lists of areas and classifys, and flattens all four into
 * a Parcel. The public no-argument constructor starts both lists empty rather than null.
 */
package com.dalsabex.ivms.isp.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CityDto implements Parcelable {
    public static final Parcelable.Creator<CityDto> CREATOR = new CityDtoCreator();
    public List<AreaDto> areas;
    public List<ClassifyDto> classifys;
    public String code;
    public String name;

    public CityDto() {
        this.areas = new ArrayList();
        this.classifys = new ArrayList();
    }

    /**
     * Read order must mirror writeToParcel: code, name, the typed area list, then the classify
     * list. The empty lists assigned first are replaced by the lists read here.
     */
    protected CityDto(Parcel in) {
        this.areas = new ArrayList();
        this.classifys = new ArrayList();
        this.code = in.readString();
        this.name = in.readString();
        this.areas = in.createTypedArrayList(AreaDto.CREATOR);
        this.classifys = new ArrayList();
        in.readList(this.classifys, ClassifyDto.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public List<AreaDto> getAreas() {
        return this.areas;
    }

    public List<ClassifyDto> getClassifys() {
        return this.classifys;
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    public void setAreas(List<AreaDto> areas) {
        this.areas = areas;
    }

    public void setClassifys(List<ClassifyDto> classifys) {
        this.classifys = classifys;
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
        dest.writeTypedList(this.areas);
        // Classifys go through writeList, which records each element's class name, so readList in
        // the parcel constructor needs ClassifyDto's class loader to rebuild them.
        dest.writeList(this.classifys);
    }
}
