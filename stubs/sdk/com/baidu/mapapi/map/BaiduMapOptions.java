// Stand-in for the map and location SDK (stubs/): called members only, enough for the app to run.
package com.baidu.mapapi.map;

public class BaiduMapOptions {

    boolean scaleControl = true;
    boolean zoomControls = true;
    boolean compass = true;

    public BaiduMapOptions scaleControlEnabled(boolean enabled) {
        scaleControl = enabled;
        return this;
    }

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
        return this;
    }

    public BaiduMapOptions compassEnabled(boolean enabled) {
        compass = enabled;
        return this;
    }
}
