// Stand-in for the map and location SDK (stubs/): called members only, enough for the app to run.
// The stand-in map draws no controls, so the options only chain.
package com.baidu.mapapi.map;

public class BaiduMapOptions {

    public BaiduMapOptions scaleControlEnabled(boolean enabled) {
        return this;
    }

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        return this;
    }

    public BaiduMapOptions compassEnabled(boolean enabled) {
        return this;
    }
}
