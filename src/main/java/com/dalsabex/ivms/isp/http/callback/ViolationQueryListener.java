/*
 * ViolationQueryRequest fires these callbacks: start, then failure, or success with the code,
 * message, records and page.
 */
package com.dalsabex.ivms.isp.http.callback;

import com.dalsabex.ivms.isp.http.bean.Page;
import com.dalsabex.ivms.isp.http.bean.ViolationRecord;

import java.util.List;

public interface ViolationQueryListener {
    
    public void onViolationQueryFailed();
    public void onViolationQueryStart();
    /**
     * Code comes first and page last; records or page is null when its key is missing.
     */
    public void onViolationQuerySuccess(int errorCode, String msg, List<ViolationRecord> data, Page page);

}
