/*
 * Keeps the running Application in a volatile static so getApp can return it; the value is null
 * until onCreate runs.
 */
package com.renvozo.mobile.findphone.cloud.helper;

import android.app.Application;

public class MtsfApp extends Application {

    private static volatile MtsfApp sApp = null;

    @Override
    public void onCreate() {
        sApp = this;

        super.onCreate();
    }

    public static MtsfApp getApp() {
        return sApp;
    }
}
