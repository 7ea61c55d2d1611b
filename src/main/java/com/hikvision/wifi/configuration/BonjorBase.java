/*
 * Turns mDNS discovery results from Android NSD or JmDNS into DeviceInfo objects, for subclasses
 * that implement start and stop. Both parsers split the service name on "&" and read the second,
 * third and fourth fields as type, serial number and state; getState maps the state text to a
 * DevceState. NSD results can lack an address until they are resolved. The JmDNS path fills port
 * and address through parseServiceInfo, which picks one address by a fixed order of preference.
 */
package com.hikvision.wifi.configuration;

import android.annotation.SuppressLint;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;

@SuppressLint("NewApi")
/**
 * Bonjor基类，封装了nsd和jmdns协议的公共接口
 */
public abstract class BonjorBase { 
    private static final String TAG = "BonjorBase";
    
    abstract boolean start();
    abstract boolean stop();
    
    /**
     * Matching ignores case, and ALARMREPORT maps to REPORT. Any unrecognised text falls back to
     * NOTH, so the result is never null.
     */
    private DeviceInfo.DevceState getState(String stateStr){
        DeviceInfo.DevceState state = DeviceInfo.DevceState.NOTH;
        if(stateStr.equalsIgnoreCase("NOTH")){
            state = DeviceInfo.DevceState.NOTH;
        }
        else if(stateStr.equalsIgnoreCase("WIFI")){
            state = DeviceInfo.DevceState.WIFI;
        }
        else if (stateStr.equalsIgnoreCase("PLAT")){
            state = DeviceInfo.DevceState.PLAT;
        }
        else if (stateStr.equalsIgnoreCase("ALARMREPORT")){
            state = DeviceInfo.DevceState.REPORT;
        }
        return state;
    }
    
    /**
     * 检测当前的设备是否支持NSD协议，Build.VERSION.SDK_INT >= 16
     * @return 支持则返回true
     */
    protected boolean isSupportNSD(){
        // Subclasses use this to choose between NsdManager and the JmDNS fallback.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * 解析NSD协议中的NsdServiceInfo数据
     * @param serviceInfo NsdServiceInfo信息
     * @return 解析出来的设备信息，不过设备的IP和Port需要调用Resolve服务的接口才能获取
     */
    protected DeviceInfo parseServiceEvent(NsdServiceInfo serviceInfo) {
        Log.d(TAG, "parseServiceEvent NsdServiceInfo:" + serviceInfo.toString());
        DeviceInfo info = null;
        // An empty or missing service name yields null, so callers must check for null before
        // using the result.
        if(!TextUtils.isEmpty(serviceInfo.getServiceName())){
            
            info = new DeviceInfo();
            info.setName(serviceInfo.getServiceName());
            info.setPort(serviceInfo.getPort());
            // The host can be null for a result that is not yet resolved. No IP is then set, and
            // callers detect this as an empty IP.
            InetAddress in_address = serviceInfo.getHost();          
            if(in_address != null){
                info.setIp(in_address.getHostAddress());
                Log.d(TAG, "parseServiceEvent setIp:" + in_address.getHostAddress());
            }
            // For a name such as "N&T&S&WIFI", type becomes T, serial becomes S and state becomes
            // WIFI, while the full name stays the device name. split drops trailing empty fields,
            // so "N&T&&" sets only the type.
            String result[] = serviceInfo.getServiceName().split("&");
            if(result.length >= 2){
                info.setType(result[1]);
            }
            if(result.length >= 3){
                info.setSerialNo(result[2]);
            }
            if(result.length >= 4){
                info.setState(getState(result[3]));
            }
        }
        
        return info;
    }
    
    /**
     * 解析JMDNS协议中的ServiceEvent数据,解析serviceInfo的IP和Port
     * @param event ServiceEvent信息
     * @return 解析出来的设备信息，包含设备的IP和Port
     */
    protected DeviceInfo parseServiceEvent(ServiceEvent event) {
        ServiceInfo serviceInfo = event.getInfo();
        
        // new String(getTextBytes()) decodes the TXT record with the platform default charset and
        // is used only for this log line.
        Log.i(TAG, "bonjour find" +  
                event.getName() + "\n"+
                serviceInfo.getApplication() + "\n"+
                serviceInfo.getDomain() + "\n"+
                serviceInfo.getNiceTextString() + "\n"+
                serviceInfo.getPort() + "\n"+
                serviceInfo.getPriority() + "\n"+
                serviceInfo.getProtocol() + "\n"+
                serviceInfo.getQualifiedName() + "\n"+
                new String(serviceInfo.getTextBytes()) + "\n");
        
        // Unlike the NSD variant, this always returns a new DeviceInfo, even when the name has no
        // "&" fields.
        DeviceInfo info = new DeviceInfo();
        info.setName(event.getName());
        parseServiceInfo(serviceInfo, info);
        
        String result[] = event.getName().split("&");
        if(result.length >= 2){
            info.setType(result[1]);
        }
        if(result.length >= 3){
            info.setSerialNo(result[2]);
        }
        if(result.length >= 4){
            info.setState(getState(result[3]));
        }
        return info;
    }
    
    /**
     * 解析JNDNS中的serviceInfo，根据不同类型的IP地址，进行枚举
     * @param serviceInfo serviceInfo信息
     * @param info 把IP和Port信息传递给设备信息
     */
    protected void parseServiceInfo(ServiceInfo serviceInfo, DeviceInfo info) {
        // A null serviceInfo or info leaves info unchanged. Otherwise the port is always copied,
        // even when no address is found.
        if(serviceInfo != null && info != null){
            info.setPort(serviceInfo.getPort());
            InetAddress inetAddress = serviceInfo.getAddress();
            InetAddress tmpAddress = serviceInfo.getInetAddress();
            InetAddress[] tmpAddresses = serviceInfo.getInetAddresses();
            Inet4Address[] tmpInet4Addresses = serviceInfo.getInet4Addresses();
            Inet6Address[] tmpInet6Addresses = serviceInfo.getInet6Addresses();
            // The first IPv4 address wins, then the first IPv6 address, then the first of all
            // addresses, then getInetAddress and finally getAddress. If all of these are empty,
            // the IP stays unset.
            if(tmpInet4Addresses != null && tmpInet4Addresses.length > 0){
                info.setIp(tmpInet4Addresses[0].getHostAddress());
                Log.i(TAG, "inet4Address:" + tmpInet4Addresses[0].getHostAddress());
            }else if(tmpInet6Addresses != null && tmpInet6Addresses.length > 0){
                info.setIp(tmpInet6Addresses[0].getHostAddress());
                Log.i(TAG, "inet6Address:" + tmpInet6Addresses[0].getHostAddress());
            }else if(tmpAddresses != null && tmpAddresses.length > 0){
                info.setIp(tmpAddresses[0].getHostAddress());
                Log.i(TAG, "inetAddresses:" + tmpAddresses[0].getHostAddress());
            }else if(tmpAddress != null){
                info.setIp(tmpAddress.getHostAddress());
                Log.i(TAG, "inetAddress:" + tmpAddress.getHostAddress());
            }else if(inetAddress != null){
                info.setIp(inetAddress.getHostAddress());
                Log.i(TAG, "address:" + inetAddress.getHostAddress());
            }
        }
    }
    
}
