/*
 * Callbacks for a paged hot-roads request: a start notice, a failure carrying its error code, and
 * a success carrying paging info, the road list, code and message.
 */
package com.dalsabex.ivms.isp.http.callback;

import com.dalsabex.ivms.isp.http.bean.HotRoad;
import com.dalsabex.ivms.isp.http.bean.Page;

import java.util.List;

public interface HotRoadsListener {

    /**
     * 热门路况信息请求失败
     * @param errorCode 错误码
     */
    public void onHotRoadsFailed(int errorCode);
    /**
     * 热门路况信息请求开始
     */
    public void onHotRoadsRequestStart();
    
    /**
     * 热门路况信息请求成功
     */
    public void onHotRoadsSuccess(Page page, List<HotRoad> data, int code, String msg);
    
}
