package com.hikvision.wifi.UdpClient;

import android.text.TextUtils;

public class UdpClient {
    private static UdpClient mInstance = null;
    private static String mLoadLibraryAbsPath = null;
    private static boolean mLoaded = false;
    
    /**
     * The library is loaded when the singleton is built; if loading failed, the next getInstance
     * call builds it again with the path set at that time. Load errors are only printed, and later native calls
     * can then throw UnsatisfiedLinkError.
     */
    private UdpClient() {
        if(TextUtils.isEmpty(mLoadLibraryAbsPath)){
            try {
                System.loadLibrary("UdpClient");
                mLoaded = true;
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }else{
            try {
                // The file name is appended directly, so the path must end with a separator.
                System.load(mLoadLibraryAbsPath+"libUdpClient.so");
                mLoaded = true;
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }
    
    public synchronized static UdpClient getInstance() {
        if (mInstance == null || !mLoaded) {
            mInstance = new UdpClient();
        }
        return mInstance;
    }
    
    /**
     * Takes effect only if called before the library has been loaded successfully.
     */
    public static void setLoadLibraryAbsPath(String path){
        mLoadLibraryAbsPath = path;
    }
    /**
     * 发送wifi配置信息
     * 
     * @param ipAddress
     *            目标ip
     * @param ipPort
     *            目标端口
     * @param ssid
     *            连接ap的ssid
     * @param key
     *            连接ap的密码
     */
    public native int config(String ipAddress, int ipPort, String ssid, String key, int separator, int frequency, int packInterval, int time1, int time2, int time3, int time4, int waitTime1, int waitTime2, int waitTime3, int waitTime4);
    
    
    public native int stop();
}
