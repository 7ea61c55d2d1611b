/*
 * Holds one parking lot entry as a Parcelable, with coordinates stored as plain doubles. The
 * region field may list several comma-separated codes. getRegionName turns those codes into a
 * comma-separated list of names through CityManager and caches the result in regionName. The
 * Parcel constructor and writeToParcel share a fixed order of twelve fields, with the cached name
 * among them, so a name built before parceling arrives already filled in.
 */
package com.dalsabex.ivms.isp.http.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dalsabex.ivms.isp.home.CityManager;

/**查询停车场信息
 *
 */
public class ParkLot implements Parcelable {
    public int id;
    public String uuid;                 //设备标识ID
    public String indexCode;            //索引编码
    public String region;               //地区编码(101,349)
    /**
     * Cache filled by getRegionName or setRegionName, and parceled between region and name.
     */
    private String regionName;
    public String name;                 //名称
    /**
     * Stored and parceled as given, with no coordinate conversion applied anywhere in this class.
     */
    public double latitude;             //纬度
    public double longitude;            //经度
    public int attentionRate;           //关注度
    public int cameraTotal;             //关联视频数量
    public String createTime;           //创建时间
    /**
     * Parceled last; it has no getter or setter, only the public field.
     */
    public int state;                   //状态

    public ParkLot() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: id, uuid, indexCode, region, regionName,
     * name, latitude, longitude, attentionRate, cameraTotal, createTime, then state.
     */
    protected ParkLot(Parcel in) {
        id = in.readInt();
        uuid = in.readString();
        indexCode = in.readString();
        region = in.readString();
        regionName = in.readString();
        name = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        attentionRate = in.readInt();
        cameraTotal = in.readInt();
        createTime = in.readString();
        state = in.readInt();
    }

    /**
     * Android looks this field up by name; ParkLotCreator calls the protected constructor.
     */
    public static final Creator<ParkLot> CREATOR = new ParkLotCreator();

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

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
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

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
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
        // Doubles are written with writeDouble and must be read back with readDouble at the same
        // position.
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeInt(attentionRate);
        parcel.writeInt(cameraTotal);
        parcel.writeString(createTime);
        // The reader takes state last as well, so any new field must be added in the same place on
        // both sides.
        parcel.writeInt(state);
    }

}
