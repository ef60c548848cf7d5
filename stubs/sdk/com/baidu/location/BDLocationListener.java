// Stand-in for the map and location SDK (stubs/): called members only, enough for the app to run.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
