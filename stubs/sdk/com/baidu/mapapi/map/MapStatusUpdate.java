// Stand-in for the map and location SDK (stubs/): called members only, enough for the app to run.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

    private final LatLng mTarget;
    private final Float mZoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        mTarget = target;
        mZoom = zoom;
    }

    /** The status after this update: what it names changes, the rest stays. */
    MapStatus applyTo(MapStatus status) {
        return new MapStatus(mTarget != null ? mTarget : status.target, mZoom != null ? mZoom : status.zoom);
    }
}
