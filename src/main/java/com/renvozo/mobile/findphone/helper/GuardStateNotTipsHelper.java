/*
 * Reads and writes one integer flag, "is_show_not_tips", in the "findmeitu" preferences file. It
 * records whether a "don't remind me" dialog should be shown. An unset flag means show.
 */
package com.renvozo.mobile.findphone.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class GuardStateNotTipsHelper {
    
    //不进行提示对话框
    private static final int NOT_SHOW_NOT_TIPS_ALERT = 0;
    //显示不进行提示对话框
    private static final int SHOW_NOT_TIPS_ALERT = 1;
    
    public static boolean isShowNotTipsDialog(Context context) {
        int ifShowPermission = context.getSharedPreferences("findmeitu", Context.MODE_PRIVATE)
                .getInt("is_show_not_tips", SHOW_NOT_TIPS_ALERT);

        // Equivalent to "value != 0": an unset key gives 1 and so true, and any stored value other
        // than 0, such as 2, also gives true.
        return ifShowPermission == 1 ? true : (ifShowPermission != 0);
    }
    
    /**
     * 设置不进行提示的标志
     */
    public static void setIsShowNotTipsAlert(Context context,boolean isShow) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "findmeitu", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(isShow){
            editor.putInt("is_show_not_tips", SHOW_NOT_TIPS_ALERT);
        }else{
            editor.putInt("is_show_not_tips", NOT_SHOW_NOT_TIPS_ALERT);
        }
        
        editor.commit();
    }

}
