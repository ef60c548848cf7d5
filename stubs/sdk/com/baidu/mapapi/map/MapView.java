// Stand-in for the map and location SDK (stubs/): called members only, enough for the app to run.
// A plain ViewGroup: its first child stands for the map surface, its second for the logo; each
// overlay that the map is given is added as a child view, and removed with it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MapView extends ViewGroup {

    private final BaiduMap mMap;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        addView(new View(context));
        TextView logo = new TextView(context);
        logo.setText("map");
        addView(logo);
        mMap = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        removeAllViews();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, Math.max(child.getMeasuredWidth(), r - l), Math.max(child.getMeasuredHeight(), b - t));
        }
    }
}
