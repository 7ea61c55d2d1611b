package com.dalsabex.ivms.isp.http.callback;

import com.dalsabex.ivms.isp.http.bean.CityConfig;

/**
 * Has no start callback. Only success and failure are reported.
 */
public interface CityConfigListener {
	
	/**
	 * 获取城市配置成功回调
	 * @param config 数据
	 */
	public void onGetCityConfigSuccess(CityConfig config);
	
	/**
	 * 获取城市配置失败回调
	 * @param errorCode 状态码
	 */
	public void onGetCityConfigFailed(int errorCode);

}
