/*
 * Parses a pushed JSON command message into string fields that are read through getters. The value
 * of cmd decides which extra values are taken from the nested additional object. All fields are
 * null until the first parse. A message that fails to parse is only printed, so the fields keep
 * their previous values.
 */
package com.renvozo.mobile.findphone.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushToSlaveResult {
	/**
	 * These constants match cmd values and message keys. The parser compares against the literals
	 * change_sim and has_network directly, so editing CMD_CHANGE_SIM or CMD_HAS_NETWORK does not
	 * change parsing.
	 */
	public static final String CMD_CHANGE_SIM = "change_sim";
	public static final String CMD_IS_LOCKED = "is_locked";
	public static final String CMD_IS_UNLOCKED = "is_unlocked";
	public static final String CMD_IS_UNALARMED = "is_unalarmed";
	public static final String CMD_IS_ALARMING = "is_alarming";
	public static final String CMD_HAS_NETWORK = "has_network";
	public static final String CMD_DEVICE_NAME = "master_device_name";
	public static final String CMD_LNG = "lng";
	public static final String CMD_LAT = "lat";

	private String sendTo;
	private String uid;
	private String cmd;
	private String timeStamp;
	private String lng;
	private String lat;
	private String simPhone;
	private String loseDeviceName;

	public String getSendTo() {
		return sendTo;
	}

	public String getUid() {
		return uid;
	}

	public String getCmd() {
		return cmd;
	}
	
	public String getTimeStamp() {
		return timeStamp;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

	public String getSimPhone() {
		return simPhone;
	}
	
	public String getLoseDeviceName() {
		return loseDeviceName;
	}

	

	/**
	 * Reads to, uid, cmd, timestamp and the device name on every call. sim_phone is read from
	 * "additional" only for change_sim, and lng and lat only for has_network; otherwise, or when
	 * "additional" is missing, they keep their earlier values.
	 */
	public void parserStatusResponce(String serverResponce) {
		try {
			JSONObject object = new JSONObject(serverResponce);
			if (object == null) {
				return;
			}
			sendTo = object.optString("to");
			uid = object.optString("uid");
			cmd = object.optString("cmd");
			timeStamp = object.optString("timestamp");
			// TextUtils.equals does not throw on null. A missing cmd becomes an empty string
			// through optString, so neither branch runs then.
			if (TextUtils.equals(cmd, "change_sim")) {
				JSONObject additionObject = object.optJSONObject("additional");
				if (additionObject != null) {
					simPhone = additionObject.optString("sim_phone");
				}
			}
			if (TextUtils.equals(cmd, "has_network")) {
				JSONObject additionObject = object.optJSONObject("additional");
				if (additionObject != null) {
					lng = additionObject.optString("lng");
					lat = additionObject.optString("lat");
				}
			}
			
			loseDeviceName = object.optString("master_device_name");
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		// Values follow their labels with no separators, so the parts run together, as in "cmd is
		// change_simtimeStamp is ...". lng, lat and the device name are left out.
		stringBuilder.append("cmd is ").append(cmd)
				.append("timeStamp is ").append(timeStamp)
				.append("sim_phone is ").append(simPhone);
		return stringBuilder.toString();
	}

}
