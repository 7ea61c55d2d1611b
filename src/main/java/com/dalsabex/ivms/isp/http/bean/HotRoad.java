/*
 * Holds one popular road entry as a Parcelable. Its region field may list several codes separated
 * by commas. getRegionName turns those codes into a comma-separated list of names through
 * CityManager and caches the result in regionName. The Parcel constructor and writeToParcel share
 * a fixed order of nine fields, with the cached name in the middle, so a name built before
 * parceling arrives already filled in.
 */
package com.dalsabex.ivms.isp.http.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dalsabex.ivms.isp.home.CityManager;

/**热门路况
 *
 */
public class HotRoad implements Parcelable {
    public int id;
    public String uuid;                 //设备标识ID
    public String indexCode;            //索引编码
    public String region;               //地区编码(101,349)
    public String name;                 //名称
    public int attentionRate;           //关注度
    public int cameraTotal;             //关联视频数量
    public String createTime;           //创建时间

    public HotRoad() {

    }

    /**
     * Cache filled by getRegionName or setRegionName. It is declared after the constructor but
     * parceled between region and name.
     */
    private String regionName;

    protected HotRoad(Parcel in) {
        id = in.readInt();
        uuid = in.readString();
        indexCode = in.readString();
        region = in.readString();
        regionName = in.readString();
        name = in.readString();
        attentionRate = in.readInt();
        cameraTotal = in.readInt();
        createTime = in.readString();
    }

    /**
     * Android looks this field up by name; HotRoadCreator calls the protected constructor.
     */
    public static final Creator<HotRoad> CREATOR = new HotRoadCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAttentionRate() {
        return attentionRate;
    }

    public int getCameraTotal() {
        return cameraTotal;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getId() {
        return id;
    }

    public String getIndexCode() {
        return indexCode;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }

    public String getRegionName() {
        // Built only while nothing is cached and region has text, so a name given through
        // setRegionName is returned as given.
        if (TextUtils.isEmpty(regionName) && !TextUtils.isEmpty(region)) {
            //分割区域编码并转化成区域名
            String[] regionArray = region.split("\\,");
            StringBuilder regionNames = new StringBuilder();
            int regionArrayLen = regionArray.length;
            CityManager cityManager = CityManager.getInstance();

            for (int i = 0; i < regionArrayLen; i++) {
                String tempRegionName = cityManager.getRegionName(regionArray[i]);
                if (regionNames.length() == 0) {
                    regionNames.append(tempRegionName);
                } else {
                    regionNames.append(",").append(tempRegionName);
                }
            }
            // If the build yields an empty string, the cache stays empty and the lookup repeats on
            // the next call.
            regionName = regionNames.toString();
        }
        return regionName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAttentionRate(int attentionRate) {
        this.attentionRate = attentionRate;
    }

    public void setCameraTotal(int cameraTotal) {
        this.cameraTotal = cameraTotal;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(uuid);
        parcel.writeString(indexCode);
        parcel.writeString(region);
        // Written as it stands, null if never built; the reader restores it at the same position.
        parcel.writeString(regionName);
        parcel.writeString(name);
        parcel.writeInt(attentionRate);
        parcel.writeInt(cameraTotal);
        parcel.writeString(createTime);
    }

}
