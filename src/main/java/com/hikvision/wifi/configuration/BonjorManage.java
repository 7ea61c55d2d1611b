/*
 * Discovers devices that advertise the _http._tcp. and _smart._tcp. service types, using
 * NsdManager on API 16 and later and JmDNS below that, and passes each found or lost device to a
 * DeviceDiscoveryListener. start creates one discovery listener per type. stop removes them,
 * closes JmDNS and drops the outer listener, so callbacks that arrive later report nothing. NSD
 * results without an address go through resolveServices, which queues them in mPendingResolves so
 * that only one resolve runs at a time; each resolve callback calls resolveNext to start the next.
 * A device can therefore be reported more than once, first without its IP and then with it.
 */
package com.hikvision.wifi.configuration;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdManager.DiscoveryListener;
import android.net.nsd.NsdManager.ResolveListener;
import android.net.nsd.NsdServiceInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.LinkedList;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

/**
 * 
 * 搜索本网段的设备
 */
@SuppressLint("NewApi")
public class BonjorManage extends BonjorBase {
    protected static final String TAG = "BonjorManage";
    
    private static final String TYPE = "_http._tcp.";
    private static final String SMART_TYPE = "_smart._tcp.";
    
    /**
     * stop sets this to null, and every callback checks it for null before reporting.
     */
    DeviceDiscoveryListener myDevDiscoveryListener;

    /**
     * Set only on the JmDNS path; stop closes it and sets it back to null.
     */
    JmDNS jmdns;
    private ServiceListener myJmdnsDisCoveryLitener;
    private ServiceListener myJmdnsSmartDisCoveryLitener;
    
    private Context mContext;
    private NsdManager mNsdManager;
    private DiscoveryListener mNsdDiscoveryListener;
    private DiscoveryListener mSmartNsdDiscoveryListener;
    /**
     * Also serves as the lock that guards mResolving, so checking, queueing and dequeueing happen
     * together.
     */
    private final LinkedList<NsdServiceInfo> mPendingResolves = new LinkedList<NsdServiceInfo>();
    /**
     * True while a resolve is in flight, so new requests are queued instead of started.
     */
    private boolean mResolving = false;
    /**
     * When true, services found within the first 2000 ms of an NSD discovery are dropped.
     */
    boolean abandonCache = false;
    
    public BonjorManage(Context context, DeviceDiscoveryListener listener){
        myDevDiscoveryListener = listener;
        mContext = context;
    }
    
    /**
     * 创建NSD的发现监听器
     * @return 返回一个NSD的DiscoveryListener
     */
    @TargetApi(16)
    private DiscoveryListener getDiscoveryListener(){
        return new NsdManager.DiscoveryListener() {
            // Each listener keeps its own start time, so the two NSD discoveries each measure
            // their own 2000 ms window.
            long startTime = 0;
            
            @Override
            public void onDiscoveryStarted(String serviceType) {
                Log.d(TAG, "NSD Service discovery started……");
                startTime = System.currentTimeMillis();
            }
            
            @Override
            public void onDiscoveryStopped(String serviceType) {
                Log.d(TAG, "NSD Discovery stopped: " + serviceType);
                
            }
            
            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                Log.d(TAG, "NSD 找到新的设备！name:" + serviceInfo.getServiceName());
                // Example: with abandonCache set, a service found 1500 ms after onDiscoveryStarted
                // is ignored and one found at 2500 ms is reported. The JmDNS path has no such
                // filter.
                if(isAbandonCache() && System.currentTimeMillis() - startTime <= 2000){
                    Log.d(TAG, "抛弃缓存数据" 
                            + " ("+(System.currentTimeMillis()  - startTime)+"ms):"
                            + serviceInfo.getServiceName());
                }else{
                    // The device is reported at once, possibly without an IP, and resolved
                    // afterwards. The resolved result is reported again from the ResolveListener.
                    DeviceInfo info = parseServiceEvent(serviceInfo);
                    if(info != null && myDevDiscoveryListener != null){
                        myDevDiscoveryListener.onDeviceFound(info);
                    }
                    
                    if(info != null && TextUtils.isEmpty(info.getIp())){
                        resolveServices(serviceInfo);
                    }
                }
            }
                
            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
                Log.d(TAG, "NSD 设备已注销 name:" + serviceInfo.getServiceName() + "设备已注销！");
                // Lost devices are not resolved. The reported info holds only what the name and
                // any host given by the platform provide.
                DeviceInfo info = parseServiceEvent(serviceInfo);
                
                if(info != null && myDevDiscoveryListener != null){
                    myDevDiscoveryListener.onDeviceLost(info);
                }
            }
                
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                Log.d(TAG, "NSD onStartDiscoveryFailed." + errorCode);
                if(myDevDiscoveryListener != null){
                    myDevDiscoveryListener.onError("NSD onStartDiscoveryFailed.",errorCode);
                }
            }
            
            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                Log.d(TAG, "NSD Discovery failed: Error code:" + errorCode);
                if(myDevDiscoveryListener != null){
                    myDevDiscoveryListener.onError( "NSD onStopDiscoveryFailed.",errorCode);
                }
            }
        };
    }
    
    /**
     * 创建JMDNS的发现监听器
     * @return 返回JMDNS的发现监听器 ServiceListener
     */
    private ServiceListener getJmdnsDiscoveryListener(){
        return new ServiceListener() {
            @Override
            public void serviceAdded(ServiceEvent event) {
                Log.e(TAG, "bonjour find 收到消息 serviceAdded ");
                // Requests the service details with a 100 ms timeout. If the parsed event still
                // has no IP, getServiceInfo is queried and its port and address are copied into
                // info.
                jmdns.requestServiceInfo(event.getType(), event.getName(), 100);
                DeviceInfo info = parseServiceEvent(event);
                if(info != null && TextUtils.isEmpty(info.getIp())){
                    ServiceInfo serviceInfo = jmdns.getServiceInfo(event.getType(), event.getName());
                    Log.i(TAG, "getServiceInfo: " + serviceInfo);
                    parseServiceInfo(serviceInfo, info);
                }
                
                // parseServiceEvent(ServiceEvent) never returns null, so a DeviceInfo is always
                // reported, with or without an IP.
                if(myDevDiscoveryListener != null){
                    myDevDiscoveryListener.onDeviceFound(info);
                }
            }
            
            @Override
            public void serviceRemoved(ServiceEvent event) {
                Log.e(TAG, "bonjour find 收到消息 Removed ");
                DeviceInfo info = parseServiceEvent(event);
                if(myDevDiscoveryListener != null){
                    myDevDiscoveryListener.onDeviceLost(info);
                }
            }
            
            @Override
            public void serviceResolved(ServiceEvent event) {
                Log.e(TAG, "bonjour find 收到消息 Resolved ");
                // The same device is reported again once JmDNS has resolved it.
                DeviceInfo info = parseServiceEvent(event);
                if(myDevDiscoveryListener != null){
                    myDevDiscoveryListener.onDeviceFound(info);
                }
            }
        };
    }
    
    /**
     * 创建NSD的解析监听器
     * @return 返回NSD的解析监听器 ResolveListener
     */
    @TargetApi(16)
    private ResolveListener getResolveListener(){
        return new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                Log.d(TAG, "Resolve failed:" + errorCode + ", serviceInfo = " + serviceInfo);
                // Failure and success both call resolveNext. Without it, mResolving would stay
                // true and every later request would wait in the queue.
                resolveNext();
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                Log.d(TAG, "onServiceResolved serviceInfo = " + serviceInfo);
                // The next queued resolve starts before this result is parsed and reported.
                resolveNext();
                DeviceInfo info = BonjorManage.this.parseServiceEvent(serviceInfo);
                if(info != null && myDevDiscoveryListener != null){
                    myDevDiscoveryListener.onDeviceFound(info);
                }
            }
        };
    }
    
    public boolean isAbandonCache(){
        return abandonCache;
    }
    
    private void resolveNext(){
        synchronized(mPendingResolves){
            // An empty queue, or an mNsdManager cleared by stop, ends the chain. The queue is
            // emptied and mResolving is reset, so the next resolveServices starts a resolve
            // directly.
            NsdServiceInfo next = mPendingResolves.poll();
            if(next == null || mNsdManager == null){
                mPendingResolves.clear();
                mResolving = false;
            }else{
                mNsdManager.resolveService(next, getResolveListener());
            }
        }
    }
    
    /**
     *解析serviceInfo数据中的IP和端口
     * @param serviceInfo serviceInfo信息
     * @return 调用是否成功
     */
    public boolean resolveServices(NsdServiceInfo serviceInfo){
        Log.i(TAG, "start resolve");
        boolean ret = false;
        // Returns false when discovery has not started or was stopped, or when the info lacks a
        // name or type. Otherwise it returns true, whether the resolve began now or was queued.
        if(mNsdManager != null && serviceInfo != null &&
                !TextUtils.isEmpty(serviceInfo.getServiceName()) &&
                !TextUtils.isEmpty(serviceInfo.getServiceType())){
            synchronized(mPendingResolves){
                if(mResolving){
                    mPendingResolves.add(serviceInfo);
                }else{
                    mResolving = true;
                    // Each resolve gets a fresh ResolveListener instance.
                    mNsdManager.resolveService(serviceInfo, getResolveListener());
                }
            }
            ret = true;
        }
        
        return ret;
    }
    
    public void setAbandonCache(boolean abandon){
        this.abandonCache = abandon;
    }
    
    /**
     * 初始化后启动设备发现功能
     * @return 启动是否成功
     */
    @Override
    boolean start(){
        // NSD is used on API 16 and later, and JmDNS otherwise. Two listeners are created so that
        // each service type has its own and can be stopped on its own.
        if(isSupportNSD()){
            mNsdManager = (NsdManager) mContext.getSystemService(Context.NSD_SERVICE);
            if(mNsdManager != null){    
                mNsdDiscoveryListener = getDiscoveryListener();
                mSmartNsdDiscoveryListener = getDiscoveryListener();
                mNsdManager.discoverServices(TYPE, NsdManager.PROTOCOL_DNS_SD, mNsdDiscoveryListener);
                mNsdManager.discoverServices(SMART_TYPE, NsdManager.PROTOCOL_DNS_SD, mSmartNsdDiscoveryListener);
            }
        }else{
            try 
            {
                // JmDNS.create can throw IOException; start then returns false and no listener is
                // added.
                jmdns = JmDNS.create();
                Log.e(TAG, "bonjour find 启动bonjor成功");
            } 
            catch (IOException e) 
            {
                e.printStackTrace();
                Log.e("bonjour find", "bonjour find 启动bonjor失败 " + e.toString());
                return false;
            }
            
            if(jmdns != null){
                myJmdnsDisCoveryLitener = getJmdnsDiscoveryListener();
                myJmdnsSmartDisCoveryLitener = getJmdnsDiscoveryListener();
                jmdns.addServiceListener(TYPE, myJmdnsDisCoveryLitener);
                jmdns.addServiceListener(SMART_TYPE, myJmdnsSmartDisCoveryLitener);
            }
        }
        // Returns false when JmDNS could not be created; otherwise true.
        return true;
    }
    

    /**
     * 结束后停止设备发现功能
     * @return 停止是否成功
     */
    @Override
    boolean stop(){
        // The JmDNS listeners are removed before the instance is closed. A failed close is only
        // logged, and the field is still cleared.
        if(jmdns != null){
            if(myJmdnsDisCoveryLitener != null)
            {
                jmdns.removeServiceListener(TYPE, myJmdnsDisCoveryLitener); 
            }
            if(myJmdnsSmartDisCoveryLitener != null)
            {
                jmdns.removeServiceListener(SMART_TYPE, myJmdnsSmartDisCoveryLitener); 
            }
            Log.e(TAG, "bonjour find 停止bonjor成功");
            try{
                jmdns.close();
            }catch (IOException e) {
                e.printStackTrace();
                Log.e("bonjour find", "bonjour find 停止bonjor失败 " + e.toString());
            }
            jmdns = null;
        }
        if(mNsdManager != null){
            // stopServiceDiscovery is called only on API 19 and later; on older versions the
            // manager is simply dropped.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){
                if(mNsdDiscoveryListener != null){
                    mNsdManager.stopServiceDiscovery(mNsdDiscoveryListener);
                }
                if(mSmartNsdDiscoveryListener != null){
                    mNsdManager.stopServiceDiscovery(mSmartNsdDiscoveryListener);
                }
            }
            // Clearing mNsdManager makes resolveNext empty the queue and makes resolveServices
            // return false.
            mNsdManager = null;
        }
        myDevDiscoveryListener = null;
        // Always returns true, even when closing JmDNS failed.
        return true;
    }
}
