/*
 * Broadcast receiver that opens the DebugSettings screen whenever it gets any broadcast routed to
 * it, whatever the action or extras.
 */
package com.renvozo.mobile.findphone.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvozo.mobile.findphone.activitys.DebugSettings;

public class DebugReceiver extends BroadcastReceiver {

    public DebugReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent i = new Intent(context, DebugSettings.class);
        // A receiver's context is not an activity, so starting an activity from it needs NEW_TASK.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
