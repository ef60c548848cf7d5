/*
 * Keeps one string, the last known SIM number of the lost device, in the "findmeitu" preferences
 * file. PushReceiver writes it from push data, and EnableLoseDeviceConnHelper reads it to choose
 * the SMS target. setLoseDeviceSim skips the disk write when the value is unchanged.
 */
package com.renvozo.mobile.findphone.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 封装当前用来保存的查找手机的应用信息数据
 */
public class LoseDeviceInfoHelper {
    private static final String LOG_TAG = new StringBuilder(LoseDeviceInfoHelper.class.getSimpleName()).append("--->")
            .toString();

    /**
     * 保存设备的sim卡的号码
     */
    public static void setLoseDeviceSim(Context ctx, String sim) {
        // TextUtils.equals treats two nulls as equal. Because the getter returns "" when the key
        // is unset, a null argument still counts as a change and is written.
        if (TextUtils.equals(sim, getLoseDeviceSim(ctx))) {
            return;
        }
        saveLoseDeviceSim(ctx, sim);
    }

    /**
     * Writes even when the value is unchanged; setLoseDeviceSim is the variant that avoids
     * redundant commits.
     */
    public static void saveLoseDeviceSim(Context ctx, String sim) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("findmeitu",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("lately_lose_device_sim", sim);
        editor.commit();
    }

    public static String getLoseDeviceSim(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("findmeitu",
                Context.MODE_PRIVATE);
        // Returns "" when nothing is stored or after clearLoseDeviceSim, which callers test with
        // TextUtils.isEmpty.
        return sharedPreferences.getString("lately_lose_device_sim", "");
    }

    public static void clearLoseDeviceSim(Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("findmeitu",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("lately_lose_device_sim");
        editor.commit();
    }

}
