package com.renvozo.mobile.findphone.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that the push SDK runs in this app's process, as the SDK asks of its users.
 */
public class MeituPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
