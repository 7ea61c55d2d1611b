/*
 * Holds one weather reply: an error number, an error message and a nested record of weather
 * readings. Both classes only store values through getters and setters. Nothing is validated,
 * parsed or converted, so each value stays exactly as it was set. Temperatures, times and the date
 * are kept as strings, so a caller that needs numbers or times must parse them itself.
 */
package com.dalsabex.ivms.isp.http.bean;

public class WeatherResult {

	private String errMsg;
	/**
	 * Stays 0 until it is set, so an unset reply and a reply whose error number is 0 look the
	 * same.
	 */
	private int errNum;
	/**
	 * Stays null until it is set, so check it before reading any reading.
	 */
	private WeatherData retData;

	public String getErrMsg() {
		return errMsg;
	}

	public int getErrNum() {
		return errNum;
	}

	public WeatherData getRetData() {
		return retData;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public void setErrNum(int errNum) {
		this.errNum = errNum;
	}

	public void setRetData(WeatherData retData) {
		this.retData = retData;
	}

	/**
	 * Static nested class, so it can be created without an outer WeatherResult. It keeps every
	 * reading as a separate field with no cross-checks; for example, h_tmp is never compared
	 * against l_tmp.
	 */
	public static class WeatherData {
		/** 海拔 */
		private String altitude;
		/** 城市名称 */
		private String city;
		/** 城市编码 */
		private String citycode;
		/** 日期 */
		private String date;
		/** 最高温度 */
		private String h_tmp;
		/** 最低温度 */
		private String l_tmp;
		/** 纬度 */
		private double latitude;
		/** 经度 */
		private double longitude;
		/** 小写城市名称 */
		private String pinyin;
		/** 邮编 */
		private String postCode;
		/** 日出时间 */
		private String sunrise;
		/** 日落时间 */
		private String sunset;
		/** 温度 */
		private String temp;
		/** 时间 */
		private String time;
		/** 风向 */
		private String wd;
		/** 风力 */
		private String ws;
		/** 天气状况 */
		private String weather;

		public String getAltitude() {
			return altitude;
		}

		public String getCity() {
			return city;
		}

		public String getCitycode() {
			return citycode;
		}

		public String getDate() {
			return date;
		}

		public String getH_tmp() {
			return h_tmp;
		}

		public String getL_tmp() {
			return l_tmp;
		}

		/**
		 * Latitude and longitude are primitive doubles, so when they are never set they read as
		 * 0.0 rather than null.
		 */
		public double getLatitude() {
			return latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public String getPinyin() {
			return pinyin;
		}

		public String getPostCode() {
			return postCode;
		}

		public String getSunrise() {
			return sunrise;
		}

		public String getSunset() {
			return sunset;
		}

		public String getTemp() {
			return temp;
		}

		public String getTime() {
			return time;
		}

		/**
		 * Under JavaBeans naming, the two leading capitals of getWD and setWD make the property
		 * name WD and not wd. Tools that match properties by name see it as WD. The same applies
		 * to getWS and setWS.
		 */
		public String getWD() {
			return wd;
		}

		public String getWS() {
			return ws;
		}

		public String getWeather() {
			return weather;
		}

		public void setAltitude(String altitude) {
			this.altitude = altitude;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public void setCitycode(String citycode) {
			this.citycode = citycode;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public void setH_tmp(String h_tmp) {
			this.h_tmp = h_tmp;
		}

		public void setL_tmp(String l_tmp) {
			this.l_tmp = l_tmp;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public void setPinyin(String pinyin) {
			this.pinyin = pinyin;
		}

		public void setPostCode(String postCode) {
			this.postCode = postCode;
		}

		public void setSunrise(String sunrise) {
			this.sunrise = sunrise;
		}

		public void setSunset(String sunset) {
			this.sunset = sunset;
		}

		public void setTemp(String temp) {
			this.temp = temp;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public void setWD(String wd) {
			this.wd = wd;
		}

		public void setWS(String ws) {
			this.ws = ws;
		}

		public void setWeather(String weather) {
			this.weather = weather;
		}

	}
}
