package com.dalsabex.ivms.isp.http.callback;

import com.dalsabex.ivms.isp.http.bean.CameraVideo;

import java.util.List;

/**
 * onSuccess has no Page argument, unlike the paged listeners such as ParkLotsListener.
 */
public interface CameraVideoListener {

    /**
     * 请求失败
     * @param errorCode 错误码
     */
    public void onFailed(int errorCode);
    /**
     * 请求开始
     */
    public void onRequestStart();
    
    /**
     * 请求成功
     * @param data 数据
     * @param code 错误码
     * @param msg 错误信息
     */
    public void onSuccess(List<CameraVideo> data, int code, String msg);
    
}
