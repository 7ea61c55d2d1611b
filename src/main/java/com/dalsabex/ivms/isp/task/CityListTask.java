/*
 * Loads the registered city list in the background, preferring the copy already held by
 * CityManager and falling back to a network request. The list is then sorted with CityComparator
 * and delivered to an optional listener on the main thread.
 */
package com.dalsabex.ivms.isp.task;

import android.os.AsyncTask;

import com.dalsabex.ivms.isp.home.CityManager;
import com.dalsabex.ivms.isp.http.IspHttpClient;
import com.dalsabex.ivms.isp.http.bean.CityItem;
import com.dalsabex.ivms.isp.http.request.PlatformListRequest;
import com.dalsabex.ivms.isp.util2.CityComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 获取注册的应用（城市）异步请求类
 */
public class CityListTask extends AsyncTask<Void, Void, List<CityItem>> {

	/** 结果回调接口 */
	public interface CityListCallback {
		public void onReceiveCityList(List<CityItem> resultItems);
	}

	private CityListCallback listener;

	/**
	 * 构造函数
	 * 
	 * @param listener 结果回调监听器
	 */
	public CityListTask(CityListCallback listener) {
		this.listener = listener;
	}

	@Override
	protected List<CityItem> doInBackground(Void... params) {
		// Copying into a new list lets the sort below reorder it without changing the order of
		// CityManager's own list.
		List<CityItem> cityItems = new ArrayList<CityItem>();
		List<CityItem> cityItemList = CityManager.getInstance().getCityList();
		if (cityItemList != null && !cityItemList.isEmpty()) {
			cityItems.addAll(cityItemList);
		} else {
			PlatformListRequest request = new PlatformListRequest(null);
			// Replaces the empty list. The client's result may be null, in which case sorting is
			// skipped and the listener receives null.
			cityItems = IspHttpClient.instance().getCityList(request);
		}
		if (cityItems != null && !cityItems.isEmpty()) {
			Collections.sort(cityItems, new CityComparator());
		}
		return cityItems;
	}

	@Override
	protected void onPostExecute(List<CityItem> result) {
		super.onPostExecute(result);
		deliverCityList(result);
	}

	/**
	 * 发布城市列表
	 * 
	 * @param cityItems 城市列表
	 */
	private void deliverCityList(List<CityItem> cityItems) {
		if (listener != null) {
			listener.onReceiveCityList(cityItems);
		}
	}
}
