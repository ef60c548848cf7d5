/*
 * Static helpers for a device-finding client. They cover device and firmware checks that read
 * system properties and Build fields, telephony and network queries, time and date strings built
 * from epoch seconds, view and text rendering, and a small preferences file. isMeituPhone combines
 * the guard-mode property, manufacturer, model list and region property. getTimeFromNow relies on
 * getLanguageToServer to choose its date pattern. changeApi rewrites the shared URL fields in
 * Constants, so any code reading them sees the new host only after that call. The "findmeitu"
 * preferences file holds both the location flag and the pre-API flag.
 */
package com.renvozo.mobile.findphone.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.renvozo.mobile.findphone.R;
import com.renvozo.mobile.findphone.cloud.utils.Constants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Utils {
    private static final String LOG_TAG = "Utils--->";
    public static final String PHONE_PATTERN = "^((13[0-9])|(15[^4,\\D])|(18[0-9])|(14[5,7])|(17[6-8]))\\d{8}$";
    public static final char SECRET_FLAG = '*';
    public final static String PROP_MEITU_BACKDROUNG_DATA_ENABLE = "persist.meitu.bgdata.enable";
    private final static String CH = "ch";
    public final static String IS_MEITU_BACKDROUNG_DATA_ENABLE = "1";
    public static final String PROP_IS_CH_VERSION = "persist.meitu.launch.region";
    private final static String PROP_IS_SUPPORT_GUARD_MODE = "persist.meitu.findmeitu.mode";

    // 判断是不是美图手机
    public static boolean isMeituPhone(Context context) {
        // The guard-mode property alone is enough: when it reads "1", the manufacturer, model and
        // region checks are skipped.
        if (getIsSupportGuardMode()) {
            return true;
        }
        // Otherwise all three checks must hold. isCHVersion is true when its region property is
        // unset, so an unset region never blocks the result.
        return isMeituManufaturer() && isSupportGuardMeituModel(context)
                && isCHVersion();
    }

    // 判断是否是支持的美图机型
    // 目前支持的Model:Meitu M4,Meitu V4,Meitu M4s
    private static boolean isSupportGuardMeituModel(Context context) {
        // These are exact, case-sensitive matches against the value from getDeviceMODEL. Any other
        // model string, including the names that method maps the raw codes to, gives false.
        return TextUtils.equals(getDeviceMODEL(context), "Meitu M4")
                || TextUtils.equals(getDeviceMODEL(context), "Meitu V4")
                || TextUtils.equals(getDeviceMODEL(context), "Meitu M4s");
    }

    // 获取当前机型
    public static String getDeviceMODEL(Context context) {
        // Three raw Build.MODEL codes are mapped to display names, and any other model is returned
        // unchanged. The context argument is not read.
        String MODEL = Build.MODEL;
        if (MODEL.equals("MP1503") || MODEL.equals("MP1504")) {
            MODEL = "Meitu M6";
        } else if (MODEL.equals("MP1512")) {
            MODEL = "Meitu M6s";
        }
        return MODEL;
    }

    public static int getBuildSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取手机号码
     *
     * @param context
     * @return
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Returns whatever the telephony service reports, with no fallback, unlike getIMEI.
        return telephonyManager.getLine1Number();
    }
    public static String getTimeInterval (Date date1 , Date date2,Context context) {
        StringBuffer result = new StringBuffer();
        // 毫秒转换为秒
        long d = (date2.getTime() - date1.getTime()) / 1000;
        int day = 0;
        int hour = 0;
        int minute = 0;
        int second = 0;
        // Each unit comes from truncating division of the one before. Example: d = 7500 gives
        // minute 125, hour 2, day 0, so the hour branch yields "2" followed by the hour-ago text.
        minute = (int) (d / 60);
        hour = minute / 60;
        day = hour / 24;
        // The first matching branch wins, so a nonzero day count hides the hours. d = 45 gives
        // minute 0 and falls through to the seconds branch, printing "45".
        if (day > 0 ) {
            result.append(day).append(context.getString(R.string.day_ago));
        } else if ( hour >= 1 && hour <=24 ){
            result.append(hour).append(context.getString(R.string.hour_ago));
        } else if (minute > 0 && minute <= 60){
            result = result.append(minute).append(context.getString(R.string.minute_ago));
        } else {
            second = (int) d;
            result.append(second).append(context.getString(R.string.second_ago));
        }

        return result.toString();
    }
    public static String getTimeInterval( long date,Context context) {
        StringBuffer result = new StringBuffer();
        // Here date is epoch seconds and is compared against the current time, also in seconds.
        // Branch selection then works exactly as in the two-date overload.
        long d = System.currentTimeMillis()/1000 - date;
        int day = 0;
        int hour = 0;
        int minute = 0;
        int second = 0;
        minute = (int) (d / 60);
        hour = minute / 60;
        day = hour / 24;
        if (day > 0 ) {
            result.append(day).append(context.getString(R.string.day_ago));
        } else if ( hour >= 1 && hour <=24 ){
            result.append(hour).append(context.getString(R.string.hour_ago));
        } else if (minute > 0 && minute <= 60){
            result = result.append(minute).append(context.getString(R.string.minute_ago));
        } else {
            second = (int) d;
            result.append(second).append(context.getString(R.string.second_ago));
        }

        return result.toString();
    }

    /**
     * 获取IMEI号
     *
     * @param context
     * @return
     */
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        // A null or empty device id is replaced by a fixed 15-digit string, so callers always
        // receive a non-empty value.
        if (TextUtils.isEmpty(imei)) {
            imei = "123456789012345";
        }
        return imei;
    }

    public static boolean isNetworkConnected(Context context) {
        // A null context, no active network, or an active network that is not available all yield
        // false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public static String getVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 时间戳change数据 格式是yyyy-MM-dd HH:mm:ss
     *
     * @param lastModify
     * @return
     */
    public static String changeTimestamp2Date(String lastModify) {
        String date = "";
        SimpleDateFormat fm2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 秒转时间格式转换
        try {
            // The input is epoch seconds as text. Multiplying by 1000 gives the milliseconds
            // SimpleDateFormat expects, formatted in the default time zone. Unparsable text leaves
            // the result empty.
            date = fm2.format(Long.parseLong(lastModify) * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static Bitmap getViewBitmap(View addViewContent) {

        addViewContent.setDrawingCacheEnabled(true);

        // Measuring with UNSPECIFIED lets the view take its own desired size even if it was never
        // attached or laid out. The layout call then applies that size so the drawing cache has
        // non-zero dimensions.
        addViewContent.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());

        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        // The cached bitmap is passed through Bitmap.createBitmap rather than returned directly.
        return Bitmap.createBitmap(cacheBitmap);
    }

    /**
     * 判断手机号吗是否合法
     *
     * @param num
     * @return :true 合法 :false 非法
     */
    public static boolean isMobileNO(String num) {
        // Only presence and a minimum length of six characters are checked; the characters
        // themselves and any format are not.
        if (TextUtils.isEmpty(num))
            return false;
        if (num.length() < 6)
            return false;
        return true;
    }

    /**
     * 判断是否是系统应用
     *
     * @param context
     * @return
     */
    public static boolean isSystemApp(Context context) {
        ApplicationInfo ai = context.getApplicationInfo();
        // True when the FLAG_SYSTEM bit is set in this application's flags.
        return (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * 判断当前设备是否为Meitu生产的
     *
     * @return
     */
    public static boolean isMeituManufaturer() {
        return TextUtils.equals(Build.MANUFACTURER, "Meitu");
    }

    /**
     * 是否支持手机丢失保护功能
     *
     * @return
     */
    public static boolean getIsSupportGuardMode() {
        // Defaults to "0" when the property is unset, so only an explicit "1" enables the mode.
        return TextUtils.equals(SystemProperties.get(PROP_IS_SUPPORT_GUARD_MODE, "0"), "1") ? true : false;
    }

    /**
     * 获取手机当前使用的国家和语言
     *
     * @return
     */
    public static String getCurrentCountry() {
        // Locale.toString gives forms such as "zh_CN" or "en", which getLanguageToServer searches
        // by substring.
        return Locale.getDefault().toString();
    }

    /**
     * 返回相同的国家和语言给服务端
     *
     * @param context
     * @return
     */
    public static String getLanguageToServer(Context context) {
        String language = "en";
        String country = Utils.getCurrentCountry();
        String[] counties = context.getResources().getStringArray(
                R.array.countyies);
        String[] languages = context.getResources().getStringArray(
                R.array.languages);
        // counties and languages are parallel arrays. The first country entry contained in the
        // locale string selects the language at the same index, so languages must be at least as
        // long as counties. With no match, the result stays "en".
        for (int i = 0; i < counties.length; i++) {
            if (country != null && country.contains(counties[i])) {
                language = languages[i];
                break;
            }

        }
        return language;
    }

    /**
     * 查询是否将后台数据关闭 true 表示开着，false 表示关着
     *
     * @return
     */
    public static boolean isBackgroundDataEnable() {
        String mBgDataProp = SystemProperties
                .get(Utils.PROP_MEITU_BACKDROUNG_DATA_ENABLE);
        // Only the exact value "1" counts as enabled; an unset property does not match.
        return TextUtils.equals(IS_MEITU_BACKDROUNG_DATA_ENABLE, mBgDataProp) ? true : false;
    }

    /**
     * 如果是true 表示ch版 false表示hk版本
     * @return
     */
    public static boolean isCHVersion() {
        // An unset region property defaults to CH and so counts as the ch build.
        String region = SystemProperties.get(PROP_IS_CH_VERSION, CH);
        return CH.equals(region);
    }

    /**
     * 保存用户位置服务是否开启，true是开启
     */
    public static void saveIsOpenLocationPermission(Context context, boolean isOpenLocation) {
        // This shares the "findmeitu" preferences file with the pre-API flag. commit writes
        // synchronously, and its success result is ignored.
        SharedPreferences s = context.getSharedPreferences("findmeitu", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = s.edit();
        e.putBoolean("is_location_permission_opened", isOpenLocation);
        e.commit();

    }

    /**
     * 返回用户位置服务是否开启
     *
     * @param context
     * @return
     */
    public static boolean isOpenLocationPermission(Context context) {
        SharedPreferences s = context.getSharedPreferences("findmeitu",
                Context.MODE_PRIVATE);
        // Defaults to true when nothing was saved, so removeOpenLocationPermission in effect
        // restores the enabled state.
        return s.getBoolean("is_location_permission_opened", true);
    }

    /**
     * 删除位置服务是否开启
     *
     * @param context
     */
    public static void removeOpenLocationPermission(Context context) {
        SharedPreferences s = context.getSharedPreferences("findmeitu",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor e = s.edit();
        e.remove("is_location_permission_opened");
        e.commit();
    }

    public static String secretPhoneNum(String num) {
        StringBuffer buffer = new StringBuffer();
        // Masking happens only when isMobileNO accepts the input. Otherwise the original string,
        // possibly null or empty, is returned unchanged.
        if (Utils.isMobileNO(num)) {
            char phone_char[] = new char[4];
            for (int i = 0; i < 4; i++) {
                phone_char[i] = SECRET_FLAG;
            }
            // Keeps the first three and last four characters around four mask characters, so
            // "12345678901" becomes "123****8901". For a six-character input the kept parts
            // overlap, giving eleven characters.
            buffer.append(num.subSequence(0, 3));
            buffer.append(phone_char);
            buffer.append(num.substring(num.length() - 4, num.length()));
            num = buffer.toString();
        }
        return num;
    }
    public static String getTimeFromNow( long date_1, Context context){
        // The argument is epoch seconds, while Date expects milliseconds.
        Date date =new Date(date_1*1000);
        Date now = new Date();
        // Future times, and past times in a different calendar year, both get the full
        // year-month-day pattern.
        if (now.before(date)) {
            DateFormat df = new SimpleDateFormat("yyyy-M-dd HH:mm");
            String time = df.format(date);

            return time;
        } else {
            if(date.getYear()!=now.getYear()){
                DateFormat df = new SimpleDateFormat("yyyy-M-dd HH:mm");
                return df.format(date);
            } else {
                // Within the same year and month, a day difference of 0 gives the today label plus
                // HH:mm and a difference of 1 gives the yesterday label. Larger differences use
                // the month-day pattern.
                if(date.getMonth()==now.getMonth()){
                    if(now.getDate()-date.getDate()==0){
                        DateFormat df = new SimpleDateFormat("HH:mm");
                        String time = df.format(date);
                        time = context.getString(R.string.today) + time;
                        return time;
                    } else if(now.getDate()-date.getDate()==1){
                        DateFormat df = new SimpleDateFormat("HH:mm");
                        String time = df.format(date);
                        time = context.getString(R.string.yesterday) + time;
                        return time;
                    } else {
			                  String time;
                        DateFormat df;
                        // If the language chosen by getLanguageToServer equals the first entry of
                        // the languages array, a numeric month-day pattern is used. Otherwise the
                        // month and day labels from resources are inserted into the pattern.
                        if(TextUtils.equals(Utils.getLanguageToServer(context), context.getResources().getStringArray(
                                R.array.languages)[0])){

                            df = new SimpleDateFormat("M-dd  HH:mm");
                        }else {
                            df = new SimpleDateFormat("M" +context.getString(R.string.month)+"dd"+context.getString(R.string.day)+ "  HH:mm");

                        }
                        time = df.format(date);
                        return time;

                    }
                } else{

                    // A different month in the same year uses the same pattern choice as the
                    // older-day case. So the day before, across a month boundary, shows a date
                    // rather than the yesterday label.
                    DateFormat df;
                    String time;
                    if(TextUtils.equals(Utils.getLanguageToServer(context), context.getResources().getStringArray(
                            R.array.languages)[0])){

                        df = new SimpleDateFormat("M-dd  HH:mm");
                    }else {
                        df = new SimpleDateFormat("M" +context.getString(R.string.month)+"dd"+context.getString(R.string.day)+ "  HH:mm");

                    }
                    time = df.format(date);
                    return time;

                }
            }

        }

    }
  public static boolean getIsSimReady(Context context) {
    boolean go_next = false;
    try{
      TelephonyManager mgr = (TelephonyManager) context
              .getSystemService(Context.TELEPHONY_SERVICE);
      // A non-empty network operator string is taken as a ready SIM. An empty string, or any
      // exception from the service lookup, gives false.
      String name = mgr.getNetworkOperator();
      if (!TextUtils.isEmpty(name)) {
        go_next = true;
      }
    }catch(Exception e) {
      e.printStackTrace();

    }

    return go_next;
  }
    public static SpannableStringBuilder highLight (String text, String target,int color) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        CharacterStyle span = null;
        // target is compiled as a regular expression, so special characters in it are interpreted;
        // an invalid pattern throws PatternSyntaxException.
        Pattern p = Pattern.compile(target);
        Matcher m = p.matcher(text);
        // Each match gets its own new span. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at
        // a match's edges uncolored.
        while (m.find()) {
            span = new ForegroundColorSpan(color);
            spannable.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
    public static boolean getIsPreApi () {

        // True only when the stored value is exactly the string "true". This reads a different
        // store from getIsPreApiFromSettings.
        return TextUtils
                .equals(FindMeituFileUtils
                                .getKeyValue("is_pre_api"),
                        "true") ? true : false;
    }

    /**
     * Rebuilds every endpoint field in Constants from one base host chosen by the flag. Code that
     * read those fields before this call still holds the previous values.
     */
    public static void changeApi (boolean isPreApi){
        Log.d("FindMeiutPhone changeApi() isPreApi="+isPreApi);
        String preApi = "https://api.cloud-service.example";
        if (isPreApi) {
            preApi = "http://preapi.cloud-service.example";
        }
        Constants.URL_REGISTER = preApi+"/users/register.json";
        Constants.URL_CAPTCHA_CODE = preApi+"/users/send_verify_code_to_phone.json";
        Constants.URI_LOGIN = preApi+"/users/login.json";
        Constants.URI_RESET_PASSWORD = preApi+"/users/reset_password.json";
        Constants.URI_CLOSE_FIND_MEITU = preApi+"/find/master/close.json";
        Constants.URI_OPEN_FIND_MEITU = preApi+"/find/master/open.json";
        Constants.URI_SEND_CMD = preApi+"/find/slave/send_cmd.json";
        Constants.URI_CLEAN_CLOUD_DATA = preApi+"/usercenters/cleanup_cloud_data.json";
        Constants.URI_GET_STATE = preApi+"/find/slave/list_status.json";
        Constants.URI_GET_USER_CENTERS_INFO = preApi+"/usercenters/show.json";
        Constants.URI_UNBIND_CLIENTID = preApi+"/find/push/unregister.json";
        Constants.URI_UPDATE_CLIENTID = preApi+"/find/push/refresh.json";
        Constants.URI_FORCE_OPEN = preApi+"/find/master/force_open.json";
        Constants.URI_CHECK_GUARD_STATES = preApi+"/find/slave/have_phone_open.json";
        Constants.URI_CHECK_VERSION_STATES = preApi+"/find/common/version.json";
        Constants.URI_GET_GRAPH_AUTH_CODE = preApi+"/users/appcaptcha.html";
        Constants.URI_IS_PASSWORD_CORRECT = preApi+"/usercenters/verify_password.json";
        Constants.URI_LIST_OPENED_MASTER_DEVICES = preApi+"/find/slave/list_opened_master_devices.json";
    }

    public static void setIsPreApiToSettings(Context context, boolean isPreapi){
        SharedPreferences s = context.getSharedPreferences("findmeitu", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = s.edit();
        e.putBoolean("is_pre_api", isPreapi);
        e.commit();
    }

    public static boolean getIsPreApiFromSettings(Context context){
        SharedPreferences s = context.getSharedPreferences("findmeitu", Context.MODE_PRIVATE);
        // Defaults to false when the key has never been written.
        return s.getBoolean("is_pre_api", false);
    }
}
