// Stand-in for Baidu's LocationClientOption: the scan span (ms between fixes, one fix only if under 1000) and whether
// fixes carry the address; GPS, coordinate type and time-out are taken and have nothing to change in the stand-in.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;
    boolean needAddress;

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setTimeOut(int timeOut) {
    }
}
