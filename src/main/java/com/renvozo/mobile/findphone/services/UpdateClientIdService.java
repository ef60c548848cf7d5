/*
 * Reports the push client id to the cloud for the online account. The id comes from the start
 * intent. The upload is also retried whenever the bound-ok broadcast arrives, using the last id
 * held in mClientId. An AsyncTask runs the upload and wraps either the result or the exception
 * message in a CommonResult, which is only logged. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.renvozo.mobile.findphone.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.renvozo.mobile.findphone.account.FindDeviceAccount;
import com.renvozo.mobile.findphone.account.FindDeviceInfoUtils;
import com.renvozo.mobile.findphone.account.FindMeituAccountManager;
import com.renvozo.mobile.findphone.application.FindMeituApplication;
import com.renvozo.mobile.findphone.cloud.helper.CloudHelper;
import com.renvozo.mobile.findphone.data.CommonResult;
import com.renvozo.mobile.findphone.utils.Log;
import com.renvozo.mobile.findphone.utils.Utils;

public class UpdateClientIdService extends Service {

    /**
     * Extra key under which MeituIntentService passes the new client id.
     */
    public static final String CLINET_ID = "cliend_id";

	private static final String LOG_TAG = UpdateClientIdService.class
			.getSimpleName() + "--->";

	/**
	 * Starts empty, so a bound-ok broadcast that arrives before any start command finds an empty
	 * id and uploads nothing.
	 */
	private String mClientId = "";

	FindMeituApplication mFindMeituApplication;

	private BoundFindMeituUtilsOk mBoundReceiver;

	@Override
	public void onCreate() {
		mFindMeituApplication = new FindMeituApplication();
		registerFindMeituUtilsBoundOkBroadcast();
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system passes a null intent when it restarts the service, and START_REDELIVER_INTENT
		// asks it to redeliver the last start intent if the process is killed again.
		if (intent == null)
			return Service.START_REDELIVER_INTENT;
		else {
			// Each start overwrites mClientId, so later bound-ok broadcasts retry with the newest
			// id.
			mClientId = intent.getExtras().getString(CLINET_ID);
			updateCID();
			return super.onStartCommand(intent, flags, startId);
		}
	}

	private void registerFindMeituUtilsBoundOkBroadcast() {

		mBoundReceiver = new BoundFindMeituUtilsOk();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.renvozo.mobile.findmeitu.action.findmeitu_utils_bound_ok");
		registerReceiver(mBoundReceiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mBoundReceiver);
		super.onDestroy();
	}

	private void updateCID() {

		FindDeviceAccount mFindDeviceAccount = FindMeituAccountManager
				.getInstance(getApplication()).getFindDeviceAccount();
		// Nothing is uploaded while the account is offline or the id is empty, and is_master is
		// always "0" here.
		if (mFindDeviceAccount.isAccountOnline()) {
			String mToken = mFindDeviceAccount.getAccessToken();
			String is_master = "0";
			if(!TextUtils.isEmpty(mClientId)){
				if (Utils.isNetworkConnected(getApplication())) {
					UpdateCIDTask task = new UpdateCIDTask(mToken,
							getApplication(), mClientId, is_master);
					task.execute();
				}
				// The id is saved even when there is no network and no upload is made; a later
				// bound-ok broadcast calls this method again.
				FindDeviceInfoUtils.saveCID(getApplication(), mClientId);
			}
		}
	}

	/**
	 * Reruns updateCID with whatever id the service last received.
	 */
	class BoundFindMeituUtilsOk extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			Log.d(LOG_TAG + "BoundFindMeituUtilsOk--->"+ "onReceive() ...");
			updateCID();
		}
	}

	private class UpdateCIDTask extends
			AsyncTask<String, Void, CommonResult> {

		private String access_token;
		private Context context;
		private String client_id;
		private String is_master;

		
		private UpdateCIDTask(String access_token, Context context,
				String client_id, String is_master){
			this.access_token = access_token;
			this.context = context;
			this.client_id = client_id;
			this.is_master = is_master;
		}
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected CommonResult doInBackground(String... params) {
			Log.d("PushReceive--->UpdateCIDTask() ... ");
			CommonResult result = new CommonResult();
			try {
				result.setResult(CloudHelper.updateClientid(
						access_token, context, client_id, is_master));
			} catch (Exception e) {
				result.setErrorCode(e.getMessage());
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(CommonResult result) {
			Log.d("result is" + result.toString() + " ...");
		}
	}
}
