package com.hikvision.wifi.configuration;

/**
 * Receives the devices that Bonjour discovery finds and loses, and its errors.
 */
public interface DeviceDiscoveryListener {

    void onDeviceFound(DeviceInfo info);

    void onDeviceLost(DeviceInfo info);

    void onError(String errorMessage, int errorCode);
}
