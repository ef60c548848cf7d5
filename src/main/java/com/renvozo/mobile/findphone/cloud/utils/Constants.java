/*
 * Shared constants for the find-phone cloud client: the server host and endpoint paths, request
 * parameter names, response and push JSON keys, intent actions and extras, account and token
 * types, and server error codes. Each URL_ and URI_ field is the host joined with a METHOD_ path
 * when the class initialises. SysHelper uses ACCOUNT_TYPE to find the account and EXTRA_ACCOUNT in
 * its broadcasts. It uses ACTION_QUERY_ACTIVATION with EXTRA_RESET_COUNT to start the activation
 * service.
 */
package com.renvozo.mobile.findphone.cloud.utils;

/**
 * Many values here repeat across groups, for example "is_master", "device_name" and "com.renvozo",
 * so tell keys apart by their constant, not their string.
 */
public class Constants {

    /**
     * A static final boolean is a compile-time constant, so code it guards in other classes is
     * fixed when those classes are compiled.
     */
    public static final boolean DEBUG = true;

    /**
     * A full literal, not built from MEITUCLOUD_HOST.
     */
    public static final String MEITUCLOUD_ABOUT_URL = "http://www.phonemaker.example";

    /**
     * Base for every URL_ and URI_ field below except URL_RESEND_EMAIL, which is its own literal.
     * It has no trailing slash because each METHOD_ path starts with one.
     */
    public static final String MEITUCLOUD_HOST =  "https://api.findcloud.example";
    /**
     * No field in this class is built from this host; all the derived URLs below start from
     * MEITUCLOUD_HOST.
     */
    public static final String PRE_MEITUCLOUD_HOST = "http://preapi.findcloud.example";

    /**
     * Written out in full and final, so it keeps its own literal even if the non-final derived URL
     * fields are reassigned.
     */
    public static final String URL_RESEND_EMAIL = "https://api.findcloud.example/users/sendActivateMessage.php";

    /**
     * Compile-time string constants are copied into each class that uses them, so changing these
     * values means recompiling those classes too.
     */
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    public static final String CLIENT_VERSION = "1.0";
    public static final String SERVICE_ID_FIND_DEVICE = "meitucloud";

    /**
     * Registration keys use a reg_ prefix and profile keys an acc_ prefix, yet ACCOUNT_REG_EMAIL
     * still shares the text reg_email with REG_TYPE_EMAIL further down.
     */
    public static final String ACCOUNT_REG_TYPE = "reg_type";
    public static final String ACCOUNT_REG_EMAIL = "reg_email";
    public static final String ACCOUNT_REG_PHONE = "reg_phone";
    public static final String ACCOUNT_REG_PWD = "reg_pwd";
    public static final String ACCOUNT_USER_NAME = "acc_user_name";
    public static final String ACCOUNT_NICK_NAME = "acc_nick_name";
    public static final String ACCOUNT_USER_EMAIL = "acc_user_email";
    public static final String ACCOUNT_USER_PHONE = "acc_user_phone";
    public static final String ACCOUNT_AVATAR_URL = "acc_avatar_url";
    public static final String ACCOUNT_AVATAR_FILE_NAME = "acc_avatar_file_name";

    /*string params--start*/
    public static final String PARAM_GRANT_TYPE = "grant_type";
    /**
     * These hold field names, not values.
     */
    public static final String PARAM_CLIENTID = "client_id";
    public static final String PARAM_SECRET = "client_secret";
    public static final String PARAM_USERNAME = "username";
    public static final String PARAM_PASSWORD = "password";
    public static final String PARAM_ACCESS_TOKEN = "access_token";
    /**
     * The text is just type, unlike ACCOUNT_REG_TYPE, which is reg_type.
     */
    public static final String PARAM_REGISTER_TYPE = "type";
    public static final String PARAM_CAPTCHA_CODE = "captcha_code";
    public static final String PARAM_PHONE = "phone";
    public static final String PARAM_VERIFY_CODE = "verify_code";
    public static final String PARAM_VERSION = "version";
    public static final String PARAM_CONTACT_PHONE = "contact_phone";
    public static final String PARAM_DEVICE_NAME = "device_name";
    public static final String PARAM_CMD = "cmd";
    public static final String PARAM_DEVICE_TOKEN = "device_token";
    public static final String PARAM_FIND_PHONE = "find_phone";
    /**
     * The text device_id is the same as RESP_LIST_DEVICE_ID.
     */
    public static final String PARAM_DEVICE = "device_id";
    public static final String PARAM_SIM_PHONE = "sim_phone";
    public static final String PARAM_LANGUAGE = "language";
    public static final String PARAM_VERIFY_UID = "verify_uid";
    public static final String PARAM_AUTHTOKEN_TYPE = "authtokenType";
    public static final String PARAM_CONFIRMCREDENTIALS = "confirmCredentials";
    public static final String PARAM_FROM = "from";
    public static final String PARAM_SIZE = "size";
    public static final String PARAM_IS_CURRENT_DEVICE_FIND_METTU_OPEN = "current_device_is_open_find_phone";
    public static final String PARAM_IS_MEITU_PHONE = "is_meitu_phone";
    /**
     * Same text as PARAM_IS_MASTER a few lines below, so either constant yields the is_master
     * field.
     */
    public static final String PARAM_LOGIN_IS_MASTER = "is_master";
    public static final String PARAM_SLAVE_DEVICE_TOKEN = "slave_device_token";
    public static final String PARAM_ASSIGN_MASTER_DEVICE_ID = "assign_master_device_id";

    /**
     * Its text differs from RESP_EXIST_MASTER_DEVICE, so a value stored under one key is not found
     * under the other.
     */
    public static final String PARAM_IS_EXIST_MASTER = "is_exist_open_find_phone_device";
    public static final String PARAM_IS_MASTER = "is_master";

    /**
     * These RESP_ keys sit inside the string-params block but are named for response fields.
     */
    public static final String RESP_CURRENT_DEVICE_IS_MASTER = "current_device_is_master";
    public static final String RESP_EXIST_MASTER_DEVICE = "is_exist_master_device";
    public static final String RESP_IS_EXIST_ASSIGN_MASTER = "is_exist_assign_master";
    public static final String RESP_IS_UP_TO_DATE = "is_up_to_date";
    /*string params--end*/

    public static final String ACTION_REG = "com.renvozo.mobile.mtsf.action.MEITU_ACCOUNT_REG";
    /**
     * All actions share one namespaced prefix. SysHelper.startRollRegStatus starts
     * ACTION_QUERY_ACTIVATION as a service within this app's own package.
     */
    public static final String ACTION_LOGIN = "com.renvozo.mobile.mtsf.action.MEITU_ACCOUNT_LOGIN";
    public static final String ACTION_QUERY_USER_INFO = "com.renvozo.mobile.mtsf.action.QUERY_USER_INFO";
    public static final String ACTION_WELCOME = "com.renvozo.mobile.mtsf.action.MEITU_ACCOUNT_WELCOME";
    public static final String ACTION_QUERY_ACTIVATION = "com.renvozo.mobile.mtsf.action.MEITU_QUERY_ACTIVATION";
    public static final String ACTION_ACCOUNT_ACTIVATED = "com.renvozo.mobile.mtsf.action.MEITU_ACCOUNT_ACTIVATED";
    public static final String ACTION_ACCOUNT_REG_FAILED = "com.renvozo.mobile.mtsf.action.MEITU_ACCOUNT_REG_FAILED";

    /**
     * Intent extra keys, mostly prefixed extra_. EXTRA_ACCOUNT carries the Account in both
     * broadcasts that SysHelper sends when it adds an account.
     */
    public static final String EXTRA_USER_NAME = "extra_username";
    public static final String EXTRA_ACCOUNT = "extra_account";
    public static final String EXTRA_ERROR = "extra_error";
    public static final String EXTRA_CALLBACK = "extra_callback";
    /**
     * SysHelper.startRollRegStatus puts this as the boolean true.
     */
    public static final String EXTRA_RESET_COUNT = "extra_reset_count";
    public static final String EXTRA_CLEAR_WHEN_RESET="extra_clear_when_reset";
    public static final String EXTRA_CAPTCHA_URL = "extra_captcha_url";
    public static final String EXTRA_FIND_DEVICE_ENABLED = "extra_find_device_enabled";
    public static final String EXTRA_FIND_DEVICE_TOKEN = "extra_find_my_device_token";
    public static final String EXTRA_SIGN = "extra_sign";
    public static final String EXTRA_QS = "extra_qs";
    public static final String EXTRA_SERVICE_URL = "extra_service_url";
    public static final String EXTRA_MEITUCLOUD_STATUS_INFO_QUOTA = "extra_meitucloud_status_info_quota";
    public static final String EXTRA_STEP1_TOKEN = "extra_step1_token";

    /**
     * Unlike the other extras, its text starts with flag_ rather than extra_.
     */
    public static final String EXTRA_FROM_BACK_NAVIGATION = "flag_from_back_nav";

    /**
     * The FROM_ values are lowercase words joined by underscores. EXTRA_VERIFY_ONLY is an extra
     * key grouped with them, not a FROM_ value.
     */
    public static final String FROM_LOGOUT = "logout";
    public static final String FROM_UNLOCK = "unlock";
    public static final String FROM_CLEAR_DATA = "clear_data";
    public static final String FROM_CLOSE_PHONE = "close_phone";
    public static final String EXTRA_VERIFY_ONLY = "verify_only";

    /*meitu service methods-start*/
    public static final String METHOD_REGISTER = "/users/register.json";
    public static final String METHOD_CAPTCHA_CODE = "/users/send_verify_code_to_phone.json";
    public static final String METHOD_UNBIND_CLIENTID = "/find/push/unregister.json";
    public static final String METHOD_UPDATE_CLIENTID = "/find/push/refresh.json";
    public static final String METHOD_CLOSE_FIND_MEITU = "/find/master/close.json";
    public static final String METHOD_OPEN_FIND_MEITU = "/find/master/open.json";
    /**
     * The only path here ending in .html; all the others end in .json.
     */
    public static final String METHOD_GET_GRAPH_AUTH_CODE = "/users/appcaptcha.html";
    public static final String METHOD_SEND_CMD = "/find/slave/send_cmd.json";
    public static final String METHOD_CLEAN_CLOUD_DATA = "/usercenters/cleanup_cloud_data.json";
    public static final String METHOD_GET_STATE = "/find/slave/list_status.json";
    public static final String METHOD_GET_USER_CENTERS_INFO = "/usercenters/show.json";
    public static final String METHOD_FORCE_OPEN = "/find/master/force_open.json";
    public static final String METHOD_CHECK_GUARD_STATES = "/find/slave/have_phone_open.json";
    public static final String METHOD_CHECK_VERSION_STATES = "/find/common/version.json";
    public static final String METHOD_IS_PASSWORD_CORRECT = "/usercenters/verify_password.json";
    public static final String METHOD_LOGIN = "/users/login.json";
    public static final String METHOD_RESET_PASSWORD = "/users/reset_password.json";
    public static final String METHOD_LIST_OPENED_MASTER_DEVICES = "/find/slave/list_opened_master_devices.json";

    /**
     * These are not final, unlike the hosts and METHOD_ paths, so they can be reassigned at
     * runtime. Each starts as MEITUCLOUD_HOST plus its matching METHOD_ path, computed once when
     * the class initialises. The URL_ and URI_ prefixes name the same kind of value.
     */
    public static String URL_REGISTER = MEITUCLOUD_HOST + METHOD_REGISTER;
    public static String URL_CAPTCHA_CODE = MEITUCLOUD_HOST + METHOD_CAPTCHA_CODE;
    public static String URI_LOGIN = MEITUCLOUD_HOST + METHOD_LOGIN;
    public static String URI_RESET_PASSWORD = MEITUCLOUD_HOST + METHOD_RESET_PASSWORD;
    public static String URI_CLOSE_FIND_MEITU = MEITUCLOUD_HOST + METHOD_CLOSE_FIND_MEITU;
    public static String URI_OPEN_FIND_MEITU = MEITUCLOUD_HOST + METHOD_OPEN_FIND_MEITU;
    public static String URI_SEND_CMD = MEITUCLOUD_HOST + METHOD_SEND_CMD;
    public static String URI_CLEAN_CLOUD_DATA = MEITUCLOUD_HOST + METHOD_CLEAN_CLOUD_DATA;
    public static String URI_GET_STATE = MEITUCLOUD_HOST + METHOD_GET_STATE;
    public static String URI_GET_USER_CENTERS_INFO = MEITUCLOUD_HOST + METHOD_GET_USER_CENTERS_INFO;
    public static String URI_UNBIND_CLIENTID = MEITUCLOUD_HOST + METHOD_UNBIND_CLIENTID;
    public static String URI_UPDATE_CLIENTID = MEITUCLOUD_HOST + METHOD_UPDATE_CLIENTID;
    public static String URI_FORCE_OPEN = MEITUCLOUD_HOST + METHOD_FORCE_OPEN;
    public static String URI_CHECK_GUARD_STATES = MEITUCLOUD_HOST + METHOD_CHECK_GUARD_STATES;
    public static String URI_CHECK_VERSION_STATES = MEITUCLOUD_HOST + METHOD_CHECK_VERSION_STATES;
    public static String URI_GET_GRAPH_AUTH_CODE = MEITUCLOUD_HOST + METHOD_GET_GRAPH_AUTH_CODE;
    public static String URI_IS_PASSWORD_CORRECT = MEITUCLOUD_HOST + METHOD_IS_PASSWORD_CORRECT;
    public static String URI_LIST_OPENED_MASTER_DEVICES = MEITUCLOUD_HOST + METHOD_LIST_OPENED_MASTER_DEVICES;

    /* meitu service methods-end*/


    public static final String AUTHTOKEN_TYPE_PASSPORT = "passport";
    /**
     * Same text as ACCOUNT_TYPE, so the token type and the account type compare equal as strings.
     */
    public static final String AUTHTOKEN_TYPE_PASSWORD = "com.renvozo";

    /**
     * SysHelper passes this to AccountManager.getAccountsByType and uses the first match.
     */
    public static final String ACCOUNT_TYPE = "com.renvozo";

    /**
     * Resolves to "com.renvozo.unactivated", a separate account type, so lookups by ACCOUNT_TYPE do
     * not see it.
     */
    public static final String ACCOUNT_TYPE_UNACTIVATED = ACCOUNT_TYPE + ".unactivated";

    /**
     * GRANT_TYPE_PASSWORD has the same text as PARAM_PASSWORD.
     */
    public static final String GRANT_TYPE_PASSWORD = "password";
    public static final String GRANT_TYPE_CONNECT = "connect";

    /**
     * REG_TYPE_EMAIL shares reg_email with ACCOUNT_REG_EMAIL.
     */
    public static final String REG_TYPE_REGISTER = "register";
    public static final String REG_TYPE_RESET_PASSWD = "reset_password";
    public static final String REG_TYPE_PHONE_NUMBER = "reg_sms";
    public static final String REG_TYPE_EMAIL = "reg_email";

    /*error codes from server-start*/
    public static final String ERROR_NEED_GRACH_AUTH_CODE = "20124";
    public static final String ERROR_NEED_GRACH_AUTH_CODE_FOR_SPITE = "20126";
    public static final String ERROR_ACCESSTOKEN_NOT_EXIST="10109";//accessToken不存在
    public static final String ERROR_ACCESSTOKEN_TIME_OUT="10110";//accessToken过期

    public static final String error_code_20203 = "20203";
    /*error codes from server-end*/

    /*response keys-start*/
    public static final String KEY_RESULT = "result";
    public static final String KEY_DATA = "data";

    /**
     * RESP_USER_PHONE shares the text phone with PARAM_PHONE.
     */
    public static final String RESP_USER_ID = "id";
    public static final String RESP_USER_NAME = "name";
    public static final String RESP_USER_SCREEN_NAME = "screen_name";
    public static final String RESP_USER_EMAIL = "email";
    public static final String RESP_USER_PHONE = "phone";
    public static final String RESP_USER_USED_STORAGE="used_storage";
    public static final String RESP_USER_TOTAL_STORAGE="total_storage";
    public static final String RESP_USER_GENDER="gender";
    public static final String RESP_USER_AVATAR="avatar";

    public static final String RESP_CAPTION = "caption";
    public static final String RESP_DESCRIPTION = "description";

    /**
     * Keys inside a status entry. RESP_STATUS_DEVICE_NAME and RESP_STATUS_SIM_PHONE have the same
     * text as PARAM_DEVICE_NAME and PARAM_SIM_PHONE.
     */
    public static final String RESP_STATUS_ID = "status_id";
    public static final String RESP_STATUS_DEVICE_NAME = "device_name";
    public static final String RESP_STATUS_SIM_PHONE = "sim_phone";
    public static final String RESP_STATUS_LOCK = "lock";
    public static final String RESP_STATUS_NETWORK = "network";
    public static final String RESP_STATUS_POSITION = "position";
    public static final String RESP_STATUS_CLEANUP = "cleanup";
    public static final String RESP_STATUS_ALARM = "alarm";
    public static final String RESP_STATUS_MSG = "status_msg";
    public static final String RESP_STATUS_LAST = "last";
    public static final String RESP_STATUS_TIMESTAMP = "timestamp";
    public static final String RESP_STATUS_CURRENT = "current";
    public static final String RESP_STATUS_SERVER_CURRENT_TIME = "current_time";

    public static final String RESP_STATUS_HAS_PHONE_OPNE = "have_phone_open";
    /**
     * These lng and lat keys repeat as RESP_PUSH_SLAVE_LNG and RESP_PUSH_SLAVE_LAT.
     */
    public static final String RESP_STATUS_LNG = "lng";
    public static final String RESP_STATUS_LAT = "lat";

    public static final String RESP_MASTER_DEVICE_COUNT = "master_device_count";

    /**
     * List-entry keys; device_name, device_id and sim_phone also appear as status or parameter
     * names.
     */
    public static final String RESP_LIST_DEVICE_NAME = "device_name";
    public static final String RESP_LIST_DEVICE_ID = "device_id";
    public static final String RESP_LIST_SIM_PHONE = "sim_phone";
    public static final String RESP_LIST_OPENED_AT = "opened_at";
    public static final String RESP_LIST_IS_LATEST_OPENED = "is_latest_opened";

    public static final String RESP_URL = "url";

    /**
     * Push payload keys. RESP_PUSH_SLAVE_CMD is cmd, like PARAM_CMD, and RESP_PUSH_SLAVE_TIMESTAMP
     * matches RESP_STATUS_TIMESTAMP.
     */
    public static final String RESP_PUSH_SLAVE_CMD = "cmd";
    public static final String RESP_PUSH_SLAVE_DEVICE_NAME = "master_device_name";
    public static final String RESP_PUSH_SLAVE_LNG = "lng";
    public static final String RESP_PUSH_SLAVE_LAT = "lat";
    public static final String RESP_PUSH_SLAVE_TIMESTAMP = "timestamp";
    public static final String RESP_PUSH_SLAVE_UID = "uid";
    public static final String RESP_PUSH_SLAVE_TO = "to";
    public static final String RESP_PUSH_SLAVE_ADDITIONAL = "additional";
    public static final String RESP_PUSH_SLAVE_SIM_PHONE = "sim_phone";

    public static final String RESP_VERSION = "version";

    /*response keys-end*/
    public static final String RESP_LOSE_PHONE_TYPE = "master_device_name";

    /*server push keys--start*/
    public static final String PUSH_RESP_HAS_NETWORK = "has_network";
    public static final String PUSH_RESP_IS_LOCKED = "is_locked";
    public static final String PUSH_RESP_IS_UNLOCKED = "is_unlocked";
    public static final String PUSH_RESP_IS_ALARMING = "is_alarming";
    public static final String PUSH_RESP_IS_UNALARMED = "is_unalarmed";
    public static final String PUSH_RESP_CHANGE_SIM = "change_sim";
    /*server push keys--end*/

    public static final int RESULT_FIELD_NOT_USABLE = 1;
    public static final int RESULT_FIELD_INVALID_FORMAT = 2;


    public static final String AVATAR_FILE_NAME = "meitu_user_avatar_";
    public static final String LAST_ACTIVATE_TIME="last_activate_time";

    /**
     * Only a key name; no password value is stored in this class.
     */
    public static final String LOCK_PASSWORD="lock_password";
}
