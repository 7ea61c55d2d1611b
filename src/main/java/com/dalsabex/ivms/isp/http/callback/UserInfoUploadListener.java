/*
 * UserInfoUploadRequest fires these callbacks, which take no arguments: start, then success or
 * failure of the upload.
 */
package com.dalsabex.ivms.isp.http.callback;

public interface UserInfoUploadListener {

    /**
     * 用户信息上传失败
     */
    public void onUserInfoUploadFailed();
    /**
     * 用户信息上传请求开始
     */
    public void onUserInfoUploadStart();
    /**
     * 用户信息上传成功
     */
    public void onUserInfoUploadSuccess();
    
}
