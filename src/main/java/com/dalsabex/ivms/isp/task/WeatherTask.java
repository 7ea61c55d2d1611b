/*
 * Fetches weather for one query string in the background through WeatherService and delivers the
 * result, possibly null, to an optional TaskCallback on the main thread.
 */
package com.dalsabex.ivms.isp.task;

import android.os.AsyncTask;

import com.dalsabex.ivms.isp.http.WeatherService;
import com.dalsabex.ivms.isp.http.bean.WeatherResult;

/**
 * 获取天气情况异步任务
 */
public class WeatherTask extends AsyncTask<String, Void, WeatherResult> {
	private final TaskCallback listener;
	
	/**
	 * 构造函数
	 * 
	 * @param listener 异步任务回调接口
	 */
	public WeatherTask(TaskCallback listener) {
		this.listener = listener;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (listener != null) {
			listener.onPreExecute();
		}
	}

	@Override
	protected WeatherResult doInBackground(String... params) {
		return fetchWeather(params);
	}
	
	@Override
	protected void onPostExecute(WeatherResult result) {
		deliverWeather(result);
	}
	
	/**
	 * 获取天气情况
	 * 
	 * @param params 查询参数，可以传入多个，只取第一个
	 * @return 天气结果
	 */
	protected WeatherResult fetchWeather(String... params) {
		// A null or empty argument array returns null without making a request, and any extra
		// arguments are ignored.
		return params != null && params.length > 0 ? WeatherService.getWeather(params[0]) : null;
	}
	
	/**
	 * 发布获取天气情况结果
	 * 
	 * @param result 天气结果
	 */
	protected void deliverWeather(WeatherResult result) {
		super.onPostExecute(result);
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}
}
