// Stand-in for the push SDK (stubs/): called members only, enough for the app to run.
// initialize starts the user's push service and, with the intent service registered, hands it
// this install's client id. The push server hands each message for that id to deliver(), which
// passes it to the intent service while push is on. sendFeedbackMessage records the receipt.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private Context mContext;
    private Class<?> mIntentService;
    private boolean mTurnedOn;
    private final List<String> mReceipts = new ArrayList<String>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context, Class<?> userPushService) {
        mContext = context.getApplicationContext();
        mTurnedOn = true;
        mContext.startService(new Intent(mContext, userPushService));
        handClientId();
    }

    public synchronized void registerPushIntentService(Context context, Class<?> intentService) {
        mContext = context.getApplicationContext();
        mIntentService = intentService;
        handClientId();
    }

    public synchronized boolean isPushTurnedOn(Context context) {
        return mTurnedOn;
    }

    public synchronized void stopService(Context context) {
        mTurnedOn = false;
    }

    public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (taskId == null || messageId == null) {
            return false;
        }
        mReceipts.add(taskId + ":" + messageId + ":" + actionId);
        return true;
    }

    /** The receipts sent so far, as taskid:messageid:actionid. */
    public synchronized List<String> getReceipts() {
        return new ArrayList<String>(mReceipts);
    }

    /** This install's client id, made once and kept. */
    public synchronized String getClientid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("push_sdk", Context.MODE_PRIVATE);
        String cid = prefs.getString("clientid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", cid).commit();
        }
        return cid;
    }

    /** Called by the push server with a message for a client id; false when it is not taken. */
    public synchronized boolean deliver(String clientId, String taskId, String messageId, byte[] payload) {
        if (!mTurnedOn || mIntentService == null || !clientId.equals(getClientid(mContext))) {
            return false;
        }
        Intent intent = new Intent(mContext, mIntentService);
        intent.putExtra(GTIntentService.EXTRA_PAYLOAD, payload);
        intent.putExtra(GTIntentService.EXTRA_TASK_ID, taskId);
        intent.putExtra(GTIntentService.EXTRA_MESSAGE_ID, messageId);
        mContext.startService(intent);
        return true;
    }

    private void handClientId() {
        if (mTurnedOn && mIntentService != null) {
            Intent intent = new Intent(mContext, mIntentService);
            intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, getClientid(mContext));
            mContext.startService(intent);
        }
    }
}
