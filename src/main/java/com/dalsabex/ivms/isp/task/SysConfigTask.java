/*
 * Fetches a city's server configuration by uuid in the background and stores the results as
 * application-wide state. That state is the app key, the HTTP base URL, CityManager's config
 * entries and the video-service token. The listener is called before and after on the main thread
 * and must not be null.
 */
package com.dalsabex.ivms.isp.task;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONException;
import com.dalsabex.ivms.isp.ISPMobileApp;
import com.dalsabex.ivms.isp.appkey.AppKeyManager;
import com.dalsabex.ivms.isp.config.SysUploadCfgDto;
import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.bean.CityConfig;
import com.dalsabex.ivms.isp.http.request.EzvizTokenRequest;
import com.dalsabex.ivms.isp.http.request.PlatformCfgInfoRequest;
import com.dalsabex.ivms.isp.http.request.PlatformInfoRequest;

/**
 * 根据uuid取得城市信息和其下具体的功能模块列表
 */
public class SysConfigTask extends AsyncTask<String, Void, SysUploadCfgDto> {
	private SysConfigCallback listener;

	/**
	 * 获取城市系统配置的回调监听器
	 * 
	 */
	public interface SysConfigCallback {
		public void onGetCitySysConfigPreExecute();

		public void onGetCitySysConfigPostExecute(SysUploadCfgDto citySysCfgDto);
	}

	public SysConfigTask(SysConfigCallback listener) {
		this.listener = listener;
	}

	protected SysUploadCfgDto loadSysConfig(String... params) {
		// Only the first string is read, as the platform id.
		String uuid = params[0];
		try {
			PlatformInfoRequest request = new PlatformInfoRequest(null);
			request.platformId = uuid;
			CityConfig cityConfig = IspHttpClient.instance().getCityServerConfig(request);
			if (cityConfig != null) {
				if (null != cityConfig.getExtInfoObj()) {
					// Skipped when the config has no extended info, which leaves AppKeyManager as
					// it was.
					AppKeyManager.init(cityConfig.getExtInfoObj().getAppServKey());
				}
				// 记住CityServer的HTTP URL
				IspHttpClient.instance().setHttpUrl(cityConfig.getUrl());
				CityManager.getInstance().addCityConfig(cityConfig);
				// 根据CityServer的URL地址，获取系统业务配置信息
				PlatformCfgInfoRequest queryRequest = new PlatformCfgInfoRequest(null);
				// The detail-config and token requests are built without the uuid, so they rely on
				// the URL switched to the city server just above.
				SysUploadCfgDto response = IspHttpClient.instance().getCityDetailConfigResp(queryRequest);
				if (response != null) {
					CityManager.getInstance().addCitySysConfig(uuid, response);
				}
				// The token is fetched and stored even when the detail config came back null, in
				// which case null is still returned.
				EzvizTokenRequest ezvizTokenRequest = new EzvizTokenRequest(null);
				String ezviToken = IspHttpClient.instance().getEzviToken(ezvizTokenRequest);
				ISPMobileApp.getIns().setEzvizToken(ezviToken);
				return response;
			}
		} catch (JSONException e) {
			// Only JSON errors are swallowed, giving null just like a missing city config; other
			// exceptions escape doInBackground.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		listener.onGetCitySysConfigPreExecute();
	}

	@Override
	protected SysUploadCfgDto doInBackground(String... params) {
		return loadSysConfig(params);
	}

	@Override
	protected void onPostExecute(SysUploadCfgDto result) {
		deliverSysConfig(result);
	}

	private void deliverSysConfig(SysUploadCfgDto result) {
		super.onPostExecute(result);
		listener.onGetCitySysConfigPostExecute(result);
	}
}
