/*
 * Runs the manager for a manual check against a real network. The gateway, SSID and key come from
 * system properties with local defaults. It uses startBonjour, not the startSmartBonjour that the
 * test covers, and prints each device found or lost, as well as any error.
 */
package com.hikvision.wifi.configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Example of com.hikvision.wifi: sends one-step Wi-Fi settings to a gateway for 3 s, and starts and
 * stops Bonjour discovery. Run: mvn -q test -Dtest=WifiConfigExample [-Dwifi.gateway=IP -Dwifi.ssid=NAME -Dwifi.key=KEY]
 */
@RunWith(RobolectricTestRunner.class)
public class WifiConfigExample {

    @Test
    public void configure() throws InterruptedException {
        OneStepWifiConfigurationManager manager = new OneStepWifiConfigurationManager(
                RuntimeEnvironment.getApplication(), System.getProperty("wifi.gateway", "127.0.0.1"));
        System.out.println("startConfig: " + manager.startConfig(System.getProperty("wifi.ssid", "HomeWifi"),
                System.getProperty("wifi.key", "secret")) + " (2 started, 3 parameter error)");
        manager.startBonjour(new DeviceDiscoveryListener() {
            public void onDeviceFound(DeviceInfo info) { System.out.println("found " + info); }
            public void onDeviceLost(DeviceInfo info) { System.out.println("lost " + info); }
            public void onError(String errorMessage, int errorCode) { System.out.println(errorMessage + errorCode); }
        });
        // Configuration keeps sending for the whole three seconds; nothing stops it earlier.
        Thread.sleep(3000);
        // Discovery stops first, then the configuration sending; each is stopped by its own call.
        manager.stopBonjour();
        manager.stopConfig();
        System.out.println("stopped");
    }
}
