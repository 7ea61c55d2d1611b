/*
 * RoadReportRequest calls these callbacks, which take no arguments: start first, then either
 * success or failure.
 */
package com.dalsabex.ivms.isp.http.callback;

public interface RoadReportListener {

    /**
     * 报料失败
     */
    public void onTrafficReportReqFailed();
    /**
     * 报料开始
     */
    public void onTrafficReportReqStart();
    
    /**
     * 报料成功
     */
    public void onTrafficReportReqSuccess();
    
}
