/*
 * Builds the UDP payload values for an SSID or key string, and reads the gateway address and the
 * current SSID from the system WifiManager. The methods are static and independent, and
 * getDataLength keeps its running state only in local variables.
 */
package com.hikvision.wifi.configuration;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

public class BaseUtil {
    /**
     * 生成UDP信息包
     * @param data        待发送的数据
     * @param evenVersion 前16个字符使用的偏移
     * @param oddVersion  其后字符使用的偏移
     */
    public static List<Integer> getDataLength(String data, int evenVersion, int oddVersion) {
        
        // Null or empty input gives null, not an empty list, so callers must check for null.
        if(data == null || data.length() == 0){
            return null;
        }else {
            List<Integer> dataArray = new ArrayList<Integer>();
            // counter grows by 2 per character and wraps at 16. It is mixed into both values, so
            // the same character at different positions encodes differently.
            int counter = 0;
            int prevLowNibble = 0;
            
            int length = data.length();
            
            for (int i = 0; i < length; i++) {
                char c = data.charAt(i);
                // For example, 'A' (0x41) gives highNibble=4 and lowNibble=1.
                int highNibble = (c & 0xf0) / 16;
                 
                int lowNibble = c & 0x0f;
                
                // Characters at index 0 to 15 add evenVersion, and all later ones add oddVersion.
                int first = oddVersion;
                if (i < 16) {
                    first = evenVersion;
                }
                
                // 高4位与上一字符低4位和计数器的异或组合
                int data_one = first + (prevLowNibble ^ counter) * 16 + highNibble;
                counter += 1;
                // counter is always even and below 16 here, so index is counter + 1 and stays in
                // 1..15.
                int index = counter % 16;
                dataArray.add(data_one);
                counter = (index + 1) % 16;
                
                // 低4位与计数器和高4位的异或组合
                int data_two = first + ((index ^ highNibble) * 16 + lowNibble);
                // Trace for "A" (0x41) as the first character with offset e: data_one = e +
                // (0^0)*16 + 4 = e+4, index = 1, data_two = e + (1^4)*16 + 1 = e+81, and counter
                // is left at 2.
                dataArray.add(data_two);
                // Each character yields exactly two values, so the list is twice the string
                // length. This character's low nibble feeds the next character's first value.
                prevLowNibble = lowNibble;
            }
            
            return dataArray;
        }
    }
    
    /**
     * 获取网关的IP地址
     * @param context:
     * @return
     */
    public static String getMaskIpAddress(Context context){
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        // DhcpInfo.gateway holds the first octet in its lowest byte, which is why long2ip prints
        // the bytes from lowest to highest.
        return long2ip(dhcpInfo.gateway);
    }
    
    /**
     * 获取手机的ssid
     * @param context:
     * @return
     */
    public static String getWifiSSID(Context context){
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssid = info.getSSID();
        // On API 17 and later the SSID may come wrapped in double quotes. They are removed only
        // when the string both starts and ends with one.
        if(android.os.Build.VERSION.SDK_INT >= 17 
                && ssid.startsWith("\"") 
                && ssid.endsWith("\"")){
            ssid = ssid.substring(1, ssid.length()-1);
        }
        return ssid;
    }
    
    /**
     * Prints the lowest byte first, so 0x0101A8C0 becomes 192.168.1.1. Masking each shifted byte
     * with 0xff keeps sign-extended negative int inputs correct.
     */
    public static String long2ip(long ip) {
        int[] b = new int[4];
        b[0] = (int) ((ip >> 24) & 0xff);
        b[1] = (int) ((ip >> 16) & 0xff);
        b[2] = (int) ((ip >> 8) & 0xff);
        b[3] = (int) (ip & 0xff);
        String ipStr = Integer.toString(b[3]) + "."
                + Integer.toString(b[2]) + "."
                + Integer.toString(b[1]) + "."
                + Integer.toString(b[0]);
        return ipStr;
    }
}
