package com.dalsabex.ivms.isp.http.callback;

import com.dalsabex.ivms.isp.http.bean.CityItem;

import java.util.List;

/**
 * Method names carry a CityList prefix, so they cannot clash with another listener implemented by
 * the same class.
 */
public interface CityListListener {
	
	/**
	 * 获取城市列表成功回调
	 * @param data 数据
	 * @param code 错误码
	 * @param msg 错误信息
	 */
	public void onGetCityListSuccess(List<CityItem> data, int code, String msg);
	
	/**
	 * 获取城市列表失败回调
	 * @param errorCode 状态码
	 */
	public void onGetCityListFailed(int errorCode);
	
	/**
	 * 城市列表请求开始
	 */
	public void onGetCityListRequestStart();

}
