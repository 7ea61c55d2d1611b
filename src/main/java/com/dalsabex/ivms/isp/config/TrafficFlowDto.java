/*
 * Holds a flag, a period and an HTTP address string as a parcelable configuration object. When it
 * is built with the no-argument constructor, the flag defaults to false and the period to 120000.
 */
package com.dalsabex.ivms.isp.config;

import android.os.Parcel;
import android.os.Parcelable;

public class TrafficFlowDto implements Parcelable {
    public static final Creator<TrafficFlowDto> CREATOR = new TrafficFlowDtoCreator();
    public Boolean isHasFlow = Boolean.valueOf(false);
    public Integer period = Integer.valueOf(120000);

    private String httpUrl;

    public TrafficFlowDto() {
    }

    /**
     * Values read here replace the field defaults. Because writeValue keeps null, a null flag or
     * period that is written out comes back null instead of false or 120000.
     */
    protected TrafficFlowDto(Parcel in) {
        this.isHasFlow = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.period = (Integer) in.readValue(Integer.class.getClassLoader());
        this.httpUrl = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public String getHttpUrl() {
        return this.httpUrl;
    }

    public Boolean getIsHasFlow() {
        return this.isHasFlow;
    }

    public Integer getPeriod() {
        return this.period;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public void setIsHasFlow(Boolean isHasFlow) {
        this.isHasFlow = isHasFlow;
    }

    public void setPeriod(Integer period) {
        this.period = period;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.isHasFlow);
        dest.writeValue(this.period);
        dest.writeString(this.httpUrl);
    }
}
