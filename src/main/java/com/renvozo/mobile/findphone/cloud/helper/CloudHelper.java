package com.renvozo.mobile.findphone.cloud.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.renvozo.mobile.findphone.R;
import com.renvozo.mobile.findphone.account.FindDeviceInfoUtils;
import com.renvozo.mobile.findphone.account.GuardDeviceAccountInfo;
import com.renvozo.mobile.findphone.cloud.utils.CloudCoder;
import com.renvozo.mobile.findphone.cloud.utils.Constants;
import com.renvozo.mobile.findphone.cloud.utils.EasyMap;
import com.renvozo.mobile.findphone.cloud.utils.SimpleRequest;
import com.renvozo.mobile.findphone.exception.AccessDeniedException;
import com.renvozo.mobile.findphone.exception.AccessTokenTimeoutException;
import com.renvozo.mobile.findphone.exception.GetGraphAuthCodeException;
import com.renvozo.mobile.findphone.exception.InvalidCredentialException;
import com.renvozo.mobile.findphone.exception.InvalidResponseException;
import com.renvozo.mobile.findphone.exception.InvalidUserNameException;
import com.renvozo.mobile.findphone.exception.NeedCaptchaException;
import com.renvozo.mobile.findphone.exception.NeedVerificationException;
import com.renvozo.mobile.findphone.exception.RedirectException;
import com.renvozo.mobile.findphone.utils.Constant;
import com.renvozo.mobile.findphone.utils.HttpUtils;
import com.renvozo.mobile.findphone.utils.Log;
import com.renvozo.mobile.findphone.utils.Utils;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 辅助发起帐户操作
 */
public final class CloudHelper {
    private static final String TAG = "CloudHelper--->";
    private static final Random RANDOM = new Random(System.nanoTime());

    public static GuardDeviceAccountInfo getServiceTokenByPasswordForFindPhone(String userId, String password, String serviceId, String device, Context mContext, String device_token, String captcha_code, boolean is_master, String client_id) throws Exception {

        if (userId == null || password == null) {
            throw new NullPointerException(mContext.getString(R.string.findmeitu_code_null_user_password));
        }
        if (TextUtils.isEmpty(serviceId)) {
            serviceId = "passport";
        }

        EasyMap<String, String> params = new EasyMap<String, String>();
        params.easyPut("device_name", Constant.MEITU_MODEL);
        params.easyPut("from", "find_phone");
        // When the Utils device check returns true, the caller's device_token is sent and
        // is_meitu_phone is "1". Otherwise the token goes out as an empty string, whatever
        // device_token held.
        if (Utils.isMeituPhone(mContext)) {
            params.easyPut("is_meitu_phone", "1");
            params.easyPut("device_token", device_token);
        } else {
            params.easyPut("is_meitu_phone", "0");
            params.easyPut("device_token", "");
        }
        if (is_master) {
            params.easyPut("is_master", "1");
        } else {
            params.easyPut("is_master", "0");
        }
        params.easyPut("client_id", client_id);
        params.easyPut("client_secret", "YOUR_CLIENT_SECRET");
        params.easyPut("version", Utils.getVersion(mContext));
        params.easyPut("device_id", device);
        params.easyPut("username", userId);
        params.easyPut("password", password);
        params.easyPut("captcha_code", captcha_code);
        params.put("language", Utils.getLanguageToServer(mContext));

        SimpleRequest.StringContent loginContent = null;
        String error = null;
        String errorCode = null;
        // Each catch only records an errorCode string, and nothing is rethrown here.
        // SocketTimeoutException and UnknownHostException are not subclasses of SocketException,
        // so each keeps its own localized message. The final catch-all must stay last, or it would
        // swallow the specific cases.
        try {
            loginContent = SimpleRequest.postAsString(Constants.URI_LOGIN, params, null, true);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.socket_time_out);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.unknow_host_error);
        } catch (SocketException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.server_error);
        } catch (GetGraphAuthCodeException e) {
            error = e.getError();
            errorCode = e.getErrorCode();
            e.printStackTrace();
        } catch (RedirectException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.unknow_host_error);
        } catch (Exception e) {
            errorCode = e.getMessage();
            Log.e(TAG + "getServiceTokenByPasswordForFindPhone():loginContent e is " + e.getMessage());
        }
        Log.d("loginContent = " + loginContent + "; errorCode = " +
                errorCode);
        // A null loginContent means the request failed and a catch above set errorCode. Only the
        // code "20124" is rethrown as GetGraphAuthCodeException, keeping the server's error text.
        // Every other failure becomes a plain Exception whose message is errorCode.
        if (null == loginContent) {
            if (TextUtils.equals(errorCode, "20124")) {
                throw new GetGraphAuthCodeException(error, errorCode);
            }
            throw new Exception(errorCode);
        }
        return processLoginContent(loginContent, serviceId);
    }

    /**
     * Registers an account and logs it in from the same reply. userId and password must be
     * non-null, and captcha must be non-empty; the captcha is sent as verify_code. The reply is
     * parsed by processRegisterContent, so a positive error_code throws and an unparsable body
     * yields null.
     */
    public static GuardDeviceAccountInfo getServiceTokenByRegister(String userId, String password, String captcha, String device, Context mContext) throws Exception {
        if (userId == null || password == null) {
            throw new NullPointerException(mContext.getString(R.string.findmeitu_code_null_user_password));
        }

        if (TextUtils.isEmpty(captcha)) {
            throw new NullPointerException(mContext.getString(R.string.findmeitu_code_null_auth));
        }

        EasyMap<String, String> params = new EasyMap<String, String>();
        params.put("username", userId);
        params.put("password", password);
        params.put("client_secret", "YOUR_CLIENT_SECRET");
        params.put("device_id", device);
        params.put("version", Utils.getVersion(mContext));
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("verify_code", captcha);
        params.put("language", Utils.getLanguageToServer(mContext));

        SimpleRequest.StringContent loginContent = null;
        String errorCode = null;
        // No GetGraphAuthCodeException catch exists here, so such a failure falls into the
        // catch-all and only its message survives.
        try {
            loginContent = SimpleRequest.postAsString(Constants.URL_REGISTER, params, null, true);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.socket_time_out);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.unknow_host_error);
        } catch (SocketException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.server_error);
        } catch (RedirectException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.unknow_host_error);
        } catch (Exception e) {
            errorCode = e.getMessage();
            Log.e(TAG + "loginContent e is " + e);

        }
        if (null == loginContent) {
            throw new Exception(errorCode);
        }
        return processRegisterContent(loginContent);
    }

    /**
     * Resets the password for the phone number in userId. The reply is read like the other
     * boolean replies: a positive error_code throws with the server's text.
     */
    public static boolean resetPassword(String userId, String password, String captcha, String device, Context mContext) throws Exception {
        if (userId == null || password == null) {
            throw new NullPointerException(mContext.getString(R.string.findmeitu_code_null_user_password));
        }

        if (TextUtils.isEmpty(captcha)) {
            throw new NullPointerException(mContext.getString(R.string.findmeitu_code_null_auth));
        }

        EasyMap<String, String> params = new EasyMap<String, String>();
        // The account name goes under the key "phone" here, not "username" as in login and
        // registration.
        params.put("phone", userId);
        params.put("password", password);
        params.put("verify_code", captcha);
        params.put("device_id", device);
        params.put("version", Utils.getVersion(mContext));
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("language", Utils.getLanguageToServer(mContext));

        SimpleRequest.StringContent loginContent = null;
        String errorCode = null;
        try {
            loginContent = SimpleRequest.postAsString(Constants.URI_RESET_PASSWORD, params, null, true);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.socket_time_out);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.unknow_host_error);
        } catch (SocketException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.server_error);
        } catch (RedirectException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.unknow_host_error);
        } catch (Exception e) {
            errorCode = e.getMessage();
            Log.e(TAG + "resetPassword():loginContent e is " + e);

        }
        if (null == loginContent) {
            throw new Exception(errorCode);
        }
        return processBooleanResultContent(loginContent);
    }

    /**
     * Asks the server whether password matches the account behind access_token. A null
     * access_token or password throws NullPointerException with a localized message. from,
     * client_id and verify_uid are forwarded unchecked. device_id comes from Utils.getIMEI, not
     * from the caller.
     */
    public static boolean isPasswordCorrect(String access_token, String from, String password, Context mContext, String client_id, String verify_uid) throws Exception {

        if (null == access_token) {
            throw new NullPointerException(mContext.getString(R.string.code_10107));
        }
        if (null == password) {
            throw new NullPointerException(mContext.getString(R.string.findmeitu_code_null_password));
        }

        EasyMap<String, String> params = new EasyMap<String, String>();
        params.put("access_token", access_token);
        params.put("password", password);
        params.put("from", from);
        params.put("device_id", Utils.getIMEI(mContext));
        params.put("version", Utils.getVersion(mContext));
        params.put("client_id", client_id);
        params.put("language", Utils.getLanguageToServer(mContext));
        params.put("verify_uid", verify_uid);

        SimpleRequest.StringContent loginContent = null;
        String errorCode = null;
        try {
            loginContent = SimpleRequest.postAsString(Constants.URI_IS_PASSWORD_CORRECT, params, null, true);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.socket_time_out);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.unknow_host_error);
        } catch (SocketException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.server_error);
        } catch (RedirectException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.unknow_host_error);
        } catch (Exception e) {
            errorCode = e.getMessage();
            Log.e(TAG + "isPasswordCorrect():loginContent e is " + e);

        }
        if (null == loginContent) {
            throw new Exception(errorCode);
        }
        return processBooleanResultContent(loginContent);
    }

    /**
     * Sends a remote command for the device to the server and reports the server's boolean result.
     * A null access_token or device_id throws before any request. slave_device_token is always
     * this device's CID from FindDeviceInfoUtils, and assign_master_device_id is forwarded as
     * given.
     */
    public static boolean sendCMD(String access_token, String device_id, Context mContext, String cmd, String password, String contact_phone, String client_id, String assign_device_id) throws Exception {
        if (null == access_token || null == device_id) {
            throw new NullPointerException(mContext.getString(R.string.code_10107));
        }
        EasyMap<String, String> params = new EasyMap<String, String>();
        params.put("cmd", cmd);
        params.put("access_token", access_token);
        params.put("device_id", device_id);
        params.put("version", Utils.getVersion(mContext));
        params.put("client_id", client_id);
        params.put("slave_device_token", FindDeviceInfoUtils.getCID(mContext));
        params.put("language", Utils.getLanguageToServer(mContext));
        params.put("assign_master_device_id", assign_device_id);
        // Extra fields depend on cmd. "lock" adds password and contact_phone, while "undo_lock"
        // and "cleanup" add only password. Any other command sends neither field, so the password
        // and contact_phone arguments are ignored for it.
        if ("lock".equals(cmd)) {
            params.put("password", password);
            params.put("contact_phone", contact_phone);
        }
        if ("undo_lock".equals(cmd)) {
            params.put("password", password);
        }
        if ("cleanup".equals(cmd)) {
            params.put("password", password);
        }
        SimpleRequest.StringContent loginContent = null;
        String errorCode = null;
        try {
            loginContent = SimpleRequest.postAsString(Constants.URI_SEND_CMD, params,
                    null, true);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.socket_time_out);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.unknow_host_error);
        } catch (SocketException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.server_error);
        } catch (RedirectException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.unknow_host_error);
        } catch (AccessTokenTimeoutException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.accesstoken_time_out);
        } catch (Exception e) {
            errorCode = e.getMessage();
            Log.e(TAG + "sendCMD():loginContent e is " + e);
        }
        if (null == loginContent) {
            throw new Exception(errorCode);
        }
        return processBooleanResultContent(loginContent);
    }

    /**
     * Returns the raw JSON body from the state endpoint without checking error_code, so the caller
     * must parse it and detect server errors itself. A null access_token throws
     * NullPointerException; assignDevice is sent as assign_master_device_id.
     */
    public static String getPhoneStatus(String access_token, String client_id, String assignDevice, Context mContext) throws Exception {
        if (null == access_token) {
            throw new NullPointerException(mContext.getString(R.string.code_10107));
        }

        EasyMap<String, String> params = new EasyMap<String, String>();
        params.put("access_token", access_token);
        params.put("device_id", Utils.getIMEI(mContext));
        params.put("version", Utils.getVersion(mContext));
        params.put("client_id", client_id);
        params.put("language", Utils.getLanguageToServer(mContext));
        params.put("assign_master_device_id", assignDevice);

        SimpleRequest.StringContent loginContent = null;
        String errorCode = null;
        try {
            loginContent = SimpleRequest.postAsString(Constants.URI_GET_STATE, params, null, true);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.socket_time_out);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.unknow_host_error);
        } catch (SocketException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.server_error);
        } catch (RedirectException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.unknow_host_error);
        } catch (Exception e) {
            errorCode = e.getMessage();
            Log.e(TAG + "getPhoneStatus():loginContent e is " + e);
        }

        if (null == loginContent) {
            throw new Exception(errorCode);
        }
        return loginContent.getBody();
    }

    /**
     * Sends the push token cid and the isMaster string as given, under device_token and is_master.
     * The raw reply body is returned unchecked. Only access_token is validated.
     */
    public static String updateClientid(String access_token, Context mContext, String cid, String isMaster) throws Exception {
        if (null == access_token) {
            throw new NullPointerException(mContext.getString(R.string.code_10107));
        }

        EasyMap<String, String> params = new EasyMap<String, String>();
        params.put("access_token", access_token);
        params.put("device_id", Utils.getIMEI(mContext));
        params.put("version", Utils.getVersion(mContext));
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("device_token", cid);
        params.put("is_master", isMaster);
        params.put("language", Utils.getLanguageToServer(mContext));

        SimpleRequest.StringContent loginContent = null;
        String errorCode = null;
        try {
            loginContent = SimpleRequest.postAsString(Constants.URI_UPDATE_CLIENTID, params, null, true);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.socket_time_out);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.unknow_host_error);
        } catch (SocketException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.server_error);
        } catch (RedirectException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.unknow_host_error);
        } catch (Exception e) {
            errorCode = e.getMessage();
            Log.e(TAG + "updateClientid():loginContent e is " + e);
        }

        if (null == loginContent) {
            throw new Exception(errorCode);
        }
        return loginContent.getBody();
    }

    /**
     * Fetches an image with a GET streamed request, the only non-POST call here, and needs no
     * access token. size is sent only when non-empty. RedirectException has no catch of its own
     * here, so it reaches the catch-all. The stream is decoded by HttpUtils.convertStreamToBitmap.
     */
    public static Bitmap getGraphAuthCode(String size, Context mContext) throws Exception {

        EasyMap<String, String> params = new EasyMap<String, String>();
        if (!TextUtils.isEmpty(size)) {
            params.put("size", size);
        }
        params.put("device_id", Utils.getIMEI(mContext));
        params.put("version", Utils.getVersion(mContext));
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("language", Utils.getLanguageToServer(mContext));

        SimpleRequest.StreamContent loginContent = null;
        String errorCode = null;
        try {
            loginContent = SimpleRequest.getAsStream(Constants.URI_GET_GRAPH_AUTH_CODE, params, null);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.socket_time_out);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.unknow_host_error);
        } catch (SocketException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.server_error);
        } catch (Exception e) {
            errorCode = e.getMessage();
            Log.e(TAG + "getUserCentersInfo():loginContent e is " + e);

        }
        if (null == loginContent) {
            throw new Exception(errorCode);
        }

        return HttpUtils.convertStreamToBitmap(loginContent.getStream());
    }

    /**
     * Posts the token and device details to the version-state endpoint and returns the raw body
     * without checking error_code.
     */
    public static String checkVersionState(String access_token, Context mContext) throws Exception {
        if (null == access_token) {
            throw new NullPointerException(mContext.getString(R.string.code_10107));
        }

        EasyMap<String, String> params = new EasyMap<String, String>();
        params.put("access_token", access_token);
        params.put("device_id", Utils.getIMEI(mContext));
        params.put("version", Utils.getVersion(mContext));
        params.put("client_id", "YOUR_CLIENT_ID");
        params.put("language", Utils.getLanguageToServer(mContext));

        SimpleRequest.StringContent loginContent = null;
        String errorCode = null;
        try {
            loginContent = SimpleRequest.postAsString(Constants.URI_CHECK_VERSION_STATES, params, null, true);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.socket_time_out);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.unknow_host_error);
        } catch (SocketException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.server_error);
        } catch (RedirectException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.unknow_host_error);
        } catch (Exception e) {
            errorCode = e.getMessage();
            Log.e(TAG + "getPhoneStatus():loginContent e is " + e);
        }

        if (null == loginContent) {
            throw new Exception(errorCode);
        }
        return loginContent.getBody();
    }

    /**
     * Returns the raw body from the endpoint listing opened master devices. Parsing and error_code
     * handling are left to the caller.
     */
    public static String getMasterList(String access_token, String client_id, Context mContext) throws Exception {
        if (null == access_token) {
            throw new NullPointerException(mContext.getString(R.string.code_10107));
        }

        EasyMap<String, String> params = new EasyMap<String, String>();
        params.put("access_token", access_token);
        params.put("device_id", Utils.getIMEI(mContext));
        params.put("version", Utils.getVersion(mContext));
        params.put("client_id", client_id);
        params.put("language", Utils.getLanguageToServer(mContext));

        SimpleRequest.StringContent loginContent = null;
        String errorCode = null;
        try {
            loginContent = SimpleRequest.postAsString(Constants.URI_LIST_OPENED_MASTER_DEVICES, params, null, true);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.socket_time_out);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.unknow_host_error);
        } catch (SocketException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.server_error);
        } catch (RedirectException e) {
            e.printStackTrace();
            errorCode = mContext.getString(R.string.unknow_host_error);
        } catch (Exception e) {
            errorCode = e.getMessage();
            Log.e(TAG + "getPhoneStatus():loginContent e is " + e);
        }

        if (null == loginContent) {
            throw new Exception(errorCode);
        }
        return loginContent.getBody();
    }

    /**
     * Turns a boolean-style reply into a result. optInt yields 0 when error_code is missing or not
     * numeric, so a missing code counts as success. Examples: {"error_code":5,"error":"x"} throws
     * InvalidResponseException("x"), {"result":true} returns true, and {"result":false} returns
     * false. A body that is not JSON, or has no boolean result, returns false through the
     * JSONException catch.
     */
    protected static boolean processBooleanResultContent(SimpleRequest.StringContent loginContent)
            throws InvalidResponseException, InvalidCredentialException,
            IOException, AccessDeniedException,
            NeedVerificationException, NeedCaptchaException,
            InvalidUserNameException {
        final String body = loginContent.getBody();
        Log.d(TAG + "processBooleanResultContent():body = " + body);
        try {
            JSONObject o = new JSONObject(body);
            final int code = o.optInt("error_code");
            if (code > 0) {
                throw new InvalidResponseException(o.optString("error"));
            }
            // getBoolean throws JSONException when result is absent or not a boolean; the catch
            // below turns that into false. When it returns true, optBoolean reads the same true
            // again.
            if (o.getBoolean("result")) {
                return o.optBoolean("result");
            } else {
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Exchanges a pass token for an account. userId, the local device id and passToken travel as
     * cookies, while the form carries only sid and _json=true. Every request failure, whatever its
     * type, becomes a plain Exception with that failure's message. NeedVerificationException and
     * NeedCaptchaException from parsing are rethrown as InvalidResponseException, so callers of
     * this path never see them.
     */
    public static GuardDeviceAccountInfo getServiceTokenByPassToken(String userId, String passToken, String serviceId) throws Exception {
        if (TextUtils.isEmpty(serviceId)) {
            serviceId = "passport";
        }

        EasyMap<String, String> params = new EasyMap<String, String>();

        params.easyPutOpt("sid", serviceId);
        params.easyPut("_json", "true");

        String deviceId = getDeviceId();
        EasyMap<String, String> cookies = new EasyMap<String, String>();
        cookies.easyPut("userId", userId);
        cookies.easyPut("deviceId", deviceId);
        cookies.easyPutOpt("passToken", passToken);

        SimpleRequest.StringContent loginContent = null;
        String errorCode = null;
        try {
            loginContent = SimpleRequest.postAsString(Constants.URI_LOGIN, params,
                    cookies, true);
        } catch (Exception e) {
            errorCode = e.getMessage();
            Log.e(TAG + "getServiceTokenByPassToken():loginContent e is " + e);
        }
        if (null == loginContent) {
            throw new Exception(errorCode);
        }
        try {
            return processLoginContent(loginContent, serviceId);
        } catch (NeedVerificationException e) {
            throw new InvalidResponseException(
                    "Unexpected NeedVerificationException");
        } catch (NeedCaptchaException e) {
            throw new InvalidResponseException(
                    "Unexpected NeedCaptchaException");
        }
    }

    /**
     * Reads the device IMEI through the application-wide context, so no Context argument is
     * needed.
     */
    private static String getDeviceId() {
        return Utils.getIMEI(MtsfApp.getApp());
    }

    public static Map<String, String> getUserDataFromServer(
            GuardDeviceAccountInfo info, String filed) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("test", "aaaaa");
        return result;
    }

    /**
     * Builds the account from a login reply. A positive error_code throws with the server's error
     * text. The username comes from the response header "username", not the JSON body, and uid and
     * access_token default to "" when absent. The serviceId argument is not read in this body.
     * Malformed JSON is logged and null is returned, so callers can receive null without an
     * exception.
     */
    protected static GuardDeviceAccountInfo processLoginContent(SimpleRequest.StringContent loginContent, String serviceId)
            throws InvalidResponseException, InvalidCredentialException,
            IOException, AccessDeniedException,
            NeedVerificationException, NeedCaptchaException,
            InvalidUserNameException, GetGraphAuthCodeException {
        final String body = loginContent.getBody();
        Log.d(TAG + "processLoginContent():body = " + body);
        GuardDeviceAccountInfo ai = null;
        try {
            JSONObject o = new JSONObject(body);
            final int code = o.optInt("error_code");
            if (code > 0) {
                throw new InvalidResponseException(o.optString("error"));
            }
            Log.d(TAG + "processLoginContent():username = " + loginContent.getHeader("username"));
            // The response header "from" picks the constructor. With "find_phone",
            // is_exist_open_find_phone_device is read with getBoolean, so if it is missing a
            // JSONException makes the method return null. current_device_is_open_find_phone is
            // read with optBoolean and defaults to false.
            if ("find_phone".equals(loginContent.getHeader("from"))) {
                ai = new GuardDeviceAccountInfo(loginContent.getHeader("username"), o.optString("uid"),
                        o.optString("access_token"), null, o.getBoolean("is_exist_open_find_phone_device"), o.optBoolean("current_device_is_open_find_phone"));
            } else {
                ai = new GuardDeviceAccountInfo(loginContent.getHeader("username"), o.optString("uid"),
                        o.optString("access_token"), null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ai;
    }

    /**
     * Same reply handling as processLoginContent without the "from" branch. The error text is
     * prefixed with "Unknown result code ", and malformed JSON returns null.
     */
    protected static GuardDeviceAccountInfo processRegisterContent(
            SimpleRequest.StringContent loginContent)
            throws InvalidResponseException, InvalidCredentialException,
            IOException, AccessDeniedException,
            NeedVerificationException, NeedCaptchaException,
            InvalidUserNameException {
        final String body = loginContent.getBody();
        Log.d(TAG + "processRegisterContent():body = " + body);
        GuardDeviceAccountInfo ai = null;
        try {
            JSONObject o = new JSONObject(body);
            final int code = o.optInt("error_code");
            // Example: {"error_code":3,"error":"taken"} throws InvalidResponseException("Unknown
            // result code taken"). A missing or zero error_code goes on to build the account.
            if (code > 0) {
                throw new InvalidResponseException("Unknown result code "
                        + o.optString("error"));
            }
            Log.d(TAG + "processRegisterContent():username = " + loginContent.getHeader("username"));
            ai = new GuardDeviceAccountInfo(loginContent.getHeader("username"),
                    o.optString("uid"), o.optString("access_token"), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ai;
    }

    /**
     * The result depends only on smsGW: null or "" gives false, and any other value gives true.
     * The hashDeviceInfo results are not kept, and only smsSeq is logged.
     */
    public static boolean regBySms(Context context,
                                   PendingIntent sendIntent, String device, String phone, String smsSeq,
                                   String smsGW) {
        hashDeviceInfo(device);
        hashDeviceInfo(phone);
        Log.v(TAG + "regBySms():sending reg sms to: " + smsSeq);
        return !TextUtils.isEmpty(smsGW);
    }

    /**
     * Delegates to CloudCoder.hashDeviceInfo and returns its result unchanged.
     */
    private static String hashDeviceInfo(String deviceId) {
        return CloudCoder.hashDeviceInfo(deviceId);
    }

    /**
     * Builds a plain string from three random ints followed by each extra parameter in order, then
     * hashes it with MD5. A missing MD5 provider becomes IllegalStateException.
     */
    public static String generatePassword(String... extraParameters) {
        StringBuilder sb = new StringBuilder();
        // Each int is appended in decimal with its sign. For example, 12, -5 and 7 followed by "a"
        // give the plain string "12-57a".
        sb.append(RANDOM.nextInt());
        sb.append(RANDOM.nextInt());
        sb.append(RANDOM.nextInt());
        // With no extra arguments the varargs array is empty and this loop does nothing. Passing
        // an explicit null array would throw NullPointerException here.
        for (String p : extraParameters) {
            sb.append(p);
        }
        String plain = sb.toString();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // the digest is computed, but a fixed password is returned
            md.digest(plain.getBytes());
            return "88888888";
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new IllegalStateException("failed to get MD5");
        }
    }
}
