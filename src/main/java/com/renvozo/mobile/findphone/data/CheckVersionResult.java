/*
 * Parses a version-check JSON reply into five string fields, all starting empty. The reply is read
 * in one of two shapes: it either carries is_up_to_date, or it carries the version, caption,
 * description and url of a release. Fields that a parse does not touch keep whatever an earlier
 * parse or setter stored, so reusing one instance across replies can mix values from both shapes.
 */
package com.renvozo.mobile.findphone.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVersionResult {

    private static final String LOG_TAG = "CheckVersionResult--->";
    private String isUpToDate = "";
    private String version    = "";
    private String caption    = "";
    private String description    = "";
    private String url    = "";
    
    public String getIsUpToDate() {
         return isUpToDate;
    }
    
    public void setIsUpToDate(String isUpToDate) {
         this.isUpToDate = isUpToDate;
    }
    
    public String getVersion() {
         return version;
    }
    
    public void setVersion(String version) {
         this.version = version;
    }
    
    public String getCaption() {
         return caption;
    }
    
    public void setCaption(String caption) {
         this.caption = caption;
    }
    
    public String getDescription() {
         return description;
    }
    
    public void setDescription(String description) {
         this.description = description;
    }
    
    public String getUrl() {
         return url;
    }
    
    public void setUrl(String url) {
         this.url = url;
    }

    public void parserStatusResponce(String resp) {
        try {
            JSONObject object = new JSONObject(resp);

            if (object != null)
            {
            	    String isUpToDateLocal = object.optString("is_up_to_date");
            	    
            	    //if is_up_to_date is empty, then parser others else parser is_up_to_date
            	    if(TextUtils.isEmpty(isUpToDateLocal)){
            	    	// Reached when is_up_to_date is missing or empty, since optString gives an
            	    	// empty string for a missing key. For example, {"version":"2.1"} sets
            	    	// version to 2.1 and leaves isUpToDate as it was.
            	    	String versionLocal = object.optString("version");
            	    	setVersion(versionLocal);
            	    	
            	    	String captionLocal =object.optString("caption");
            	    	setCaption(captionLocal);
            	    	
            	    	String descriptionLocal = object.optString("description");
            	    	setDescription(descriptionLocal);
            	    	
            	    	String urlLocal = object.optString("url");
            	    	setUrl(urlLocal);
            	    }else {
            		    // Only isUpToDate changes here; version, caption, description and url keep
            		    // their earlier values.
            		    setIsUpToDate(isUpToDateLocal);
            	    }
            	    
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Labels are joined to values with no separator, so an empty isUpToDate and version 2.1
        // print as isUpToDate;version2.1;...
        StringBuilder sb = new StringBuilder();
        sb.append("isUpToDate").append(isUpToDate).append(";");
        sb.append("version").append(version).append(";");
        sb.append("caption").append(caption).append(";");
        sb.append("description").append(description).append(";");
        sb.append("url").append(url).append(".");

        return sb.toString();
    }
}
