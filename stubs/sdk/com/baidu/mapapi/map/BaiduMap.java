// Stand-in for the map and location SDK (stubs/): called members only, enough for the app to run.
package com.baidu.mapapi.map;

import android.widget.ImageView;

public class BaiduMap {

    private final MapView mView;
    private MapStatus mStatus = new MapStatus(null, 0);
    private MyLocationData mLocationData;
    private MyLocationConfiguration mLocationConfiguration;
    private boolean mMyLocationEnabled;

    BaiduMap(MapView view) {
        mView = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mStatus = update.applyTo(mStatus);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mLocationData = data;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mLocationConfiguration = configuration;
    }

    /** Shows the overlay as a child of the map view. */
    public Overlay addOverlay(OverlayOptions options) {
        MarkerOptions markerOptions = (MarkerOptions) options;
        ImageView view = new ImageView(mView.getContext());
        if (markerOptions.icon != null) {
            view.setImageBitmap(markerOptions.icon.getBitmap());
        }
        view.setTag(markerOptions.position);
        mView.addView(view);
        return new Marker(mView, view);
    }
}
