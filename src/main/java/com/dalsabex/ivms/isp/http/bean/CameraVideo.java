/*
 * Holds one camera's video record, which is passed between Android components as a Parcelable and
 * copied with clone. Setting either coordinate runs the pair through CoordinateUtil.gps2baidu once
 * both are present. The region and classify names are looked up through CityManager on first read
 * and then cached in their fields. Equality rests on cameraId alone. The Parcel constructor and
 * writeToParcel carry sixteen fields in one fixed order; distance and checked are not among them,
 * so a rebuilt object has distance -1 and checked false.
 */
package com.dalsabex.ivms.isp.http.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.util.CoordinateUtil;

import java.util.Locale;

/**摄像机视频信息
 *
 */
public class CameraVideo implements Parcelable, Cloneable {

    public int cameraId;
    public int routeId;
    public int id;                      //摄像头唯一标识ID
    public String cameraName;           //摄像头名称
    public String region;               //摄像头地区编码
    public String classifys;            //摄像头种类
    private String regionName;          //摄像头地区名字
    private String classifysName;       //摄像类别名称集合，/分类
    public int attentionRate;           //关注度
    public int favorite;                //收藏
    public String ezvizCameraId;        //萤石云摄像机Id
    public String longitude;            //经度
    public String latitude;             //纬度
    public String forntCoverUrl;        //显示封面路径
    public String m3u8;                 //m3u8视频地址
    public String shareUrl;             //分享链接
    /**
     * -1 is the starting value, and it is also what a copy rebuilt from a Parcel holds, because
     * distance is not written.
     */
    public int distance = -1;           //距离

    /**
     * Not parceled: clone copies it, but a Parcel round trip resets it to false.
     */
    public boolean checked = false;

    public CameraVideo() {
        
    }

    /**
     * Assigns the members directly instead of going through the setters, so coordinates that were
     * already converted are not converted a second time; the read order must match writeToParcel.
     */
    protected CameraVideo(Parcel in) {
        cameraId = in.readInt();
        routeId = in.readInt();
        id = in.readInt();
        cameraName = in.readString();
        region = in.readString();
        classifys = in.readString();
        regionName = in.readString();
        classifysName = in.readString();
        attentionRate = in.readInt();
        favorite = in.readInt();
        ezvizCameraId = in.readString();
        longitude = in.readString();
        latitude = in.readString();
        forntCoverUrl = in.readString();
        m3u8 = in.readString();
        shareUrl = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when unparceling; CameraVideoCreator calls the
     * protected Parcel constructor.
     */
    public static final Creator<CameraVideo> CREATOR = new CameraVideoCreator();

    /**转换地图坐标，并设置
     */
    private void convertCoordinates() {
        // Nothing is converted until both strings have text, so whichever setter runs first leaves
        // its value raw, and the second converts both.
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            return;
        }
        try {
            // A non-numeric string throws NumberFormatException here, and the catch leaves both
            // fields holding the raw text that was set.
            double lat = Double.valueOf(latitude);
            double lon = Double.valueOf(longitude);

            LatLng latLng = new LatLng(lat,lon);
            LatLng baiduLatLng = CoordinateUtil.gps2baidu(latLng);

            // Locale.US keeps a dot as the decimal separator whatever the device locale, and six
            // places means a converted latitude of 30.12345678 is stored as "30.123457". Both
            // fields are overwritten from their currently stored values on every call that reaches
            // this point.
            latitude = String.format(Locale.US, "%.6f",baiduLatLng.latitude);
            longitude = String.format(Locale.US, "%.6f",baiduLatLng.longitude);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public CameraVideo clone() throws CloneNotSupportedException {
        // Shallow copy through Object.clone: every field, checked and distance included, is copied
        // as a value or a reference.
        return (CameraVideo)super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Two videos are equal when their cameraIds match, because hashCode returns cameraId, and
        // every other field is ignored. For any other type Object.equals decides, which compares
        // identity, so the result is false.
        boolean result = false;

        if (obj instanceof CameraVideo) {
            CameraVideo video = (CameraVideo) obj;
            result = hashCode() == video.hashCode();
        } else {
            result = super.equals(obj);
        }

        return result;
    }

    public int getAttentionRate() {
        return attentionRate;
    }

    public int getCameraId() {
        return cameraId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public String getClassifys() {
        return classifys;
    }

    public String getClassifysName() {
        // Built only when no name is cached and classifys has text, so a name given through
        // setClassifysName is returned unchanged.
        if (TextUtils.isEmpty(classifysName) && !TextUtils.isEmpty(classifys)) {
            // Only the whole string is trimmed, not each part. Example: " 3,7 " becomes "3,7", and
            // the result is the name for "3", a slash, then the name for "7".
            String[] classifyArray = classifys.trim().split(",");
            if (classifyArray != null && classifyArray.length > 0) {
                StringBuilder name = new StringBuilder();
                CityManager cityManager = CityManager.getInstance();
                for (int i = 0; i < classifyArray.length; i++) {
                    String tempName = cityManager.getClassifyName(classifyArray[i]);
                    if (name.length() == 0) {
                        name.append(tempName);
                    } else {
                        name.append("/").append(tempName);
                    }
                }
                classifysName = name.toString();
            }
        }
        return classifysName;
    }

    public int getDistance() {
        return distance;
    }

    public String getEzvizCameraId() {
        return ezvizCameraId;
    }

    public int getFavorite() {
        return favorite;
    }

    public String getForntCoverUrl() {
        return forntCoverUrl;
    }

    public int getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getM3u8() {
        return m3u8;
    }

    public String getRegion() {
        return region;
    }

    public String getRegionName() {
        // The single region code is looked up whenever the cached name is empty, so an empty
        // lookup result is retried on the next call.
        if (TextUtils.isEmpty(regionName)) {
            regionName = CityManager.getInstance().getRegionName(region);
        }
        return regionName;
    }

    public int getRouteId() {
        return routeId;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: objects with the same cameraId hash alike, so sets and maps treat
        // them as one entry.
        return cameraId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setAttentionRate(int attentionRate) {
        this.attentionRate = attentionRate;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setClassifys(String classifys) {
        this.classifys = classifys;
    }

    public void setClassifysName(String classifysName) {
        this.classifysName = classifysName;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setEzvizCameraId(String ezvizCameraId) {
        this.ezvizCameraId = ezvizCameraId;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public void setForntCoverUrl(String forntCoverUrl) {
        this.forntCoverUrl = forntCoverUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
        // Converts only if longitude already has text; see convertCoordinates.
        convertCoordinates();
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
        // Converts only if latitude already has text; see convertCoordinates.
        convertCoordinates();
    }

    public void setM3u8(String m3u8) {
        this.m3u8 = m3u8;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes in the same order the Parcel constructor reads, so a new field must go at the
        // same place in both.
        parcel.writeInt(cameraId);
        parcel.writeInt(routeId);
        parcel.writeInt(id);
        parcel.writeString(cameraName);
        parcel.writeString(region);
        parcel.writeString(classifys);
        // The cached names are written as they stand, null if never built, and the getters can
        // rebuild them after reading.
        parcel.writeString(regionName);
        parcel.writeString(classifysName);
        parcel.writeInt(attentionRate);
        parcel.writeInt(favorite);
        parcel.writeString(ezvizCameraId);
        // Longitude comes before latitude here and in the reader.
        parcel.writeString(longitude);
        parcel.writeString(latitude);
        parcel.writeString(forntCoverUrl);
        parcel.writeString(m3u8);
        parcel.writeString(shareUrl);
    }
}
