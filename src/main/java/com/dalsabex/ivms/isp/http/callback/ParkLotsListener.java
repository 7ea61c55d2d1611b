package com.dalsabex.ivms.isp.http.callback;

import com.dalsabex.ivms.isp.http.bean.Page;
import com.dalsabex.ivms.isp.http.bean.ParkLot;

import java.util.List;

/**
 * Success passes Page, rows, code and msg. Failure passes only an error code, with no message.
 */
public interface ParkLotsListener {

    /**
     * 停车场信息获取失败
     * @param errorCode 请求错误码
     */
    public void onParkLotsFailed(int errorCode);
    /**
     * 停车场信息请求开始
     */
    public void onParkLotsRequestStart();
    
    /**
     * 停车场信息请求成功
     * @param page 分页信息
     * @param data 数据
     * @param code 错误码
     * @param msg 错误信息
     */
    public void onParkLotsSuccess(Page page, List<ParkLot> data, int code, String msg);
    
}
