// Stand-in for the map and location SDK (stubs/): called members only, enough for the app to run.
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {

    private final String mAddress;

    ReverseGeoCodeResult(String address) {
        mAddress = address;
    }

    /** The address found, or null when the geocoder knew none. */
    public String getAddress() {
        return mAddress;
    }
}
