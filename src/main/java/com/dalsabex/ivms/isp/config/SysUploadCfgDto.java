/*
 * Carries a configuration bundle in one object: lists of areas and classifys, an int oneStarVal
 * that defaults to 20, a nullable Boolean flag and an optional TrafficFlowDto. All of it is packed
 * into a Parcel in one fixed order. The list setters copy into the lists the object already owns,
 * so a list obtained earlier from getAreas or getClassifys is still the object's live list. The
 * getTrafficFlowDto and getTrafficFlowsCfg getter and setter pairs share one field.
 */
package com.dalsabex.ivms.isp.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SysUploadCfgDto implements Parcelable {
    public static final Creator<SysUploadCfgDto> CREATOR = new SysUploadCfgDtoCreator();
    public List<AreaDto> areas;
    public List<ClassifyDto> classifys;
    private int oneStarVal;
    private Boolean hasTrafIllegalQuery;
    public TrafficFlowDto trafficFlowDto;

    public SysUploadCfgDto() {
        this.areas = new ArrayList();
        this.classifys = new ArrayList();
        this.oneStarVal = 20;
    }

    /**
     * Fields are read in writeToParcel's order, and the defaults assigned first are overwritten. A
     * parceled oneStarVal of 0 therefore arrives as 0, not 20.
     */
    protected SysUploadCfgDto(Parcel in) {
        this.areas = new ArrayList();
        this.classifys = new ArrayList();
        this.oneStarVal = 20;
        this.areas = in.createTypedArrayList(AreaDto.CREATOR);
        this.classifys = in.createTypedArrayList(ClassifyDto.CREATOR);
        this.trafficFlowDto = in.readParcelable(TrafficFlowDto.class.getClassLoader());
        this.oneStarVal = in.readInt();
        this.hasTrafIllegalQuery = (Boolean) in.readValue(Boolean.class.getClassLoader());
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

    public Boolean getHasTrafIllegalQuery() {
        return this.hasTrafIllegalQuery;
    }

    public int getOneStarVal() {
        return this.oneStarVal;
    }

    public TrafficFlowDto getTrafficFlowDto() {
        return this.trafficFlowDto;
    }

    public TrafficFlowDto getTrafficFlowsCfg() {
        return this.trafficFlowDto;
    }

    /**
     * Clears the list, then copies into it, so passing null leaves an empty list rather than a
     * null field.
     */
    public void setAreas(List<AreaDto> areas) {
        this.areas.clear();
        if (areas != null) {
            this.areas.addAll(areas);
        }

    }

    public void setClassifys(List<ClassifyDto> classifys) {
        this.classifys.clear();
        if (classifys != null) {
            this.classifys.addAll(classifys);
        }

    }

    public void setHasTrafIllegalQuery(Boolean hasTrafIllegalQuery) {
        this.hasTrafIllegalQuery = hasTrafIllegalQuery;
    }

    public void setOneStarVal(int oneStarVal) {
        this.oneStarVal = oneStarVal;
    }

    public void setTrafficFlowDto(TrafficFlowDto trafficFlowDto) {
        this.trafficFlowDto = trafficFlowDto;
    }

    public void setTrafficFlowsCfg(TrafficFlowDto trafficFlowDto) {
        this.trafficFlowDto = trafficFlowDto;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.areas);
        dest.writeTypedList(this.classifys);
        dest.writeParcelable(this.trafficFlowDto, flags);
        dest.writeInt(this.oneStarVal);
        // writeValue tags the Boolean, so a null flag survives the round trip; a plain writeInt
        // could not carry null.
        dest.writeValue(this.hasTrafIllegalQuery);
    }
}
