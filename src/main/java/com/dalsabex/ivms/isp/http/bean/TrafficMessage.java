/*
 * Holds one traffic news item as a Parcelable: its type code, text, region, position, cover media
 * and release details. The Parcel constructor and writeToParcel move sixteen values in one fixed
 * order. The nested Category enum pairs each type code with a display label, so a screen can offer
 * the same codes the type field uses. Unlike the road and parking classes, regionName here is a
 * plain field with no lookup behind it.
 */
package com.dalsabex.ivms.isp.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**交通信息
 *
 */

public class TrafficMessage implements Parcelable {

    public int id;                              //交通信息消息ID
    public int type;                            //交通类型（1 路况信息，2 交通事故，3 施工信息，4 交通管制，5 恶劣天气预警,-1 表示全部，10 其他）
    public String typeName;                     //类型名称
    public String summary;                      //摘要
    public String region;                       //地区编码：101,349
    /**
     * Carried as given; nothing in this class fills it through CityManager.
     */
    public String regionName;
    public String url;                          //详细信息链接
    public double latitude;                     //纬度
    public double longitude;                    //经度
    public String title;                        //标题
    public String releaseTime;                  //发布时间
    /**
     * An int code whose values are not defined in this class.
     */
    public int forntCoverType;                  //封面类型
    public String forntCoverUrl;                //封面链接
    public String forntCoverMediaUrl;           //视频链接
    public int releaseStyle;                    //发布样式
    public int attentionRate;                   //关注度

    public TrafficMessage() {

    }

    /**
     * Reads in this order: two ints, five strings, two doubles, two strings, one int, two strings,
     * two ints. This must match writeToParcel.
     */
    protected TrafficMessage(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        typeName = in.readString();
        summary = in.readString();
        region = in.readString();
        regionName = in.readString();
        url = in.readString();
        // Doubles must be read with readDouble at the same position where writeDouble stored them.
        latitude = in.readDouble();
        longitude = in.readDouble();
        title = in.readString();
        releaseTime = in.readString();
        forntCoverType = in.readInt();
        forntCoverUrl = in.readString();
        forntCoverMediaUrl = in.readString();
        releaseStyle = in.readInt();
        attentionRate = in.readInt();
    }

    /**
     * Android reads this field by name; TrafficMessageCreator builds instances from a Parcel.
     */
    public static final Creator<TrafficMessage> CREATOR = new TrafficMessageCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAttentionRate() {
        return attentionRate;
    }

    public String getForntCoverMediaUrl() {
        return forntCoverMediaUrl;
    }

    public int getForntCoverType() {
        return forntCoverType;
    }

    public String getForntCoverUrl() {
        return forntCoverUrl;
    }

    public int getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getRegion() {
        return region;
    }

    public String getRegionName() {
        // Returns whatever was set or parceled in, with no fallback to the region codes.
        return regionName;
    }

    public int getReleaseStyle() {
        return releaseStyle;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getUrl() {
        return url;
    }

    public void setAttentionRate(int attentionRate) {
        this.attentionRate = attentionRate;
    }

    public void setForntCoverMediaUrl(String forntCoverMediaUrl) {
        this.forntCoverMediaUrl = forntCoverMediaUrl;
    }

    public void setForntCoverType(int forntCoverType) {
        this.forntCoverType = forntCoverType;
    }

    public void setForntCoverUrl(String forntCoverUrl) {
        this.forntCoverUrl = forntCoverUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setReleaseStyle(int releaseStyle) {
        this.releaseStyle = releaseStyle;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Same sequence as the Parcel constructor, so any new field goes at the same position in
        // both.
        parcel.writeInt(id);
        parcel.writeInt(type);
        parcel.writeString(typeName);
        parcel.writeString(summary);
        parcel.writeString(region);
        parcel.writeString(regionName);
        parcel.writeString(url);
        // Latitude comes before longitude here and in the reader.
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeString(title);
        parcel.writeString(releaseTime);
        parcel.writeInt(forntCoverType);
        parcel.writeString(forntCoverUrl);
        parcel.writeString(forntCoverMediaUrl);
        parcel.writeInt(releaseStyle);
        parcel.writeInt(attentionRate);
    }

    /**类别
     *
     */
    public enum Category {

        /**
         * ALL uses -1, the code the type field reserves for all types, so it names a filter rather
         * than a single kind of message.
         */
        ALL("全部",-1),                     //全部
        ROAD_INFO("路况信息",1),            //路况信息
        TRAFFIC_EVENT("交通事故",2),        //交通事故
        CONSTRUCTION("施工信息",3),         //施工信息
        TRAFFIC_LIMIT("交通管制",4),        //交通管制
        WEATHER("恶劣天气预警",5),          //恶劣天气预警
        /**
         * OTHER is 10, which leaves the codes 6 to 9 without a constant.
         */
        OTHER("其他",10)                    //其它

        ;
        /**
         * Display label returned by getName.
         */
        private String name;                //类别名称
        /**
         * Matches the int codes stored in TrafficMessage.type; no method here maps a code back to
         * a constant, so a match is made by comparing with getValue.
         */
        private int value;                  //类别值

        Category(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }
    }
}
