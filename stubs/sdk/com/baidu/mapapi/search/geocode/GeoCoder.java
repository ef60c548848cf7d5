// Stand-in for the map and location SDK (stubs/): called members only, enough for the app to run.
// It answers through Android's Geocoder.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;

import com.baidu.mapapi.SDKInitializer;

import java.io.IOException;
import java.util.List;

public class GeoCoder {

    private final Geocoder mGeocoder = new Geocoder(SDKInitializer.getContext());
    private OnGetGeoCoderResultListener mListener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        String address = null;
        try {
            List<Address> found = mGeocoder.getFromLocation(option.location.latitude, option.location.longitude, 1);
            if (found != null && !found.isEmpty()) {
                address = found.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            address = null;
        }
        if (mListener != null) {
            mListener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(address));
        }
        return true;
    }

    /** Lets go of the listener: a destroyed coder reports nothing more. */
    public void destroy() {
        mListener = null;
    }
}
