/*
 * Receiver for push SDK broadcasts, dispatched by the integer "action" extra. For a payload
 * message (10001) it acknowledges delivery and refreshes the account's logout state. It then
 * parses the payload and, when the payload's uid matches the online account, starts LocateService
 * for a "has_network" or "change_sim" command and forwards the result to a registered static
 * callback. The payload's SIM number is saved in every case. For a client id (10002) it saves the
 * id and starts an upload service only when the id changed.
 */
package com.renvozo.mobile.findphone.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.renvozo.mobile.findphone.account.FindDeviceAccount;
import com.renvozo.mobile.findphone.account.FindDeviceInfoUtils;
import com.renvozo.mobile.findphone.data.PushToSlaveResult;
import com.renvozo.mobile.findphone.helper.LoseDeviceInfoHelper;
import com.renvozo.mobile.findphone.services.LocateService;
import com.renvozo.mobile.findphone.services.UpdateClientIdService;
import com.renvozo.mobile.findphone.utils.Log;

public class PushReceiver extends BroadcastReceiver {

    /**
     * Static, so one listener is shared by every receiver instance. It stays registered until
     * replaced or set to null through setOnQuetyCallbackListener.
     */
    public static IPushCallBack mPushCallBack;
    private FindDeviceAccount mFindDeviceAccount;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The account is created on first use and then reused by this receiver instance.
        if (mFindDeviceAccount == null) {
            mFindDeviceAccount = new FindDeviceAccount(context);
        }

        Bundle bundle = intent.getExtras();
        Log.d("PushReceiver--->onReceive(): action=" + bundle.getInt("action"));

        // Actions other than 10001 and 10002 are ignored.
        switch (bundle.getInt("action")) {
        case 10001:
            // 获取透传数据
            byte[] payload = bundle.getByteArray("payload");
            String taskid = bundle.getString("taskid");
            String messageid = bundle.getString("messageid");
            // 返回透传消息通知到后台服务器
            boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
            Log.d("PushReceiver--->onReceive():the getui push callback is " + (result ? "success" : "fail"));

            // Every payload message updates login state first. The account logs out if it should,
            // otherwise its exit time is reset to -1.
            if (mFindDeviceAccount.isAccountOnline()) {
                if (mFindDeviceAccount.isFindAccountShouldLogout()) {
                    mFindDeviceAccount.logOut();
                } else {
                    mFindDeviceAccount.setFindAccountExitTime(-1L);
                }

            }

            if (payload != null) {
                // Bytes are decoded with the platform default charset.
                String data = new String(payload);
                // 解析服务器下发的status信息
                PushToSlaveResult pushrResult = new PushToSlaveResult();
                pushrResult.parserStatusResponce(data);
                // Commands are acted on only while the account is online (checked again after a
                // possible logout above) and the payload's uid equals the account uid. Otherwise
                // the commands are skipped.
                if(mFindDeviceAccount.isAccountOnline() && TextUtils.equals(pushrResult.getUid(),mFindDeviceAccount.getUid())){
                    if (TextUtils.equals(pushrResult.getCmd(), "has_network")) {
                        //接收到当前的状态为已经联网
                        Intent intent2 = new Intent(context, LocateService.class);
                        // Mode 0 plus the coordinates, device name and timestamp are passed to
                        // LocateService.
                        intent2.putExtra("request_locate_mode", 0);
                        intent2.putExtra("lng", pushrResult.getLng());
                        intent2.putExtra("lat", pushrResult.getLat());
                        intent2.putExtra("device_lose_name", pushrResult.getLoseDeviceName());
                        intent2.putExtra("device_lose_time", pushrResult.getTimeStamp());
                        context.startService(intent2);
                    } else if (TextUtils.equals(pushrResult.getCmd(), "change_sim")) {
                        Intent intent2 = new Intent(context, LocateService.class);
                        intent2.putExtra("change_sim", "change_sim");
                        intent2.putExtra("change_sim_num", pushrResult.getSimPhone());
                        context.startService(intent2);
                    }
                    // State notices after a command go to the find screen that waits for them.
                    if (mPushCallBack != null) {
                        mPushCallBack.pushBack(pushrResult);
                    }
                }
                
                // Runs even when the uid check failed, so any parsed payload updates the stored
                // SIM that EnableLoseDeviceConnHelper later texts. Unchanged values are not
                // rewritten.
                LoseDeviceInfoHelper.setLoseDeviceSim(context, pushrResult.getSimPhone());
                Log.d("PushReceiver--->onReceive(): pushrResult is :" + pushrResult.toString());
                Log.d("PushReceiver--->onReceive():the push data is :" + data);
                
            }
            break;
        case 10002:
            // 获取ClientID(CID)
            // 第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联，以便日后通过用户帐号查找CID进行消息推送
            String cid = bundle.getString("clientid");
            // A new client id must reach the server so pushes can be addressed to this account.
            updateCID(context, cid);
            break;

        default:
            break;
        }
    }

    /**
     * Replaces any previous listener; passing null stops delivery.
     */
    public static void setOnQuetyCallbackListener(IPushCallBack queryCallBack) {
        mPushCallBack = queryCallBack;
    }

    private void updateCID(Context context, String client_id) {
        // The previous id is read before the new one is saved, so the comparison below uses the
        // old value.
        String cid = FindDeviceInfoUtils.getCID(context);
        FindDeviceInfoUtils.saveCID(context, client_id);
        // The upload service starts only on a change. A repeated broadcast with the same id saves
        // it again but uploads nothing.
        if (!TextUtils.equals(client_id, cid)) {
            Intent updateClientIntent = new Intent(context, UpdateClientIdService.class);
            // The extra key is spelled as the upload service must read it.
            updateClientIntent.putExtra("cliend_id", client_id);
            context.startService(updateClientIntent);
        }
    }

    /**
     * Receives each parsed payload that passed the online and uid checks.
     */
    public interface IPushCallBack {
        public void pushBack(PushToSlaveResult result);
    }
}
