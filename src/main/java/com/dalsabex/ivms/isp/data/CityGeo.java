/*
 * Plain holder for one city's name, center latitude and longitude kept as strings, and zoom level.
 */
package com.dalsabex.ivms.isp.data;

/**
 * 城市中心坐标(table_citygeo 的一行)
 */
public class CityGeo {

    public String cityName;
    public String latitude;
    public String longitude;
    public int zoom;

    public CityGeo() {
    }
}
