/*
 * Builds a paged query for traffic messages under method releaseinfo/paged and routes the HTTP
 * outcome to a TrafficMessageListener. Callers set the public fields directly before toParamString
 * reads them. onSuccess parses the data array and the page object from the response and hands
 * them, with code and msg, to the listener. A null body goes to onFailed with arg0. getResult
 * parses the same data array from the stored getResponse.
 */
package com.dalsabex.ivms.isp.http.request;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dalsabex.ivms.isp.http.bean.Page;
import com.dalsabex.ivms.isp.http.bean.TrafficMessage;
import com.dalsabex.ivms.isp.http.callback.TrafficMessageListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TrafficMessageQuery extends BaseRequest {
	
	/**
	 * Starts at 1 and is sent with every query.
	 */
	public int pageStart = 1;
	/**
	 * -1 means no type filter; any other value is sent as type.
	 */
	public int type = -1;
	public String keyword;
	public String region;
	
	private TrafficMessageListener listener;
	
	public TrafficMessageQuery(TrafficMessageListener listener) {
		this.listener = listener;
	}

	@Override
	public List<TrafficMessage> getResult() {
		// Null when nothing is stored; an empty list when data is missing or parsing throws before
		// assignment.
		List<TrafficMessage> data = null;
		JSONObject result = getResponse();

		if (result != null) {
			data = new ArrayList<>();
			try {
				JSONArray arr = result.getJSONArray("data");
				if (arr != null) {
					data = JSON.parseArray(arr.toJSONString(),TrafficMessage.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, String arg2) {
		if(listener!=null) {
			// Both failure overloads forward arg0 as the error code and ignore the rest.
			listener.onFailed(arg0);
		}
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
		if(listener!=null) {
			listener.onFailed(arg0);
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
	}

	@Override
	public void onStart() {
		if(listener!=null) {
			listener.onRequestStart();
		}
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, String arg2, JSONObject arg3) {
		if(arg3 != null) {
			List<TrafficMessage> data = null;
			Page page = null;
			// Parse errors are caught, so a bad page object still leaves the data already parsed;
			// code and msg are read afterwards either way.
			try {
				JSONArray array = arg3.getJSONArray("data");
				if(array!=null) {
					data = JSON.parseArray(array.toJSONString(), TrafficMessage.class);
				}
				JSONObject pageObj = arg3.getJSONObject("page");
				if(pageObj!=null) {
					page = JSON.toJavaObject(pageObj, Page.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// getIntValue gives 0 when code is absent, so callers must not treat 0 as a server
			// success.
			int code = arg3.getIntValue("code");
			String msg = arg3.getString("msg");
			if(listener!=null) {
				// This means only that a body arrived; page or data may be null, and the listener
				// must check code.
				listener.onSuccess(page, data, code,msg);
			}
		} else {
			if(listener!=null) {
				listener.onFailed(arg0);
			}
		}
	}

	@Override
	public String toParamString() {
		JSONObject obj = buildRequestJson();
		try {
			obj.put("id", System.currentTimeMillis());
			obj.put("method", "releaseinfo/paged");
			JSONObject params = new JSONObject();
			params.put("pageStart", pageStart);
			// TextUtils.isEmpty treats null and "" alike, so either one leaves the key out, e.g.
			// keyword "" sends only pageStart.
			if(!TextUtils.isEmpty(keyword)) {
				params.put("keyword", keyword);
			}
			if(type!=-1) {
				params.put("type",type);
			}
			if(!TextUtils.isEmpty(region)) {
				params.put("region", region);
			}
			obj.put("params", params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return obj.toString();
	}

}
