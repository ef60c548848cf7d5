/*
 * Reads and writes one integer flag, "if_show_permission_alert", in the "findmeitu" preferences
 * file. It decides whether a maximum-permission dialog is shown. An unset flag means show, and
 * resetting stores "don't show".
 */
package com.renvozo.mobile.findphone.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PermissionHelper {
    
    //不显示赋予最大权限弹框
    private static final int NOT_SHOW_PERMISSION_SLERT = 0;
    //显示赋予最大权限弹框
    private static final int SHOW_PERMISSION_SLERT = 1;

    public static boolean ifShowPermissionDialog(Context context) {
        int ifShowPermission = context.getSharedPreferences("findmeitu", Context.MODE_PRIVATE)
                .getInt("if_show_permission_alert", SHOW_PERMISSION_SLERT);
        //根据目前的标志查看是否需要显示弹框
        if( ifShowPermission == 1){
            return true;
        } else if (ifShowPermission == 0) {
            return false;
        }
        return false;
    }
    
    /**
     * 重新设置显示弹框的标志
     */
    public static void resetShowPermissionFlag(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "findmeitu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writes 0, so every later ifShowPermissionDialog call returns false until something
        // stores 1 again.
        editor.putInt("if_show_permission_alert", NOT_SHOW_PERMISSION_SLERT);
        editor.commit();
    }
    

}
