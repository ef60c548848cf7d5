/*
 * Parses a device status JSON reply into fields that are read through getters. Most values sit in
 * nested objects, one per topic. Each topic object holds display text under status_msg, and for
 * network, lock and alarm also a code under status_id. The position object nests current and last
 * coordinate pairs plus a timestamp. A topic object missing from the reply leaves its fields
 * unchanged, while the top-level keys are overwritten on every parse. String fields are null until
 * first set, and a reply that fails to parse changes no field.
 */
package com.renvozo.mobile.findphone.data;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusResult {

    private static final String LOG_TAG = "StatusResult--->";
    /**
     * Display texts taken from each topic's status_msg, or from lng, lat and timestamp under
     * position; null until a parse supplies them.
     */
    private String device_name;
    private String network;
    private String sim_phone;
    private String position_current_lng;
    private String position_current_lat;
    private String position_last_lng;
    private String position_last_lat;
    private String position_last_time;
    private String lock;
    private String cleanup;
    private String alarm;
    private String current_time;
    private String current_device_is_master;
    private String is_exist_master_device;
    private boolean is_exist_assign_master;
    private int master_device_count;
    
    /**
     * Codes from the status_id key of the network, lock and alarm objects, kept apart from their
     * status_msg texts.
     */
    private String lockStateCode;
    private String alarmStateCode;
    private String networkStateCode;

    
    /**
     * Values for comparing with getIsExistMasterDevice through equals. A missing key yields an
     * empty string, which matches neither.
     */
    public static final String IS_EXIST_MASTER_DEVICE = "1";
    public static final String IS_NOT_EXIST_MASTER_DEVICE = "0";

	
    public String getDeviceName() {
        return device_name;
    }
    public String getNetwork() {
        return network;
    }
    public String getLockStateCode(){
    	return lockStateCode;
    }

    public String getAlarmStateCode(){
    	return alarmStateCode;
    }
    
    public String getNetworkStateCode(){
    	return networkStateCode;
    }
		    
    public String getSimPhone(){
    	return sim_phone;
    }
    
    public String getPositionCurrentLng() {
        return position_current_lng;
    }
    public String getPositionCurrentLat() {
        return position_current_lat;
    }
    public String getPositionLastLng() {
        return position_last_lng;
    }
    public String getPositionLastLat() {
        return position_last_lat;
    }
    
    public String getPositionLastTime() {
        return position_last_time;
    }
    public String getLock() {
        return lock;
    }
    public String getCleanup() {
        return cleanup;
    }
    public String getAlarm() {
        return alarm;
    }
    public String getCurrentTime() {
        return current_time;
    }
    public int getMasterDeviceCount() {
        return master_device_count;
    }   
    
    public boolean isExistAssignMaster() {
        return is_exist_assign_master;
    }   
    
    public String getIsExistMasterDevice() {
        return is_exist_master_device;
    }
    
    public String getCurrentDeviceIsMaster() {
        return current_device_is_master;
    } 

    /**
     * Reads each topic object with optJSONObject, which gives null when the key is absent or holds
     * a non-object, and copies its strings only when it is present.
     */
    public void parserStatusResponce(String resp) {
        try {
            JSONObject object = new JSONObject(resp);

             if (object != null) {
                 JSONObject device_nameObj, networkObj, sim_phoneObj, positionObj, lockObj, cleanupObj, alarmObj = null;
                 JSONObject positionCurrentObj = null, positionLastObj = null;

                 device_nameObj = object.optJSONObject("device_name");
                 networkObj = object.optJSONObject("network");
                 sim_phoneObj = object.optJSONObject("sim_phone");
                 positionObj = object.optJSONObject("position");

                 // current and last are looked up only inside an existing position object. Either
                 // may be absent on its own, which leaves its lng and lat unchanged.
                 if (positionObj != null) {
                     positionCurrentObj = positionObj.optJSONObject("current");
                     positionLastObj = positionObj.optJSONObject("last");
                 }

                 lockObj = object.optJSONObject("lock");
                 cleanupObj = object.optJSONObject("cleanup");
                 alarmObj = object.optJSONObject("alarm");

                 if (networkObj != null) {
                     network = networkObj.optString("status_msg");
                     networkStateCode = networkObj.optString("status_id");
                 }
                 if (device_nameObj != null) {
                     device_name = device_nameObj.optString("status_msg");
                 }
                 if (sim_phoneObj != null) {
                     sim_phone = sim_phoneObj.optString("status_msg");
                 }
                 if (lockObj != null) {
                     lock = lockObj.optString("status_msg");
                     lockStateCode = lockObj.optString("status_id");
                 }
                 if (cleanupObj != null) {
                     cleanup = cleanupObj.optString("status_msg");
                 }
                 if (alarmObj != null) {
                     alarm = alarmObj.optString("status_msg");
                     alarmStateCode = alarmObj.optString("status_id");
                 }
                 if (positionCurrentObj != null) {
                     position_current_lng = positionCurrentObj.optString("lng");
                     position_current_lat = positionCurrentObj.optString("lat");
                 }
                 if (positionLastObj != null) {
                     position_last_lng = positionLastObj.optString("lng");
                     position_last_lat = positionLastObj.optString("lat");
                 }
                 // The last-position time comes from position.timestamp, not from the last object.
                 // So {"position":{"timestamp":"T"}} sets it while keeping both coordinate pairs
                 // as they were.
                 if (positionObj != null) {
                     position_last_time=positionObj.optString("timestamp"); 
                 }
                 // These top-level reads run on every parse and use optString, so a missing key
                 // replaces the old value with an empty string.
                 current_time = object.optString("current_time");
                 is_exist_master_device = object.optString("is_exist_master_device");
                 current_device_is_master = object.optString("current_device_is_master");
                 // Only the exact string 1 counts as true; 0, true or a missing key all give
                 // false.
                 String temp = object.optString("is_exist_assign_master");
                 is_exist_assign_master = temp.equals("1") ? true:false;
                 // optInt returns 0 when the key is missing or cannot be read as a number.
                 master_device_count = object.optInt("master_device_count");
             }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the text fields only; is_exist_assign_master, master_device_count and the three state
     * codes are left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("device_name = ").append(device_name).append(";");
        sb.append("network = ").append(network).append(";");
        sb.append("sim_phone = ").append(sim_phone).append(";");
        sb.append("position_current_lng = ").append(position_current_lng).append(";");
        sb.append("position_current_lat = ").append(position_current_lat).append(";");
        sb.append("position_last_lng = ").append(position_last_lng).append(";");
        sb.append("position_last_lat = ").append(position_last_lat).append(";");
        sb.append("position_last_time = ").append(position_last_time).append(";");
        sb.append("lock = ").append(lock).append(";");
        sb.append("cleanup = ").append(cleanup).append(";");
        sb.append("alarm = ").append(alarm).append(";");
        sb.append("current_time = ").append(current_time).append(";");
        sb.append("current_device_is_master = ").append(current_device_is_master).append(";");
        sb.append("is_exist_master_device = ").append(is_exist_master_device).append(".");

        return sb.toString();
    }
}
