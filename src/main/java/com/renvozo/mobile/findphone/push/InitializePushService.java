/*
 * Service that turns the third-party push SDK on or off each time it is started, based on the
 * start intent's extras. A "start_push" extra initializes push and registers the intent service. A
 * "stop_push" extra stops push. An intent with neither extra, such as the one
 * InitializePushServiceReceiver sends, starts push when the find-device account is online and
 * stops it otherwise. Stopping is skipped when push is already off or no client id is saved. It
 * does not bind and keeps no state between starts beyond the account manager.
 */
package com.renvozo.mobile.findphone.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.renvozo.mobile.findphone.account.FindDeviceInfoUtils;
import com.renvozo.mobile.findphone.account.FindMeituAccountManager;
import com.renvozo.mobile.findphone.services.MeituIntentService;
import com.renvozo.mobile.findphone.services.MeituPushService;
import com.renvozo.mobile.findphone.utils.Log;

public class InitializePushService extends Service {
    private static final String LOG_TAG = new StringBuilder(InitializePushService.class.getSimpleName()).append("--->")
            .toString();

    
    private String mAppkey = "";
    private String mAppsecret = "";
    private String mAppid = "";
    /**
     * Service class handed to the push SDK at initialization.
     */
    private Class userPushService = MeituPushService.class;
    private Context mContext;
    private static final String ACTION_FINDMEITUFLAG = "android.intent.action.FindMeituFlagService";
    private static ServiceConnection mConn;
    FindMeituAccountManager mAccountManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(LOG_TAG + "onCreate() ... ");
        // Application context is kept so the account manager singleton does not hold on to this
        // service.
        mContext = getApplication();
        mAccountManager = FindMeituAccountManager.getInstance(mContext);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent does nothing and just returns the default start mode.
        if (intent != null) {
            // The extra's value must equal its own key for the branch to be taken. A "start_push"
            // extra with any other value falls through to the next checks.
            if (TextUtils.equals(intent.getStringExtra("start_push"), "start_push")) {
                Log.d(LOG_TAG + "open slave push ...");
                PushManager.getInstance().initialize(getApplicationContext(), userPushService);
                PushManager.getInstance().registerPushIntentService(getApplicationContext(), MeituIntentService.class);
            } else if (TextUtils.equals(intent.getStringExtra("stop_push"), "stop_push")) {
                Log.d(LOG_TAG + "stop push is getui turn on ? "
                        + PushManager.getInstance().isPushTurnedOn(getApplicationContext()));
                // Nothing to stop when push is already off or no client id has been saved, so this
                // returns early.
                if (!PushManager.getInstance().isPushTurnedOn(getApplicationContext())
                        || TextUtils.isEmpty(FindDeviceInfoUtils.getCID(getApplication()))) {
                    return super.onStartCommand(intent, flags, startId);
                }

                Log.d(LOG_TAG + "close slave push ...");
                PushManager.getInstance().stopService(getApplicationContext());
            } else {
                Log.d(LOG_TAG + "other action online ? " + mAccountManager.isFindDeviceAccountOnline());
                if (mAccountManager.isFindDeviceAccountOnline()) {
                    Log.d(LOG_TAG + "open slave push ...");
                    PushManager.getInstance().initialize(getApplicationContext(), userPushService);
                    PushManager.getInstance().registerPushIntentService(getApplicationContext(), MeituIntentService.class);
                } else {
                    Log.d(LOG_TAG + "stop push is getui turn on ? "
                            + PushManager.getInstance().isPushTurnedOn(getApplicationContext()));
                    if (!PushManager.getInstance().isPushTurnedOn(getApplicationContext())
                            || TextUtils.isEmpty(FindDeviceInfoUtils.getCID(getApplication()))) {
                        return super.onStartCommand(intent, flags, startId);
                    }

                    Log.d(LOG_TAG + "close slave push ...");
                    PushManager.getInstance().stopService(getApplicationContext());
                }
            }

        }
        // Returns the base Service start mode on every path, including the early returns above.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
