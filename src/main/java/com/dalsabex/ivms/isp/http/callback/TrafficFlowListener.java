package com.dalsabex.ivms.isp.http.callback;

import com.dalsabex.ivms.isp.http.bean.TrafficFlow;

import java.util.List;

/**
 * onTrafficFlowSuccess carries code and msg but no Page argument.
 */
public interface TrafficFlowListener {
	
	/**
	 * 获取交通流量成功回调
	 * @param data 数据
	 */
	public void onTrafficFlowSuccess(List<TrafficFlow> data, int code, String msg);
	
	/**
	 * 获取交通流量失败回调
	 * @param errorCode 状态码
	 */
	public void onTrafficFlowFailed(int errorCode);
	
	/**
	 * 交通流量请求开始
	 */
	public void onTrafficFlowRequestStart();

}
