/*
 * Holds the shared string keys, integer flags and fixed values that the other classes use, so that
 * code writing and reading SharedPreferences entries, intent extras, broadcast commands and push
 * payloads agrees on the exact text. Preference keys are meant for the store named by CONFIG_NAME.
 * The CMD_ values are short command words such as lock, alarm and cleanup, and most have a
 * matching undo_ form. The ACTION_ strings name intents for starting and stopping a push service.
 * Model and manufacturer strings give callers fixed text to compare, and FINDMEITU_FLAG_FILENAME
 * is an absolute file path.
 */
package com.renvozo.mobile.findphone.utils;

import android.os.Build;

/**
 * Every member is public static final. All of them are compile-time String or int constants, which
 * Java inlines into callers, except MEITU_MODEL. That field reads Build.DEVICE when the class is
 * first initialized, so it reflects the device it runs on.
 */
public final class Constant {
	
    /** SharedPreferences 存储的 name */
    public static final String CONFIG_NAME="findmeitu";
    
    /**SharedPreferences 存储的 key */
    public static final String PREFERENCE__ACCESS_TOKEN="access_token";
    /**
     * Has the same string as PARAM_IS_UID below, so the two names address one entry wherever both
     * are used against the same preferences or bundle.
     */
    public static final String PREFERENCE__ACCESS_UID="uid";
    /**
     * Differs from PREFERENCE__ACCESS_TOKEN only by the _key suffix. The two are separate entries,
     * so pick the constant deliberately rather than by the similar value.
     */
    public static final String PREFERENCE__ACCESS_TOKEN_KEY="access_token_key";
    public static final String PREFERENCE__ACCESS_USER_NAME="access_user_name_key";
	
    //当前手机的登记信息登记在哪一台美图设备上[登记信息包括有登记美图设备，sim卡,登记时间，登记者的uid,登录用户名，登录人密码]
    //即：PREFERENCE_FIND_DEVICE_ACCOUNT + device serial number  这个是正在find手机的用户名
    public static final String PREFERENCE_FIND_DEVICE_ACCOUNT="find_device_account";
    /**
     * These field keys are fixed literals that share the find_device_account_ prefix. Unlike the
     * per-device key described above, none of them has a serial number appended here.
     */
    public static final String PREFERENCE_FIND_DEVICE_ACCOUNT_LOGIN_TIME="find_device_account_login_time";
    public static final String PREFERENCE_FIND_DEVICE_ACCOUNT_UID="find_device_account_uid";
    public static final String PREFERENCE_FIND_DEVICE_ACCOUNT_USER_NAME="find_device_account_user_name";
    public static final String PREFERENCE_FIND_DEVICE_ACCOUNT_PASSWORD="find_device_account_password";
    public static final String PREFERENCE_FIND_DEVICE_ACCOUNT_ACCESS_TOKEN="find_device_account_access_token";
    public static final String PREFERENCE_FIND_DEVICE_ACCOUNT_IS_ONLINE="find_device_account_is_online";
    
    //music state key
    public static final String PREFERENCE_IS_ALARMING="is_alarming";
	
    /**
     *   KEY_LAST_SHOW_LOSE_INFO_TIMESTAMP 丢失设备信息界面选择不再提示时的时间戳
     *   PREFERENCE_LATELY_LOSE_DEVICE_SIM 保存最后一次丢失的sim卡信息
     */
    public static final String KEY_LAST_SHOW_LOSE_INFO_TIMESTAMP="last_show_lose_info_timestamp";
    public static final String PREFERENCE_LATELY_LOSE_DEVICE_SIM="lately_lose_device_sim";
    
	/**
	 * Saved data is found by these string values, not by the constant names. Renaming a constant
	 * is harmless, but changing a value leaves coordinates saved earlier unreachable.
	 */
	public static final String PREFERENCE_FIND_DEVICE_ACCOUNT_CURRENT_LATITUDE="find_device_account_current_latitude";
	public static final String PREFERENCE_FIND_DEVICE_ACCOUNT_CURRENT_LONGITTUDE="find_device_account_current_longitude";
	public static final String PREFERENCE_FIND_DEVICE_ACCOUNT_LAST_LATITUDE="find_device_account_last_latitude";
	public static final String PREFERENCE_FIND_DEVICE_ACCOUNT_LAST_LONGITTUDE="find_device_account_last_longitude";
    
    /**
     * 美图手机的制造商
     */
    public static final String MEITU_MANUFACTURER = "Meitu";  
    
    /**
     * 搜索手机的登录类型
     */
    public static final int FLAG_FIND_ACCOUNT_LOGIN = 1;
    
    /**
     * 守护手机（搜索手机其他用户）的登录类型
     */
    public static final int FLAG_GUARD_ACCOUNT_OTHER_USER_LOGIN = 3;
    
    /**
     * This is a string key. The FLAG_ login-type values above are ints (1 and 3) and are not keys
     * themselves.
     */
    public static final String FLAG_ACCOUT_FALG = "account_flag";
    
    /**
     * 某个设备是否允许开启当前手机的搜索功能字段
     */
    public static final String PARAM_IS_FIND_METTU_OPEN = "is_exist_open_find_phone_device";
    
    /**
     * 当前设备是否允许开启搜索功能的字段
     */
    public static final String PARAM_IS_CURRENT_DEVICE_FIND_METTU_OPEN = "current_device_is_open_find_phone"; 
    
    /**
     * 丢失设备类型的字段
     */
    public static final String LOSE_PHONE_TYPE = "lose_phone_type";

    /**
     * 获取正在搜索手机的UID关键字
     */
    public static final String PARAM_IS_UID = "uid";
    
    /**
     * 保存当前搜索手机是否是主设备
     */
    public static final String CURRENT_DEVICE_IS_MASTER = "current_device_is_master";
    
    /**
     * 主设备推送的关键字
     */
    public static final String PUSH_TO_MASTER = "master";
    
    /**
     * 从设备推送的关键字
     */
    public static final String PUSH_TO_SLAVE = "slave";
    
    /**
     * 广播的Intent的CMD关键字
     */
    public static final String CMD = "CMD";
    
    /**
     * 开启守护关键字
     */
    public static final String START_PUSH = "start_push";
    
    /**
     * 当前账户是否处于守护状态
     */
    public static final String IS_GUARD_OPENED = "is_guard_opened";
    
    /**
     * 停止守护关键字
     */
    public static final String STOP_PUSH = "stop_push";
    
    /**
     * 是否有主设备的登录
     */
    public static final String IS_EXIST_MASTER_DEVICE = "is_exist_master_device";
    
    /**
     * 保存当前搜索设备的id
     */
    public static final String PREFERENCE_CURRENT_FIND_DEVICE_ID = "current_find_device_id";
    
    /**
     * 开始推送
     */
    public final static String ACTION_START_GETUI_SERVICE = "android.intent.action.ACTION_MEITU_START_GETUI_SERVICE";
    
    
    /**
     * 停止推送
     */
    public final static String ACTION_STOP_GETUI_SERVICE = "android.intent.action.ACTION_MEITU_STOP_GETUI_SERVICE";
    
    /**
     * 获取cid
     */
    public static final String CLIENT_ID = "client_id";
    
    /**
     * 定位手机的关键字
     */
    public static final String CMD_GET_POSITION = "get_position";
    
    /*
    * 锁定
    */
    public static final String CMD_LOCK="lock";
    
    /**
     * 解除锁定
     */
    public static final String CMD_UNDO_LOCK="undo_lock";
    
    /**
     * 手机响铃
     */
    public static final String CMD_ALARM="alarm";
    
    /**
     * 解除响铃
     */
    public static final String CMD_UNDO_ALARM="undo_alarm";
    
    /**
     * 清除数据
     */
    public static final String CMD_CLEANUP="cleanup";
    
    /**
     * 速度守护开启关闭状态
     */
    public static final String CMD_SPEED_GETUI_STATE = "speed_getui_state";
    
    /**
     * 手机是否处于锁定状态
     */
    public static final String PREFERENCE_IS_LOCKED="is_locked";
    
    /**
     * 美图手机的品牌型号常量Meitu M4
     */
    public static final String MEITU_MODEL_M4="Meitu M4";
    
    /**
     * 美图手机的品牌型号常量Meitu M4s
     */
    public static final String MEITU_MODEL_M4S="Meitu M4s";
    
    /**
     * 美图手机的品牌型号常量Meitu V4
     */
    public static final String MEITU_MODEL_V4="Meitu V4";

	/**
	 * 是否编辑定位权限
	 */
	public final static String KEY_IS_LOCATION_PERMISSION_OPENED = "is_location_permission_opened";
    
	/**
	 * 守护状态变化
	 */
	public final static String KEY_IS_GUARD_STATE_CHANGE = "is_guard_state_change";
    
    /**
     * 编辑权限是否提示框
     */
    public final static String KEY_IF_SHOW_PERMISSION_ALERT="if_show_permission_alert";
    
    /**
     * 编辑权限是否显示不在提示
     */
    public final static String KEY_IS_SHOW_NOT_TIPS = "is_show_not_tips";
    
    /**
     * 短信设置丢失数据的key值   [字符：kqbzsblj]
     */
    public final static String SMS_CMD_ENABLE_LOSE_DEVICE_DATA="kqbzsblj";
    
    /**
     * 老API匹配关键字
     */
    public static final String KEY_IS_PRE_API = "is_pre_api";
    
    /**
     * Its value equals the first two segments of this class's own package name.
     */
    public static final String MEITU_ACCOUNT_TYPE = "com.renvozo";
    
    /**
     * 找回美图标志文件
     */
    public final static String FINDMEITU_FLAG_FILENAME = "/data/nvram/APCFG/APRDCL/Find_Meitu_Flag";
    
    /**
     * 设备型号（Build.DEVICE）
     */
    public static final String MEITU_MODEL = Build.DEVICE;
}
