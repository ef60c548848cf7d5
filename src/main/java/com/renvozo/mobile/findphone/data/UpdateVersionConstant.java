/*
 * Holds fixed strings: an action naming an update service, an apk file name, two key names, a
 * starting percent label of 0% and a folder path ending in a slash.
 */
package com.renvozo.mobile.findphone.data;

public final class UpdateVersionConstant {
    public static final String ACTION_UPDATE_APP_SERVICE = "com.renvozo.mobile.findmeitu.UpdateVersionService";
    public static final String MY_APP_NAME = "findmeituphone.apk";
    
    public static final String APP_NAME = "app_name";
    public static final String APP_DOWNLOAD_URL = "app_download_url";
    public static final String APP_DOWNLOAD_PERCENT_ONSTART = "0%";
    
    public static final String INSTALL_DIR = "FindMeitu/";
    }
