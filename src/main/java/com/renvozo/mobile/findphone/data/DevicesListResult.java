/*
 * Builds a list of DeviceInfo entries from the opened_devices array of a JSON reply, all inside
 * the constructor, and remembers the entry flagged as latest opened.
 */
package com.renvozo.mobile.findphone.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevicesListResult {

	private static final String LOG_TAG = "FindMeituPhone_DevicesListResult";
	
	private List<DeviceInfo> mDevicesList;
	private DeviceInfo mLatestDevice;
	
	public DevicesListResult(String servresp){
		mDevicesList = new ArrayList<DeviceInfo>();
    	try {
    		JSONObject jResp = new JSONObject(servresp);
    		// getJSONArray throws if the key is missing or not an array, which leaves the list
    		// empty and mLatestDevice null. A failure partway through the array keeps the entries
    		// already added.
    		JSONArray jDevicesArray = jResp.getJSONArray("opened_devices");
    		for (int i = 0; i < jDevicesArray.length() ; i++ ) {
    			JSONObject deviceObj = jDevicesArray.getJSONObject(i);
    			DeviceInfo deviceInfo = new DeviceInfo(deviceObj);
    			mDevicesList.add(deviceInfo);
    			
    			// If several entries are flagged, the last one in array order wins.
    			if (deviceInfo.isIsLatestOpened()){
    				mLatestDevice = deviceInfo;
    			}
    		}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
	}
	
	public static String getLogTag() {
		return LOG_TAG;
	}
	public List<DeviceInfo> getDevicesList() {
		return mDevicesList;
	}
	
	public DeviceInfo getLatestDeviceInfo() {
		return mLatestDevice;
	}
	
	@Override
	public String toString() {
		return "DevicesListResult [mDevicesList=" + mDevicesList
				+ ", mLatestDevice=" + mLatestDevice + "]";
	}
}
