/*
 * Holds three string flags read from a JSON server reply, filled in by parserStatusResponce and
 * read back through the getters. Each field starts as an empty string, so a getter returns null
 * only if a setter has stored one. A parse call overwrites all three fields together. A reply that
 * fails to parse leaves the earlier values in place, because the exception is only printed.
 */
package com.renvozo.mobile.findphone.data;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckGuardStateResult {

    private static final String LOG_TAG = "LosePhoneGuardStateResult--->";
    private String isExistMasterDevice = "";
    private String currentDeviceIsMaster = "";
    private String losePhoneType = "";

    public String getIsExistMasterDevice() {
         return isExistMasterDevice;
    }
    
    public void setIsExistMasterDevice(String isExistMasterDevice) {
         this.isExistMasterDevice = isExistMasterDevice;
    }
    
    public String getCurrentDeviceIsMaster() {
         return currentDeviceIsMaster;
    }
    
    public void setCurrentDeviceIsMaster(String currentDeviceIsMaster) {
         this.currentDeviceIsMaster = currentDeviceIsMaster;
    }
    
    public String getLosePhoneType() {
         return losePhoneType;
    }
    
    public void setLosePhoneType(String losePhoneType) {
         this.losePhoneType = losePhoneType;
    }

    /**
     * Each key is read with optString, so a missing key sets its field to an empty string rather
     * than keeping the old value. Note that losePhoneType is taken from the master_device_name
     * key.
     */
    public void parserStatusResponce(String resp) {
        try {
            JSONObject object = new JSONObject(resp);

            if (object != null)
            {
            	    String isExistMasterDeviceLocal = object.optString("is_exist_master_device");
            	    isExistMasterDevice = isExistMasterDeviceLocal;
            	    
            	    String currentDeviceIsMasterLocal = object.optString("current_device_is_master");
            	    currentDeviceIsMaster = currentDeviceIsMasterLocal;
            	    
            	    String losePhoneTypeLocal = object.optString("master_device_name");
            	    losePhoneType = losePhoneTypeLocal;
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(losePhoneType).append(";");
        sb.append(isExistMasterDevice).append(";");
        sb.append(currentDeviceIsMaster).append(".");

        return sb.toString();
    }
}
