// Stand-in for the map and location SDK (stubs/): called members only, enough for the app to run.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The context given to initialize, for the parts of the SDK that take none. */
    public static Context getContext() {
        return sContext;
    }
}
