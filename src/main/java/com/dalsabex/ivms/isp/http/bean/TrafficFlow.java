/*
 * Holds one traffic count sample for a camera as a Parcelable: the accumulated flow, a state, the
 * statistics period and the time point as text. The Parcel constructor reads four ints and then
 * one string, in the order writeToParcel writes them. Both sides must change together when a field
 * is added or reordered.
 */
package com.dalsabex.ivms.isp.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**交通流量
 *
 */
public class TrafficFlow implements Parcelable {

    public int cameraId;                        //摄像头标识
    public int flowCount;                       //流量累计
    public int state;                           //状态
    public int period;                          //统计周期
    public String statPointTime;                //统计时间点

    public TrafficFlow() {
        
    }

    /**
     * The order cameraId, flowCount, state, period, statPointTime must match writeToParcel
     * exactly.
     */
    protected TrafficFlow(Parcel in) {
        cameraId = in.readInt();
        flowCount = in.readInt();
        state = in.readInt();
        period = in.readInt();
        statPointTime = in.readString();
    }

    /**
     * Android reads this field by name when rebuilding objects from a Parcel.
     */
    public static final Creator<TrafficFlow> CREATOR = new TrafficFlowCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCameraId() {
        return cameraId;
    }

    public int getFlowCount() {
        return flowCount;
    }

    public int getPeriod() {
        return period;
    }

    public String getStatPointTime() {
        return statPointTime;
    }

    public int getState() {
        return state;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setFlowCount(int flowCount) {
        this.flowCount = flowCount;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setStatPointTime(String statPointTime) {
        this.statPointTime = statPointTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // State comes before period here and in the reader.
        parcel.writeInt(cameraId);
        parcel.writeInt(flowCount);
        parcel.writeInt(state);
        parcel.writeInt(period);
        // A null statPointTime is written as null and read back as null.
        parcel.writeString(statPointTime);
    }

}
