/*
 * Queries violations for a vehicle by plate type, plate number and VIN under method
 * trafficmanage/offsiteviolation, reporting to a ViolationQueryListener. onSuccess turns the
 * response's data array into ViolationRecord objects and its page object into a Page, then passes
 * them along with code and msg. A null body goes to onViolationQueryFailed, as onFailure does.
 * getResult repeats the data parsing on the stored getResponse. The setters must run before
 * toParamString reads the three fields.
 */
package com.dalsabex.ivms.isp.http.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalsabex.ivms.isp.http.bean.Page;
import com.dalsabex.ivms.isp.http.bean.ViolationRecord;
import com.dalsabex.ivms.isp.http.callback.ViolationQueryListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ViolationQueryRequest extends BaseRequest {
    
    private ViolationQueryListener listener;
    private String plateType;
    private String plateNo;
    private String vin;
    
    public ViolationQueryRequest(ViolationQueryListener listener) {
        this.listener = listener;
    }

    @Override
    public List<ViolationRecord> getResult() {
        // Null when no response is stored; an empty list when the response has no data array.
        List<ViolationRecord> records = null;
        JSONObject object = getResponse();
        if (object != null) {
            records = new ArrayList<>();
            JSONArray rawArray = object.getJSONArray("data");
            if (rawArray != null) {
                records = JSON.parseArray(rawArray.toString(), ViolationRecord.class);
            }
        }
        return records;
    }

    @Override
    public void onFailure(int arg0, Header[] arg1, String arg2) {
        if (listener != null) {
            // The listener gets no status code or message for this failure.
            listener.onViolationQueryFailed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (listener != null) {
            listener.onViolationQueryStart();
        }
    }

    @Override
    public void onSuccess(int arg0, Header[] arg1, String arg2, JSONObject arg3) {
        // A present body counts as delivered even if its code reports an error.
        if (arg3 != null) {
            JSONArray rawArray = arg3.getJSONArray("data");
            List<ViolationRecord> records = null;
            if (rawArray != null) {
                records = JSON.parseArray(rawArray.toString(), ViolationRecord.class);
            }
            JSONObject pageObject = arg3.getJSONObject("page");
            Page page = null;
            if (pageObject != null) {
                page = JSON.toJavaObject(pageObject, Page.class);
            }
            // code is 0 when absent and msg is null, so the listener should check both.
            int code = arg3.getIntValue("code");
            String msg = arg3.getString("msg");
            if (listener != null) {
                // The order is code, msg, records, page; records or page stays null when its key
                // is missing.
                listener.onViolationQuerySuccess(code, msg, records, page);
            }
        } else {
            if (listener != null) {
                listener.onViolationQueryFailed();
            }
        }
    }
    
    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setPlateType(String plateType) {
        this.plateType = plateType;
    }
    
    public void setVin(String vin) {
        this.vin = vin;
    }

    @Override
    public String toParamString() {
        JSONObject obj = buildRequestJson();
        obj.put("id", System.currentTimeMillis());
        // The id is the current time in milliseconds.
        obj.put("method", "trafficmanage/offsiteviolation");
        
        JSONObject params = new JSONObject();
        // All three keys are put even if unset; with fastjson's default serialization a null value
        // drops out of the text.
        params.put("plateType", plateType);
        params.put("plateNo", plateNo);
        params.put("vin", vin);
        
        obj.put("params", params);
        return obj.toJSONString();
    }

}
