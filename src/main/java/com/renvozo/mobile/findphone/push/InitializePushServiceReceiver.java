/*
 * Starts the push initialization service with no extras on any broadcast it receives. The service
 * then starts or stops push depending only on whether the account is online.
 */
package com.renvozo.mobile.findphone.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast Receiver 收到广播后启动推送初始化服务
 *
 */
public class InitializePushServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // No extras are added, so InitializePushService takes its account-online branch.
        Intent intent2 = new Intent();
        intent2.setClass(context, InitializePushService.class);
        context.startService(intent2);
        
    }
}
