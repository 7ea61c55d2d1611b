/*
 * Holds one city's service settings, with the extension field kept both as raw JSON text and as a
 * parsed ExtInfo. setExtInfo parses the text with fastjson into extInfoObj. Only the text is
 * written to a Parcel, and the Parcel constructor rebuilds the object by passing that text through
 * setExtInfo again. The eight string fields are written and read in one fixed order.
 */
package com.dalsabex.ivms.isp.http.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

/**城市服务配置信息
 *
 */
public class CityConfig implements Parcelable {

    private String id;                  //城市服务配置信息ID
    private String cityName;            //城市服务名称
    private String cityCode;            //城市编码
    private String ip;                  //IP
    private String port;                //Port
    private String url;                 //Url
    private String extInfo;             //扩展信息

    /**
     * Derived from extInfo by setExtInfo, or set directly by setExtInfoObj, which leaves extInfo
     * unchanged; an object set only that way is not carried through a Parcel.
     */
    private ExtInfo extInfoObj;

    private String remark;              //描述

    public CityConfig() {

    }

    /**
     * extInfo is assigned through setExtInfo, so extInfoObj is parsed again on the
     * rebuilt object. Field order must match writeToParcel.
     */
    protected CityConfig(Parcel in) {
        id = in.readString();
        cityName = in.readString();
        cityCode = in.readString();
        ip = in.readString();
        port = in.readString();
        url = in.readString();
        setExtInfo(in.readString());
        remark = in.readString();
    }

    /**
     * Android reads this field by name when unparceling; CityConfigCreator calls the protected
     * Parcel constructor.
     */
    public static final Creator<CityConfig> CREATOR = new CityConfigCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public ExtInfo getExtInfoObj() {
        return extInfoObj;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getRemark() {
        return remark;
    }

    public String getUrl() {
        return url;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;

        // Null or empty text skips parsing and keeps whatever extInfoObj already held.
        if (!TextUtils.isEmpty(extInfo)) {
            try {
                ExtInfo extInfoObj = JSON.parseObject(extInfo, ExtInfo.class);
                setExtInfoObj(extInfoObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public void setExtInfoObj(ExtInfo extInfoObj) {
        this.extInfoObj = extInfoObj;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(cityName);
        parcel.writeString(cityCode);
        parcel.writeString(ip);
        parcel.writeString(port);
        parcel.writeString(url);
        // Only the text form is written; the reader parses it again.
        parcel.writeString(extInfo);
        parcel.writeString(remark);
    }

}
