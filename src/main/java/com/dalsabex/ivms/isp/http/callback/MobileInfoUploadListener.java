/*
 * Three callbacks with no arguments report the start, success or failure of a phone-info upload;
 * no error code is passed.
 */
package com.dalsabex.ivms.isp.http.callback;

public interface MobileInfoUploadListener {

    /**
     * 移动端手机信息上传成功
     */
    public void onMobileInfoUploadSuccess();
    /**
     * 移动端手机信息上传失败
     */
    public void onMobileInfoUploadFailed();
    /**
     * 移动端手机信息上传开始
     */
    public void onMobileInfoUploadStart();
    
}
