/*
 * Reads and writes device-level values, namely the push client id, the lost-phone type and the
 * last time lost info was shown, in one private preferences file that each call reopens. Every
 * getter returns an empty string when its key was never saved or was removed.
 */
package com.renvozo.mobile.findphone.account;

import android.content.Context;
import android.content.SharedPreferences;

public final class FindDeviceInfoUtils
{
    private static final String LOG_TAG = FindDeviceInfoUtils.class.getSimpleName() + "--->";

    /**
     * commit writes synchronously, so a following getCID sees the new id.
     */
    public static void saveCID(Context pContext, String pCID)
    {
        SharedPreferences preferences = pContext.getSharedPreferences("findmeitu", pContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("client_id", pCID);
        editor.commit();
    }

    public static String getCID(Context pContext)
    {
        SharedPreferences preferences = pContext.getSharedPreferences("findmeitu", pContext.MODE_PRIVATE);
        return preferences.getString("client_id", "");
    }
    
    /**
     * Overwrites any earlier type.
     */
    public static void saveLosePhoneType(Context pContext, String pLosePhoneType) 
    {
        SharedPreferences preferences = pContext.getSharedPreferences("findmeitu", pContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("lose_phone_type", pLosePhoneType);
        editor.commit();
    }

    public static String getLosePhoneType(Context pContext)
    {
        SharedPreferences preferences = pContext.getSharedPreferences("findmeitu", pContext.MODE_PRIVATE);
        return preferences.getString("lose_phone_type", "");
    }
    
    /**
     * Removing the key makes getLosePhoneType return an empty string again, the same as never set.
     */
    public static void removeLosePhoneType(Context pContext) 
    {
        SharedPreferences preferences = pContext.getSharedPreferences("findmeitu", pContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("lose_phone_type");
        editor.commit();
    }
    
    /**
     * The timestamp is kept as text; callers must parse it and handle the empty default.
     */
    public static String getLastShowLoseInfoTimestamp(Context pContext) 
    {
        SharedPreferences preferences = pContext.getSharedPreferences("findmeitu", pContext.MODE_PRIVATE);
        return preferences.getString("last_show_lose_info_timestamp", "");
    }
    
    public static void saveLastShowLoseInfoTimestamp(Context pContext, String pTimestamp) {
        SharedPreferences preferences = pContext.getSharedPreferences("findmeitu", pContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("last_show_lose_info_timestamp", pTimestamp);
        editor.commit();
    }
    
}
