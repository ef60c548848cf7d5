// Stand-in for the map and location SDK (stubs/): called members only, enough for the app to run.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static class Builder {
        private LatLng mTarget;

        public Builder target(LatLng target) {
            mTarget = target;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(mTarget, 0);
        }
    }
}
