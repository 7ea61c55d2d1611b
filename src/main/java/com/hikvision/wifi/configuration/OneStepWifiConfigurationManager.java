/*
 * Drives one-step Wi-Fi setup. startConfig sends the SSID and key through the native UdpClient on
 * a background thread, and the Bonjour methods run a BonjorManage to find devices on the network.
 * Only one BonjorManage exists at a time, and the stop flag makes a new startConfig end a running
 * send first.
 */
package com.hikvision.wifi.configuration;

import android.content.Context;
import android.util.Log;

import com.hikvision.wifi.UdpClient.UdpClient;

public class OneStepWifiConfigurationManager {
    private static final String TAG = "OneStepWifiConfigurationManager";
    
    private Context context = null;
    private BonjorManage bonjorManage;
    String maskIpAddress = null;
    UdpClient udpClient = null;
    /**
     * True when no send is running; startConfig sets it to false and stopConfig sets it to true.
     */
    private boolean stop = true;
    
    public OneStepWifiConfigurationManager(Context context, String maskIpAddress){
        this.context = context;
        this.maskIpAddress = maskIpAddress;
    }
    
    private void startBonjor(DeviceDiscoveryListener listener, boolean abandon){
        // Any running discovery is stopped before a new BonjorManage replaces it.
        stopBonjour();
        bonjorManage = new BonjorManage(context, listener);
        bonjorManage.setAbandonCache(abandon);
        bonjorManage.start();
    }
    public void startBonjour(DeviceDiscoveryListener listener){
        // Ordinary discovery drops NSD results from the first 2000 ms, while the smart variant
        // keeps them.
        startBonjor(listener, true);
    }
    public void startSmartBonjour(DeviceDiscoveryListener listener){
        startBonjor(listener, false);
    }
    
    public static final int HAS_SENDING = 1;
    public static final int START_SUCESS = 2;
    public static final int PARAM_ERROR = 3;
    
    public int startConfig(String ssid, String key){
        // Defaults: separator 5, frequency 200, packInterval 0, time1 to time4 are 10, 20, 10, 20,
        // and waitTime1 to waitTime4 are 200, 1000, 200, 1000.
        return startConfig(ssid,key,5,200,0,10,20,10,20,200,1000,200,1000);
    }
        
    /**
     * 开始发送Wifi的配置信息，其余参数原样传给UdpClient.config
     * @param ssidStr Wifi的ssid号
     * @param keyStr Wifi的key号，为空时使用ssid
     * @return START_SUCESS 或 PARAM_ERROR
     */
    public int startConfig(String ssidStr, String keyStr, 
            int separator, int frequency, int packInterval, int time1, int time2, 
            int time3, int time4, int waitTime1, int waitTime2, int waitTime3, int waitTime4){
        
        if(!stop){
            stopConfig();
        }
        
        Log.d(TAG, "startSendConfigData : ssidStr:" + ssidStr);
        int ret = START_SUCESS;
        
        // A null or empty SSID returns PARAM_ERROR before any state changes, apart from stopping
        // an earlier send.
        if (null == ssidStr || ssidStr.length() <= 0) {
            ret = PARAM_ERROR;
            return ret;
        }
        if(udpClient == null){
            udpClient = UdpClient.getInstance();
        }
        final String ssid = ssidStr;
        // A null or empty key is replaced by a copy of the SSID.
        final String key = (keyStr == null || keyStr.isEmpty() ? (new String(ssidStr)) : keyStr);
        stop = false;
        // config runs on a new thread and its native return value is discarded, so START_SUCESS
        // means only that sending was started. The target is maskIpAddress, and port 15000 is
        // fixed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                udpClient.config(maskIpAddress, 15000, ssid, key, separator,  frequency, packInterval, time1, time2, time3, time4, waitTime1, waitTime2, waitTime3, waitTime4);
            }
        }).start();
        
        return ret;
    }
    /**
     * 结束发送Wifi的配置信息
     */
    public void stopConfig() {
        Log.d(TAG, "stopSendConfigData");
        stop = true;
        if(udpClient != null){
            udpClient.stop();
        }
    }
    
    public void stopBonjour(){
        if(bonjorManage != null){
            bonjorManage.stop();
            bonjorManage = null;
        }
    }
    public void stopSmartBonjour(){
        // Smart and normal discovery share the single bonjorManage field, so this stops whichever
        // one is running.
        stopBonjour();
    }
}
