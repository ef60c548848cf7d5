/*
 * Copies ten string fields of a user profile JSON reply into fields that are read through getters.
 * There are no setters, so parserStatusResponce is the only writer. Fields are null until the
 * first successful parse.
 */
package com.renvozo.mobile.findphone.data;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCentersResult {

	private static final String LOG_TAG = "FindMeituPhone_UserCentersResult";

	private String id;
	private String phone;
	private String screen_name;
	private String avatar;
	private String gender;
	private String used_storage;
	private String total_storage;
	private String position_last_time;
	private String name;
	private String email;
	
	public String getId() {
		return id;
	}
	public String getPhone() {
		return phone;
	}
	public String getScreenName() {
		return screen_name;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getGender() {
		return gender;
	}
	public String getUsedStorage() {
		return used_storage;
	}
	public String getTotalStorage() {
		return total_storage;
	}
	public String getPositionLastTime() {
		return position_last_time;
	}
	public String getName() {
		return name;
	}
	public String getEmail() {
		return email;
	}

	/**
	 * Every key is read with optString, so a missing key overwrites its field with an empty
	 * string, and numeric values such as used_storage come back as text. If the reply fails to
	 * parse, the exception is printed and no field changes.
	 */
	public void parserStatusResponce(String resp) {
		try {
			JSONObject object = new JSONObject(resp);

			if (object != null)
			{
				id = object.optString("id");
				phone = object.optString("phone");
				screen_name = object.optString("screen_name");
				avatar = object.optString("avatar");
				gender = object.optString("gender");
				used_storage = object.optString("used_storage");
				total_storage = object.optString("total_storage");
				position_last_time = object.optString("position_last_time");
				name = object.optString("name");
				email = object.optString("email");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
