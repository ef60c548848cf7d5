/*
 * Handles push callbacks from the Getui SDK. Each transmitted message is acknowledged and used to
 * refresh the account's logout state. It is then parsed and, when it belongs to the signed-in
 * account, turned into a start request for LocateService and passed to the find screen's callback.
 * A new client id is compared with the stored one, and only a changed id starts
 * UpdateClientIdService to report it. mFindDeviceAccount is created on the first message and
 * reused afterwards.
 */
package com.renvozo.mobile.findphone.services;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.renvozo.mobile.findphone.account.FindDeviceAccount;
import com.renvozo.mobile.findphone.account.FindDeviceInfoUtils;
import com.renvozo.mobile.findphone.data.PushToSlaveResult;
import com.renvozo.mobile.findphone.helper.LoseDeviceInfoHelper;
import com.renvozo.mobile.findphone.push.PushReceiver;
import com.renvozo.mobile.findphone.utils.Log;

public class MeituIntentService extends GTIntentService {

	private static final String TAG = "MeituIntentService";

	private FindDeviceAccount mFindDeviceAccount;
	
	public static PushReceiver.IPushCallBack mPushCallBack;

	public MeituIntentService() {

	}

	@Override
	public void onReceiveServicePid(Context context, int pid) {
		Log.d("MeituIntentService" + "onReceiveServicePid -> " + pid);
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {

		if(mFindDeviceAccount == null){
			mFindDeviceAccount = new FindDeviceAccount(context);
		}
		
		byte[] payload = msg.getPayload();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		
		// Feedback is sent before the payload or the account is looked at, so a message is
		// acknowledged even when it is empty or meant for another user.
		boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
		Log.d("MeituIntentService--->onReceive():the getui push callback is "
				+ (result ? "success" : "fail"));
		
		// An online account is either logged out, when its flag says it should be, or has its exit
		// time cleared to -1. The second isAccountOnline check below runs after this, so it sees
		// any logout made here.
		if(mFindDeviceAccount.isAccountOnline()){
			if(mFindDeviceAccount.isFindAccountShouldLogout()){
				mFindDeviceAccount.logOut();
			}else{
				mFindDeviceAccount.setFindAccountExitTime(-1L);
			}
		}
		
		// A null payload skips everything below, including saving the SIM number.
		if (payload != null) {
			String data = new String(payload);
			PushToSlaveResult pushrResult = new PushToSlaveResult();
			pushrResult.parserStatusResponce(data);
			// Commands are acted on only when the parsed uid matches the uid of the online
			// account.
			if(mFindDeviceAccount.isAccountOnline() && TextUtils.equals(pushrResult.getUid(),mFindDeviceAccount.getUid()) ){
				// "has_network" starts LocateService in mode 0 with the sender's coordinates, the
				// lost device's name and its time stamp. "change_sim" passes only the new SIM
				// number. Any other cmd starts nothing, but it still reaches the callback below.
				if(TextUtils.equals(pushrResult.getCmd(), "has_network")){
					Intent intent = new Intent(context, LocateService.class);
					intent.putExtra("request_locate_mode", 0);
					intent.putExtra("lng", pushrResult.getLng());
					intent.putExtra("lat", pushrResult.getLat());
					intent.putExtra("device_lose_name", pushrResult.getLoseDeviceName());
					intent.putExtra("device_lose_time",pushrResult.getTimeStamp());
					context.startService(intent);
				}else if(TextUtils.equals(pushrResult.getCmd(), "change_sim")){
					Intent intent = new Intent(context, LocateService.class);
					intent.putExtra("change_sim", "change_sim");
					intent.putExtra("change_sim_num", pushrResult.getSimPhone());
					context.startService(intent);
				}
				// State notices after a command go to the find screen that waits for them.
				if (PushReceiver.mPushCallBack != null) {
					PushReceiver.mPushCallBack.pushBack(pushrResult);
				}
			}
			 // This runs for every non-null payload, whatever its uid or command.
			 LoseDeviceInfoHelper.setLoseDeviceSim(context, pushrResult.getSimPhone());
			 Log.d("MeituIntentService--->onReceive(): pushrResult is :" + pushrResult.toString());
			Log.d("MeituIntentService--->onReceive():the push data is :" + data);
		}
	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		Log.d("MeituIntentService--->onReceiveClientId -> clientid = " + clientid);
		updateCID(context, clientid);
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
		Log.d("MeituIntentService--->onReceiveOnlineState -> "
				+ (online ? "online" : "offline"));

	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

	}

	/**
	 * The stored id is read before the new one is saved, so the comparison sees the old value. For
	 * example, stored "A" and new "B" starts the service, while a repeated "A" does nothing.
	 */
	private void updateCID(Context context, String client_id) {
		String cid = FindDeviceInfoUtils.getCID(context);
		FindDeviceInfoUtils.saveCID(context, client_id);

		if (!TextUtils.equals(client_id, cid)) {
			// 变更client
			Intent intent = new Intent(context,
					UpdateClientIdService.class);
			intent.putExtra(UpdateClientIdService.CLINET_ID, client_id);
			context.startService(intent);
		}
	}

}
