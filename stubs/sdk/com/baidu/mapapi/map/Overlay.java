// Stand-in for the map and location SDK (stubs/): called members only, enough for the app to run.
package com.baidu.mapapi.map;

import android.view.View;

public class Overlay {

    private final MapView mMapView;
    private final View mView;

    Overlay(MapView mapView, View view) {
        mMapView = mapView;
        mView = view;
    }

    public void remove() {
        mMapView.removeView(mView);
    }
}
