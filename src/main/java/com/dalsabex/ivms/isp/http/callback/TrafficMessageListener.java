package com.dalsabex.ivms.isp.http.callback;

import com.dalsabex.ivms.isp.http.bean.Page;
import com.dalsabex.ivms.isp.http.bean.TrafficMessage;

import java.util.List;

/**
 * onFailed and onRequestStart match CameraVideoListener's signatures, so a class implementing both
 * shares one method for each. TrafficMessageQuery may pass a null page or null data.
 */
public interface TrafficMessageListener {
	
	/**
	 * 获取交通消息成功回调
	 * @param data 数据
	 */
	public void onSuccess(Page page, List<TrafficMessage> data, int code, String msg);
	
	/**
	 * 获取交通消息失败回调
	 * @param errorCode 状态码
	 */
	public void onFailed(int errorCode);
	
	/**
	 * 请求开始
	 */
	public void onRequestStart();

}
