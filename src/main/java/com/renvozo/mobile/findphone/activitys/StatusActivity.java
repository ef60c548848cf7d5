/*
 * Shows the reported status of the lost device. onCreate initialises the map SDK and registers
 * this activity as the GeoCoder's listener. Each onResume starts a GetStatusTask, which fetches
 * the status through CloudHelper on a background thread. Its onPostExecute parses the text into a
 * StatusResult, fills the text views and stores the SIM, device name, alarm state and lock state
 * locally. When coordinates are present it starts a reverse geocode, whose callback fills the
 * place view. onDestroy cancels the task and destroys the GeoCoder.
 */
package com.renvozo.mobile.findphone.activitys;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.renvozo.mobile.findphone.R;
import com.renvozo.mobile.findphone.account.FindDeviceAccount;
import com.renvozo.mobile.findphone.account.FindDeviceInfoUtils;
import com.renvozo.mobile.findphone.account.FindMeituAccountManager;
import com.renvozo.mobile.findphone.cloud.helper.CloudHelper;
import com.renvozo.mobile.findphone.data.StatusResult;
import com.renvozo.mobile.findphone.helper.CMDStatusHelper;
import com.renvozo.mobile.findphone.helper.LoseDeviceInfoHelper;
import com.renvozo.mobile.findphone.utils.Log;
import com.renvozo.mobile.findphone.utils.Utils;

public class StatusActivity extends BaseActivity implements OnGetGeoCoderResultListener {

	private TextView mPhoneName;
	private TextView mStatusNet;
	private TextView mStatusNumber;
	private TextView mStatusLastLocTime;
	private TextView mStatusLastLocPlace;
	private TextView mStatusLock;
	private TextView mStatusClearData;
	private TextView mStatusAlarm;
	private FindMeituAccountManager mAccountManager;
	private FindDeviceAccount mFindDeviceAccount;
	private GetStatusTask mGetStatusTask;

	GeoCoder mSearch;

	/**
	 * Coordinates from the latest status result; they are passed to the reverse geocode request.
	 */
	LatLng mLatLng;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		mAccountManager = FindMeituAccountManager.getInstance(this);
		mFindDeviceAccount = mAccountManager.getFindDeviceAccount();
		setContentView(R.layout.layout_phone_status);
		init();
		// The SDK is initialised before GeoCoder.newInstance, which depends on it.
		SDKInitializer.initialize(getApplicationContext());
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume cancels the previous task and starts a new one.
		getStatus();
	}

	private void init() {
		setActionBarLayout(R.layout.custom_actionbar_no_menu);
		mTitle.setText(R.string.status_title);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPhoneName = (TextView) findViewById(R.id.status_lost_phone_name);
		mStatusNet = (TextView) findViewById(R.id.status_net);
		mStatusNumber = (TextView) findViewById(R.id.status_current_num);
		mStatusLastLocTime = (TextView) findViewById(R.id.status_lastest_location_time);
		mStatusLastLocPlace = (TextView) findViewById(R.id.status_lastest_location_place);
		mStatusLock = (TextView) findViewById(R.id.status_lock);
		mStatusClearData = (TextView) findViewById(R.id.status_clear_data);
		mStatusAlarm = (TextView) findViewById(R.id.status_alarm);

	}

	private void getStatus() {
		// Token and device id are read from the account on each call, so every resume uses the
		// current values.
		String token = mFindDeviceAccount.getAccessToken();
		String client_id = "YOUR_CLIENT_ID";
		String assign_device_id = mFindDeviceAccount.getCurrentFindDeviceId();
		if (mGetStatusTask != null) {
			mGetStatusTask.cancel(true);
		}
		mGetStatusTask = new GetStatusTask(assign_device_id, token, client_id,
				getApplication());
		mGetStatusTask.execute();
	}

	/**
	 * Returns the raw status text; an empty string means the fetch failed.
	 */
	class GetStatusTask extends AsyncTask<String, Void, String> {
		private Context context;
		private String access_token;
		private String client_id;
		private String assign_device_id;

		private GetStatusTask(String assign_device_id, String access_token,
				String client_id, Context context) {
			this.access_token = access_token;
			this.context = context;
			this.client_id = client_id;
			this.assign_device_id = assign_device_id;

		}

		protected void onPreExecute() {
		}

		protected String doInBackground(String... args) {
			// Any exception leaves the empty string, which onPostExecute treats as no result, so
			// the views keep their previous text.
			String result = "";
			try {
				result = CloudHelper.getPhoneStatus(access_token, client_id,
						assign_device_id, context);
			} catch (Exception e) {
			}
			return result;
		}

		/**
		 * Runs on the UI thread, and AsyncTask does not call it for a task cancelled by getStatus
		 * or onDestroy.
		 */
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				StatusResult statusResult = new StatusResult();
				statusResult.parserStatusResponce(result);
				Log.d("StatusActivity--->GetStatusTask: statusResult is "
						+ statusResult.toString());
				// The SIM number is stored even when empty, but the device name is stored only
				// when non-empty.
				LoseDeviceInfoHelper.setLoseDeviceSim(context,
						statusResult.getSimPhone());
				if (!TextUtils.isEmpty(statusResult.getDeviceName())) {
					FindDeviceInfoUtils.saveLosePhoneType(context,
							statusResult.getDeviceName());
				}
				mPhoneName.setText(statusResult.getDeviceName());
				mStatusNet.setText(statusResult.getNetwork());
				if (TextUtils.isEmpty(statusResult.getSimPhone())) {
					mStatusNumber
							.setText(getString(R.string.unable_get_phone_num));
				} else {
					mStatusNumber.setText(statusResult.getSimPhone());
				}
				mStatusLastLocTime.setText(Utils
						.changeTimestamp2Date(statusResult
								.getPositionLastTime()));
				mStatusLock.setText(statusResult.getLock());
				mStatusClearData.setText(statusResult.getCleanup());
				mStatusAlarm.setText(statusResult.getAlarm());
				// 存储报警状态到本地
				if (TextUtils.equals(statusResult.getAlarmStateCode(),
						getResources().getStringArray(R.array.alarming_state)[2])) {
					// Chosen when the alarm state code equals element [2] of
					// R.array.alarming_state; any other code, including null, stores
					// cmd_ring_begin.
					CMDStatusHelper.saveAlarmingStatus(context,
							context.getString(R.string.cmd_ring_stop));
				} else {
					CMDStatusHelper.saveAlarmingStatus(context,
							context.getString(R.string.cmd_ring_begin));
				}
				// 存储上锁状态到本地
				if (TextUtils.equals(statusResult.getLockStateCode(),
						getResources().getStringArray(R.array.lock_state)[2])) {
					// Same rule for lock: a code equal to element [2] of R.array.lock_state stores
					// cmd_unlock, and any other stores cmd_lock.
					CMDStatusHelper.saveLockStatus(context,
							context.getString(R.string.cmd_unlock));
				} else {
					CMDStatusHelper.saveLockStatus(context,
							context.getString(R.string.cmd_lock));
				}

				if (!TextUtils.isEmpty(statusResult.getPositionLastLat())
						&& !TextUtils.isEmpty(statusResult.getPositionLastLng())) {
					// Both values are parsed with Double.parseDouble; the address text arrives
					// later through onGetReverseGeoCodeResult.
					mLatLng = new LatLng(Double.parseDouble(statusResult
							.getPositionLastLat()), Double.parseDouble(statusResult
							.getPositionLastLng()));
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(mLatLng));
				} else {
					mStatusLastLocPlace
							.setText(getString(R.string.status_no_location));
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		if (mGetStatusTask != null) {
			mGetStatusTask.cancel(true);
			mGetStatusTask = null;
		}
		// The GeoCoder is destroyed after the task is cancelled, and the task reference is cleared
		// so a late cancel cannot repeat.
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
		// runOnUiThread lets the result update the view from whichever thread delivers it; a null
		// result shows status_no_location.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result != null) {
					// 获取地理编码结果
					mStatusLastLocPlace.setText(result.getAddress());
				} else {
					mStatusLastLocPlace
							.setText(getString(R.string.status_no_location));
				}
			}
		});
	}
}
