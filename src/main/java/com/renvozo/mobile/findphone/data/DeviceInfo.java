package com.renvozo.mobile.findphone.data;

import org.json.JSONObject;

/**
 * A class to hold required info about open devices.
 */
public class DeviceInfo {

	private String device_id;

	private String device_name;

	private int opened_at;

	private String sim_phone;
	
	private boolean is_latest_opened;
	
	/**
	 * Leaves every string field null and the int at 0, unlike the JSON constructor, which never
	 * leaves a string null.
	 */
	public DeviceInfo() {
	
	}
	
	/**
	 * Only the id is set; the other strings stay null.
	 */
	public DeviceInfo(String id){
		device_id=id;
	}

	/**
	 * deviceObj must not be null. Missing keys give "" for the strings and 0 for opened_at. The
	 * latest-opened flag is true only when the value reads as the integer 1; a missing key or any
	 * other number gives false.
	 */
	public DeviceInfo(JSONObject deviceObj) {
		device_id = deviceObj.optString("device_id");
		device_name = deviceObj.optString("device_name");
		opened_at = deviceObj.optInt("opened_at");
		sim_phone = deviceObj.optString("sim_phone");
		is_latest_opened = deviceObj.optInt("is_latest_opened") == 1;
	}
	
	
	/**
	 * @return the deviceId
	 */
	public String getDeviceId() {
		return device_id;
	}

	/**
	 * @param deviceId
	 *            the deviceId to set
	 */
	public void setDeviceId(String deviceId) {
		this.device_id = deviceId;
	}

	/**
	 * @return the deviceName
	 */
	public String getDeviceName() {
		return device_name;
	}

	/**
	 * @param deviceName
	 *            the deviceName to set
	 */
	public void setDeviceName(String deviceName) {
		this.device_name = deviceName;
	}

	/**
	 * @return the openedAt
	 */
	public int getOpenedAt() {
		return opened_at;
	}

	/**
	 * @param openedAt
	 *            the openedAt to set
	 */
	public void setOpenedAt(int openedAt) {
		this.opened_at = openedAt;
	}

	/**
	 * @return the simPhone
	 */
	public String getSimPhone() {
		return sim_phone;
	}

	/**
	 * @param simPhone
	 *            the simPhone to set
	 */
	public void setSimPhone(String simPhone) {
		this.sim_phone = simPhone;
	}
	
	/**
	 * @return the isLatestOpened
	 */
	public boolean isIsLatestOpened() {
		return is_latest_opened;
	}

	/**
	 * @param isLatestOpened
	 *            the isLatestOpened to set
	 */
	public void setIsLatestOpened(boolean isLatestOpened) {
		this.is_latest_opened = isLatestOpened;
	}


	@Override
	public String toString() {
		return "DeviceInfo [device_id=" + device_id + ", device_name=" + device_name
				+ ", opened_at=" + opened_at + ", sim_phone=" + sim_phone
				+ ", is_latest_opened=" + is_latest_opened + "]";
	}
}
