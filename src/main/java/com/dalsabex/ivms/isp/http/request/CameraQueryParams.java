/*
 * Holds camera query criteria as plain fields with getters and setters, and does no checks or
 * conversion. Nothing here builds a request, and values such as coordinates stay the strings that
 * were given.
 */
package com.dalsabex.ivms.isp.http.request;

public class CameraQueryParams {

    /**
     * These are public, so setting them directly or through the setters has the same effect.
     */
    public String tileKey,
            longitude,//经度
            latitude,//纬度
            region,// 行政区域
            classify,//监控点类别
            keyword,
            cameraNameSort,// 设备名称排序
            rangeSort,// 区域距离排
            viewSort;// 点击量排序
    /**
     * These two are private and are reachable only through getRange/setRange and getUuid/setUuid.
     */
    private String range,//范围
            uuid;// 唯一标识

    /**
     * Until they are set, pageSize is 0 and pageStart is 1.
     */
    private int pageSize, pageStart = 1;
    /**
     * Stays false unless setHotRoad(true) is called, and only isHotRoad reads it here.
     */
    private boolean hotRoad = false;

    public String getCameraNameSort() {
        return cameraNameSort;
    }

    public String getClassify() {
        return classify;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageStart() {
        return pageStart;
    }

    public String getRange() {
        return range;
    }

    public String getRangeSort() {
        return rangeSort;
    }

    public String getRegion() {
        return region;
    }

    public String getTileKey() {
        return tileKey;
    }

    public String getUuid() {
        return uuid;
    }

    public String getViewSort() {
        return viewSort;
    }

    public boolean isHotRoad() {
        return hotRoad;
    }

    public void setCameraNameSort(String cameraNameSort) {
        this.cameraNameSort = cameraNameSort;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public void setHotRoad(boolean hotRoad) {
        this.hotRoad = hotRoad;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageStart(int pageStart) {
        this.pageStart = pageStart;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setRangeSort(String rangeSort) {
        this.rangeSort = rangeSort;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setTileKey(String tileKey) {
        this.tileKey = tileKey;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setViewSort(String viewSort) {
        this.viewSort = viewSort;
    }
}
