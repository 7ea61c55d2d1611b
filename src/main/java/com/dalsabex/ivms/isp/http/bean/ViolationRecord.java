/*
 * Bean for one traffic violation whose seven fields are all Strings, made Parcelable so records
 * can go into an Intent or Bundle. The Parcel constructor and writeToParcel must keep one
 * identical field order.
 */
package com.dalsabex.ivms.isp.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 违章记录
 */
public class ViolationRecord implements Parcelable {

    private String hpzl;    //号牌种类
    private String wfdd;    //违法地点
    private String wfxw;    //违法行为
    private String wfsj;    //违法时间
    private String clbj;    //处理标记
    private String jkbj;    //缴款标记
    private String cjjg;    //采集机关

    public ViolationRecord() {
    }

    /**
     * Reads the seven strings back in writeToParcel's order; null strings come back as null.
     */
    protected ViolationRecord(Parcel in) {
        hpzl = in.readString();
        wfdd = in.readString();
        wfxw = in.readString();
        wfsj = in.readString();
        clbj = in.readString();
        jkbj = in.readString();
        cjjg = in.readString();
    }

    /**
     * Android finds the Creator through this public static field named CREATOR; it is an instance
     * of a named Creator class.
     */
    public static final Creator<ViolationRecord> CREATOR = new ViolationRecordCreator();

    public String getHpzl() {
        return hpzl;
    }

    public void setHpzl(String hpzl) {
        this.hpzl = hpzl;
    }

    public String getWfdd() {
        return wfdd;
    }

    public void setWfdd(String wfdd) {
        this.wfdd = wfdd;
    }

    public String getWfxw() {
        return wfxw;
    }

    public void setWfxw(String wfxw) {
        this.wfxw = wfxw;
    }

    public String getWfsj() {
        return wfsj;
    }

    public void setWfsj(String wfsj) {
        this.wfsj = wfsj;
    }

    public String getClbj() {
        return clbj;
    }

    public void setClbj(String clbj) {
        this.clbj = clbj;
    }

    public String getJkbj() {
        return jkbj;
    }

    public void setJkbj(String jkbj) {
        this.jkbj = jkbj;
    }

    public String getCjjg() {
        return cjjg;
    }

    public void setCjjg(String cjjg) {
        this.cjjg = cjjg;
    }

    @Override
    public int describeContents() {
        // Zero: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout the Parcel constructor reads; any new field must go
        // at the same position on both sides.
        dest.writeString(hpzl);
        dest.writeString(wfdd);
        dest.writeString(wfxw);
        dest.writeString(wfsj);
        dest.writeString(clbj);
        dest.writeString(jkbj);
        dest.writeString(cjjg);
    }
}
