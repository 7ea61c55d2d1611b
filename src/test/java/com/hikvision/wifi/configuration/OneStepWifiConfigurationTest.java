/*
 * Checks the Wi-Fi manager against a local UDP socket and Robolectric's NsdManager shadow.
 * startConfig must send the SSID and key to port 15000 of the given address until stopConfig, and
 * a missing SSID must be refused. For discovery, the test takes the listener the manager
 * registered for _smart._tcp. from the shadow and calls it directly. Found and lost services then
 * become DeviceInfo events, parsed from the service name, until stopSmartBonjour.
 */
package com.hikvision.wifi.configuration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** One-step configuration over the native UDP stand-in, and Bonjour discovery over NsdManager. */
@RunWith(RobolectricTestRunner.class)
public class OneStepWifiConfigurationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void configSendsTheSettingsToTheGatewayUntilStopped() throws Exception {
        try (DatagramSocket gateway = new DatagramSocket(new InetSocketAddress("127.0.0.1", 15000))) {
            gateway.setSoTimeout(5000);
            OneStepWifiConfigurationManager manager = new OneStepWifiConfigurationManager(context, "127.0.0.1");
            assertEquals(OneStepWifiConfigurationManager.START_SUCESS, manager.startConfig("HomeWifi", ""));
            DatagramPacket packet = new DatagramPacket(new byte[512], 512);
            // One datagram carries the SSID, a zero byte, then the key, with no terminator after
            // the key.
            gateway.receive(packet);
            // An empty key is sent as a copy of the SSID.
            assertEquals("HomeWifi\0HomeWifi", new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
            // Stops the sending before the socket closes at the end of the try.
            manager.stopConfig();
        }
    }

    @Test
    public void configWithoutSsidIsAParamError() {
        OneStepWifiConfigurationManager manager = new OneStepWifiConfigurationManager(context, "127.0.0.1");
        // Both an empty and a null SSID return PARAM_ERROR, whatever the key is.
        assertEquals(OneStepWifiConfigurationManager.PARAM_ERROR, manager.startConfig("", "secret"));
        assertEquals(OneStepWifiConfigurationManager.PARAM_ERROR, manager.startConfig(null, "secret"));
    }

    @Test
    public void bonjourReportsDevicesFoundAndLost() throws Exception {
        final List<String> events = new ArrayList<>();
        final List<DeviceInfo> found = new ArrayList<>();
        OneStepWifiConfigurationManager manager = new OneStepWifiConfigurationManager(context, "127.0.0.1");
        manager.startSmartBonjour(new DeviceDiscoveryListener() {
            public void onDeviceFound(DeviceInfo info) { found.add(info); events.add("found " + info.getName()); }
            public void onDeviceLost(DeviceInfo info) { events.add("lost " + info.getName()); }
            public void onError(String errorMessage, int errorCode) { events.add("error " + errorCode); }
        });
        // The platform's mDNS answers, delivered to the listener the manager gave NsdManager.
        NsdManager nsd = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        // Takes the first listener registered for this type; the type string ends with a dot, and
        // the service below uses the same string.
        NsdManager.DiscoveryListener discovery = shadowOf(nsd).getDiscoveryListeners("_smart._tcp.").get(0);
        NsdServiceInfo service = new NsdServiceInfo();
        // The name splits on & into fields: the second, DS-2CD, becomes the type, the third the
        // serial number and the fourth the state, as the asserts check.
        service.setServiceName("HIK&DS-2CD&C12345678&WIFI");
        service.setServiceType("_smart._tcp.");
        service.setHost(InetAddress.getByName("192.0.2.7"));
        service.setPort(8000);
        // The calls follow the platform's order: discovery started, then the service found, then
        // lost.
        discovery.onDiscoveryStarted("_smart._tcp.");
        discovery.onServiceFound(service);
        discovery.onServiceLost(service);

        DeviceInfo device = found.get(0);
        assertEquals("DS-2CD", device.getType());
        assertEquals("C12345678", device.getSerialNo());
        assertEquals(DeviceInfo.DevceState.WIFI, device.getState());
        assertEquals("192.0.2.7", device.getIp());
        assertEquals(8000, device.getPort());
        manager.stopSmartBonjour();
        discovery.onServiceFound(service); // after stop nobody hears it
        // Exactly one found and one lost event and no error, so the call after stopSmartBonjour
        // was dropped.
        assertEquals(List.of("found " + service.getServiceName(), "lost " + service.getServiceName()), events);
    }
}
