// Stand-in for the map and location SDK (stubs/): called members only, enough for the app to run.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private final LatLng mPosition;

    Marker(MapView mapView, View view, LatLng position) {
        super(mapView, view);
        mPosition = position;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
