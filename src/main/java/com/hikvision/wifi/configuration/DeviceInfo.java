package com.hikvision.wifi.configuration;

/**
 * A device found by Bonjour discovery. Its service name carries "&"-separated fields: type,
 * serial number and state (see BonjorBase).
 */
public class DeviceInfo {

    /**
     * The device's state field: NOTH, WIFI (joined the Wi-Fi), PLAT (on the platform), REPORT
     * ("ALARMREPORT").
     */
    public enum DevceState {
        NOTH, WIFI, PLAT, REPORT
    }

    private String name;
    private String ip;
    private int port;
    private String type;
    private String serialNo;
    private DevceState state = DevceState.NOTH;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public DevceState getState() {
        return state;
    }

    public void setState(DevceState state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return name + " " + ip + ":" + port + " type=" + type + " serialNo=" + serialNo + " state=" + state;
    }
}
