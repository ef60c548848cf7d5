// Stand-in for the map and location SDK (stubs/): called members only, enough for the app to run.
package com.baidu.mapapi.map;

import android.view.View;

public class Marker extends Overlay {

    Marker(MapView mapView, View view) {
        super(mapView, view);
    }
}
