/*
 * Static helpers that keep two string flags, alarm status and lock status, in the private
 * "findmeitu" preferences file. Each flag has a save, a get and a clear method. Every call opens
 * the file again and writes with commit, so a later get in any component sees the value. The same
 * file also holds the other helpers' keys, so these key names must stay distinct from theirs.
 */
package com.renvozo.mobile.findphone.helper;

import android.content.Context;
import android.content.SharedPreferences;

/*保存报警和锁定的状态*/
public class CMDStatusHelper {
    private static final String LOG_TAG = new StringBuilder(CMDStatusHelper.class.getSimpleName()).append("--->")
            .toString();

    /**
     * 保存是否正在报警
     */
    public static void saveAlarmingStatus(Context ctx,String status) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("findmeitu",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("is_alarming", status);
        // commit writes synchronously and returns only after the value is stored, so a get called
        // right after this sees the new status.
        editor.commit();
    }
    
    /**
     * 获取设备当前是否在报警中
     */
    public static String getAlarmingStatus(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("findmeitu",
                Context.MODE_PRIVATE);
        // Returns an empty string when the flag was never saved or has been cleared, so callers
        // cannot tell "cleared" from "never set".
        return sharedPreferences.getString("is_alarming", "");
    }
    
    /**
     * 清除报警状态
     */
    public static void clearAlarmingStatus(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("findmeitu",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only this key is removed; the lock flag and the other helpers' keys in the same file are
        // kept.
        editor.remove("is_alarming");
        editor.commit();
    }

    /**
     * 保存设备是锁定模式还是非锁定模式
     */
    public static void saveLockStatus(Context ctx,String status) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("findmeitu",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("is_locked", status);
        editor.commit();
    }

    /**
     * 得到当前设备是否已经锁定
     */
    public static String getLockStatus(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("findmeitu",
                Context.MODE_PRIVATE);
        // As with the alarm flag, an empty string means unset or cleared.
        return sharedPreferences.getString("is_locked", "");
    }

    /**
     * 清除锁定状态
     */
    public static void clearLockStatus(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("findmeitu",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("is_locked");
        editor.commit();
    }

}
