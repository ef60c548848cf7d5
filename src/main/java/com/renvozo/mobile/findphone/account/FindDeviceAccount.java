/*
 * Persists the find-device account in a private SharedPreferences file and gates most reads on an
 * online flag. logIn sets the flag, and logOut asks InitializePushService to stop push and wipes
 * every key, so the gated getters then fall back to empty strings or null. The preferences and
 * editor are static, opened once by the first instance and shared by every later one, and each
 * setter commits at once. A saved timestamp drives isFindAccountShouldLogout, which a caller uses
 * to force a logout after an hour or when the clock runs backwards.
 */
package com.renvozo.mobile.findphone.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.mapapi.model.LatLng;
import com.renvozo.mobile.findphone.push.InitializePushService;
import com.renvozo.mobile.findphone.utils.Log;

public class FindDeviceAccount extends Account {

	private static final String LOG_TAG = FindDeviceAccount.class.getSimpleName() + "--->";
	/**
	 * Sentinel returned by getFindAccountExitTime when no time was saved.
	 */
	public static final long INVALID_LOGIN_TIME = -1;
	/**
	 * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
	 */
	private static final long AUTO_LOGOUT_TIME = 60 * 60 * 1000;
	/**
	 * Static so every instance shares one file and editor; the first constructor call decides
	 * which context opens it.
	 */
	private static SharedPreferences mPreferences = null;
	private static SharedPreferences.Editor mEditor = null;
	private Context mContext = null;

	public FindDeviceAccount(Context context) {
		mContext = context;
		if (mPreferences == null) {
			mPreferences = mContext.getSharedPreferences(
					"find_device_account", Context.MODE_PRIVATE);
			mEditor = mPreferences.edit();
		}
	}

	@Override
	public void setUserName(String userName) {
		mEditor.putString("find_device_account_user_name", userName);
		mEditor.commit();
	}

	/**
	 * Like every credential getter here, returns an empty string while logged out, even if a value
	 * is still stored.
	 */
	@Override
	public String getUserName() {
		if (!isAccountOnline()) {
			return "";
		}
		return mPreferences.getString("find_device_account_user_name", "");
	}

	@Override
	public void setAccessToken(String accessToken) {
		mEditor.putString("find_device_account_access_token", accessToken);
		mEditor.commit();
	}

	@Override
	public String getAccessToken() {
		if (!isAccountOnline()) {
			return "";
		}
		return mPreferences.getString("find_device_account_access_token", "");
	}

	@Override
	public void setPassword(String pwd) {
		mEditor.putString("find_device_account_password", pwd);
		mEditor.commit();
	}

	@Override
	public String getPassword() {
		if (!isAccountOnline()) {
			return "";
		}
		return mPreferences.getString("find_device_account_password", "");
	}

	@Override
	public void setUid(String uid) {
		mEditor.putString("find_device_account_uid", uid);
		mEditor.commit();
	}

	@Override
	public String getUid() {
		if (!isAccountOnline()) {
			return "";
		}
		return mPreferences.getString("find_device_account_uid", "");
	}

	/**
	 * Only sets the online flag; the log line shows the saved time, -1 if none.
	 */
	@Override
	public void logIn() {
		mEditor.putBoolean("find_device_account_is_online", true);
		mEditor.commit();
		Log.d(LOG_TAG
				+ "logIn() ... time = " + getFindAccountExitTime());
	}

	/**
	 * The stop request goes out before the wipe; clear() removes every key, including location,
	 * device id and the saved time, so a following isFindAccountShouldLogout returns false.
	 */
	@Override
	public void logOut() {
		Intent i = new Intent();
		i.putExtra("stop_push", "stop_push");
		i.setClass(mContext, InitializePushService.class);
		mContext.startService(i);
		
		mEditor.clear().commit();
		Log.d(LOG_TAG + "logOut() ...");
	}

	@Override
	public boolean isAccountOnline() {
		return mPreferences.getBoolean("find_device_account_is_online", false);
	}
	
	/**
	 * Stored under a key named for login time; getFindAccountExitTime reads the same key.
	 */
	public void setFindAccountExitTime(long time) {
		mEditor.putLong("find_device_account_login_time", time);
		mEditor.commit();
	}

	public long getFindAccountExitTime() {
		long time = mPreferences.getLong("find_device_account_login_time",
				INVALID_LOGIN_TIME);
		return time;
	}

	/**
	 * Example with last = 1,000,000: now = 4,000,000 gives a gap of 3,000,000, under an hour, so
	 * false; now = 5,000,000 gives 4,000,000, so true; with no saved time (-1) the result is
	 * false.
	 */
	public boolean isFindAccountShouldLogout() {
		long now = System.currentTimeMillis();
		long last = getFindAccountExitTime();
		//Also log out when the system clock is earlier than the saved time.
		if ((last == INVALID_LOGIN_TIME || (now - last) < AUTO_LOGOUT_TIME)
				&&  now >= last) {
			return  false;
		}
		return true;
	}
	
	/**
	 * Null stores empty strings, which getLastLocationLatLng later treats as no location.
	 */
	public void setLastLocationLatLng(LatLng latLng) {
		if (latLng != null) {
			mEditor.putString("find_device_account_last_longitude", String.valueOf(latLng.longitude));
			mEditor.putString("find_device_account_last_latitude", String.valueOf(latLng.latitude));
		} else {
			mEditor.putString("find_device_account_last_longitude", "");
			mEditor.putString("find_device_account_last_latitude", "");
		}
		mEditor.commit();
	}
	
	/**
	 * Returns null when logged out, when nothing was saved (the Double.MIN_VALUE default parses
	 * back to the same value) or when a cleared empty string fails to parse.
	 */
	public LatLng getLastLocationLatLng() {
		LatLng latLng = null;
		if (isAccountOnline()) {
			try {
				double longitude = Double.parseDouble(mPreferences.getString("find_device_account_last_longitude", String.valueOf(Double.MIN_VALUE)));
				double latitude = Double.parseDouble(mPreferences.getString("find_device_account_last_latitude", String.valueOf(Double.MIN_VALUE)));
				if (longitude != Double.MIN_VALUE && latitude != Double.MIN_VALUE) {
					latLng = new LatLng(latitude, longitude);
				}
			} catch (NumberFormatException e) {
				// a cleared location is stored as an empty string
				latLng = null;
			}
		}
		return latLng;
	}
	
	public void setCurrentLocationLatLng(LatLng latLng) {
		if (latLng != null) {
			mEditor.putString("find_device_account_current_longitude", String.valueOf(latLng.longitude));
			mEditor.putString("find_device_account_current_latitude", String.valueOf(latLng.latitude));
		} else {
			mEditor.putString("find_device_account_current_longitude", "");
			mEditor.putString("find_device_account_current_latitude", "");
		}
		mEditor.commit();
	}
	
	/**
	 * Same null rules as getLastLocationLatLng, applied to the current-location keys.
	 */
	public LatLng getCurrentLocationLatLng() {
		LatLng latLng = null;
		if (isAccountOnline()) {
			try {
				double longitude = Double.parseDouble(mPreferences.getString("find_device_account_current_longitude", String.valueOf(Double.MIN_VALUE)));
				double latitude = Double.parseDouble(mPreferences.getString("find_device_account_current_latitude", String.valueOf(Double.MIN_VALUE)));
				if (longitude != Double.MIN_VALUE && latitude != Double.MIN_VALUE) {
					latLng = new LatLng(latitude, longitude);
				}
			} catch (NumberFormatException e) {
				// a cleared location is stored as an empty string
				latLng = null;
			}
		}
		return latLng;
	}
	
	public void setCurrentFindDeviceId(String deviceId) {
		mEditor.putString("current_find_device_id", deviceId);
		mEditor.commit();
	}
	
	/**
	 * Not gated by the online flag, unlike the credential getters; empty when unset.
	 */
	public String getCurrentFindDeviceId() {
		return mPreferences.getString("current_find_device_id", "");
	}

}
