// Stand-in for Baidu's UiSettings: the map's gesture switches; the stand-in map has no rotate gesture to switch.
package com.baidu.mapapi.map;

public final class UiSettings {
    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
