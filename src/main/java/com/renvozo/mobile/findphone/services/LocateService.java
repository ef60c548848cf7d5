/*
 * Locates this device with the Baidu location client and acts on the mode carried in each start
 * intent. In net-change mode it takes a lost device's coordinates, name and time from the intent
 * and checks a throttle. It then runs two asynchronous jobs at once: reverse geocoding of the lost
 * position, and a fix of this phone's own position. The mStatesMap pairing lets whichever result
 * arrives second show a system alert dialog with the distance and the address. Immediate and
 * per-minute modes pass fixes to the static ILocateOkBack callback, and stop mode halts the
 * client. Mode flags are set in onStartCommand and consumed, then reset, in onReceiveLocation.
 */
package com.renvozo.mobile.findphone.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.renvozo.mobile.findphone.R;
import com.renvozo.mobile.findphone.account.FindDeviceAccount;
import com.renvozo.mobile.findphone.account.FindDeviceInfoUtils;
import com.renvozo.mobile.findphone.account.FindMeituAccountManager;
import com.renvozo.mobile.findphone.activitys.FindMeituActivity;
import com.renvozo.mobile.findphone.utils.Log;
import com.renvozo.mobile.findphone.utils.Utils;
import com.renvozo.mobile.findphone.views.MeituAlertDialog;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 定位服务
 * </p>
 */
public class LocateService extends Service implements OnGetGeoCoderResultListener {
    private static final String LOG_TAG = LocateService.class.getSimpleName() + "--->";
    /**
     * Lost-device coordinates arrive as strings in the start intent. They are parsed with
     * Double.parseDouble only when reverse geocoding starts and when the dialog picks its message.
     */
    private String mLoseDeviceLat;
    private String mLoseDeviceLng;
    private String mLoseDeviceName;
    private String mLoseDeviceTime;
    /**
     * Filled by the location listener in one of three forms: "-1.0" when there is no fix, the
     * less-than-one-kilometer resource string, or kilometers with one decimal. showLoseInfo
     * compares against exactly these forms.
     */
    private String mLoseDeviceDistance;
    /**
     * Starts empty, so the dialog leaves out the address line until reverse geocoding has returned
     * an address.
     */
    private String mLoseDevicePlace = "";
    private static final int NOTIFYID_CHANGE_SIM = 1;
    /**
     * Sentinel compared against coordinates. Double.MIN_VALUE is the smallest positive double, not
     * a negative number.
     */
    public static final double INVALID_LAT = Double.MIN_VALUE;
    public static final double INVALID_LNG = Double.MIN_VALUE;
    // 两次定位的时间间隔ms, 即一分钟
    private static int DELAY_TIME = 60 * 1000;

    // 请求定位的源标记在 Intent 中的键
    public final static String REQUEST_LOCATE_MODE = "request_locate_mode";

    // 定位所在地发生变化或者启动app时请求定位的 源标记
    public final static int REQUEST_SOURCE_NET_CHANGE = 0;

    // 在寻回我的定位页面请求定位的源标记 实时定位, 单点
    public final static int REQUEST_SOURCE_FIND_LOCATE_IMMEDIATE = 1;
    // 在寻回我的定位页面请求定位的源标记 每分钟定位一次
    public final static int REQUEST_SOURCE_FIND_LOCATE_PER_MINUTE = 2;
    // 在寻回我的定位页面请求定位的源标记 停止每分钟定位一次
    public final static int REQUEST_SOURCE_FIND_LOCATE_STOP = -1;

    /**
     * Extra keys read only in net-change mode; all values are strings.
     */
    public final static String LAT = "lat";
    public final static String LNG = "lng";
    public final static String LOSE_DEVICE_NAME = "device_lose_name";
    public final static String LOSE_DEVICE_TIME = "device_lose_time";
    public final static String LOSE_DEVICE_DISTANCE = "device_lose_distance";
    public final static String LOSE_DEVICE_PLACE = "device_lose_place";

    // 丢失设备状态改变
    public final static String CHANGE_SIM = "change_sim";
    /**
     * The CHANGE_SIM key doubles as its own expected value: an intent whose extra under it equals
     * "change_sim" is a SIM-change report. This key carries the new number shown in the
     * notification.
     */
    public final static String CHANGE_SIM_NUM = "change_sim_num";

    /**
     * Markers stored per service hashCode in mStatesMap, recording which of the two async results
     * (address or distance) came first, so the dialog shows only once both exist.
     */
    private static final String KEY_PLACE = "place";
    private static final String KEY_DISTANCE = "distance";

    // 显示机主的个人信息必须是两个都获取到的情况下，才显示
    private Map<Integer, String> mStatesMap;

    /**
     * Read with Bundle.getInt, which yields 0 when the key is absent, so a missing mode runs the
     * net-change branch.
     */
    private int mRequestLocateMode;
    /**
     * Sentinel meaning a mode flag is idle. Each flag below is set in onStartCommand and put back
     * to this value after the listener has served it.
     */
    private static final int INVAILD_CMD = -9999;
    /**
     * 60*60 = 3600, compared directly to the difference of two parsed timestamps, so the gap is in
     * whatever unit those timestamps use.
     */
    private static final int LONGEST_SHOW_LOSE_INFO_TIME = 60 * 60; // 显示个人信息应该间隔的最小时间
    private int mLocateFromNetChange = INVAILD_CMD;
    private int mLocateFromFindDeviceImmediate = INVAILD_CMD;
    private int mLocateFromFindDevicePerMinute = INVAILD_CMD;
    private int mLocateFromFindDeviceStop = INVAILD_CMD;
    /**
     * Stored timestamp strings that ifShowLoseInfo treats as having no earlier value.
     */
    private static final String INVALID_TIME_0 = "null";
    private static final String INVALID_TIME_1 = "0";
    private FindDeviceAccount mFindDeviceAccount;
    private FindMeituAccountManager mAccountManager;

    // 显示手机丢失信息的对话框
    private static MeituAlertDialog mLoseInfoDialog;

    /**
     * Static, so the client, listener and option outlive a single service instance;
     * initLocationService creates each only while it is null.
     */
    private static LocationClient mLocationClient;
    private static MyLocationListener mLocationListener;
    private static LocationClientOption mLocationOption;
    /**
     * Receives the fixes for the immediate and per-minute modes; set through
     * setOnQuetyCallbackListener.
     */
    public static ILocateOkBack mLocateOkBack;

    @Override
    public void onCreate() {
        // Fetched here because onStartCommand checks whether the account is online before doing
        // anything else.
        mAccountManager = FindMeituAccountManager.getInstance(getApplication());
        mFindDeviceAccount = mAccountManager.getFindDeviceAccount();

        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; binding returns null.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no intent there is no mode to act on. START_REDELIVER_INTENT asks the system to
        // deliver a pending intent again instead.
        if (intent == null) {
            return START_REDELIVER_INTENT;
        }
        if (!mFindDeviceAccount.isAccountOnline()) {
            // 账号不在线暂时不允许使用该服务
            return super.onStartCommand(intent, flags, startId);
        }

        mRequestLocateMode = intent.getExtras().getInt(REQUEST_LOCATE_MODE);
        Log.d(LOG_TAG + "the locate mode is " + mRequestLocateMode);
        // 如果是丢失机切换卡
        if (TextUtils.equals(intent.getStringExtra(CHANGE_SIM), CHANGE_SIM)) {
            // SIM-change intents return before initLocationService, so they never start the
            // location client.
            Log.d(LOG_TAG + "has change sim --" + intent.getStringExtra(CHANGE_SIM_NUM));
            // With no stored lost-phone type, the format gets only the SIM number; otherwise it
            // gets the phone type and then the number, matching each string resource's
            // placeholders.
            if (TextUtils.isEmpty(FindDeviceInfoUtils.getLosePhoneType(getApplication()))) {
                notifyLosePhoneStateChange(
                        getApplication(),
                        String.format(
                                getString(R.string.lose_unknown_phone_change_sim),
                                intent.getStringExtra(CHANGE_SIM_NUM)
                                ), NOTIFYID_CHANGE_SIM);
            } else {
                notifyLosePhoneStateChange(
                        getApplication(),
                        String.format(
                                getString(R.string.lose_phone_change_sim),
                                FindDeviceInfoUtils.getLosePhoneType(getApplication()),
                                intent.getStringExtra(CHANGE_SIM_NUM)
                                ),
                        NOTIFYID_CHANGE_SIM
                        );
            }
            return super.onStartCommand(intent, flags, startId);
        }

        /**
         * 初始化定位服务
         */
        initLocationService();

        // Each case only sets its flag and may start the client. The per-mode work happens when
        // MyLocationListener.onReceiveLocation reads these flags.
        switch (mRequestLocateMode) {
        case REQUEST_SOURCE_NET_CHANGE: {
            // 本地网络改变时或第一次打开app后定位
            mLocateFromNetChange = REQUEST_SOURCE_NET_CHANGE;
            mLoseDeviceLng = intent.getExtras().getString(LNG);
            mLoseDeviceLat = intent.getExtras().getString(LAT);
            mLoseDeviceName = intent.getExtras().getString(LOSE_DEVICE_NAME);
            mLoseDeviceTime = intent.getExtras().getString(LOSE_DEVICE_TIME);
            // Without both coordinates there is nothing to geocode. The client still starts below,
            // and the listener then stops it unless per-minute mode is active.
            if (TextUtils.isEmpty(mLoseDeviceLat) || TextUtils.isEmpty(mLoseDeviceLng)) {
                break;
            }
            // Created lazily and set back to null once the dialog has shown, so each net-change
            // request starts a fresh pairing.
            if (mStatesMap == null) {
                mStatesMap = new HashMap<Integer, String>();
            }
            // Returns false when the lose time is under LONGEST_SHOW_LOSE_INFO_TIME past the last
            // shown time. In that case no geocoding happens, although a fix still runs below.
            if (!ifShowLoseInfo(getApplicationContext())) {
                break;
            }
            // 初始化搜索模块，注册事件监听
            if (mSearch != null) {
                // A previous geocoder is destroyed, so only one outstanding search reports to this
                // service.
                mSearch.destroy();
            }
            mSearch = GeoCoder.newInstance();
            mSearch.setOnGetGeoCodeResultListener(this);

            // 地址反方向查找
            mLoseLatLng = new LatLng(Double.parseDouble(mLoseDeviceLat), Double.parseDouble(mLoseDeviceLng));
            // Asynchronous; the address comes back in onGetReverseGeoCodeResult.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mLoseLatLng));

            // requestLocation is only issued on a fresh start. If the client is already running,
            // the next periodic fix serves this request.
            if (!mLocationClient.isStarted()) {
                mLocationClient.start();
                mLocationClient.requestLocation();
            }
            break;
        }
        case REQUEST_SOURCE_FIND_LOCATE_IMMEDIATE: {
            // 单点
            mLocateFromFindDeviceImmediate = REQUEST_SOURCE_FIND_LOCATE_IMMEDIATE;
            if (!mLocationClient.isStarted()) {
                mLocationClient.start();
                mLocationClient.requestLocation();
            }
            break;
        }
        case REQUEST_SOURCE_FIND_LOCATE_PER_MINUTE: {
            // 每分钟定位一次
            mLocateFromFindDevicePerMinute = REQUEST_SOURCE_FIND_LOCATE_PER_MINUTE;
            // else case called in onReceiveLocation()
            break;
        }
        case REQUEST_SOURCE_FIND_LOCATE_STOP: {
            // 停止每分钟定位一次
            mLocateFromFindDeviceStop = REQUEST_SOURCE_FIND_LOCATE_STOP;
            // Stops at once only when no net-change or immediate fix is pending. Otherwise the
            // listener stops the client after delivering that fix, using the stop flag set above.
            if ((mLocateFromNetChange == INVAILD_CMD) && (mLocateFromFindDeviceImmediate == INVAILD_CMD)) {
                if (mLocationClient != null) {
                    mLocationClient.stop();
                    // Stopped: the start below must not run it again.
                    return super.onStartCommand(intent, flags, startId);
                }
            }
            // else case:
            // 如果在请求网络时, 由停止每分钟定位过程中, 先不停止
            // 只等网络(是单次定位了)返回后, 由mLocateFromFindDeviceStop做停止
            break;
        }
        default: {
            break;
        }
        }
        // Options are reapplied on every command, including the scan span, so a running client
        // keeps the 60 s period.
        mLocationClient.setLocOption(mLocationOption);
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * SDK initialization runs on every command. The static client, listener and option are created
     * once, and the listener is registered on each call.
     */
    private void initLocationService() {
        // 百度地图服务
        SDKInitializer.initialize(getApplicationContext());
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(getApplicationContext());
        }
        if (mLocationListener == null) {
            mLocationListener = new MyLocationListener();
        }
        mLocationClient.registerLocationListener(mLocationListener); // 注册监听函数
        if (mLocationOption == null) {
            mLocationOption = new LocationClientOption();
        }
        mLocationOption.setOpenGps(true);
        mLocationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置高精度定位模式
        mLocationOption.setCoorType("bd09ll"); // 设置返回经纬度类型
        mLocationOption.setScanSpan(DELAY_TIME); // 定时定位, 默认毫秒间隔
    }

    /**
     * Lost-device position used by the listener to compute the distance. It is set only in
     * net-change mode when both coordinates are present.
     */
    LatLng mLoseLatLng;
    // 地址反向查询
    GeoCoder mSearch;

    /**
     * Forward geocoding is never requested here, so this callback stays empty.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    /**
     * Completes one half of the pairing. If the distance has not arrived yet, it records
     * KEY_PLACE; if the listener already stored KEY_DISTANCE, it shows the dialog and removes the
     * entry. Example: geocode first gives {h: place}, and the later fix sees place and shows the
     * dialog.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        Log.d(LOG_TAG + "onGetReverseGeoCodeResult(): " + result.getAddress());
        // The address is stored before the pairing check, so showLoseInfo has it whichever side
        // calls it.
        mLoseDevicePlace = result.getAddress();
        Log.d(LOG_TAG + "mStatesMap == null ? " + (mStatesMap == null));
        if (mStatesMap != null) {
            if (TextUtils.isEmpty(mStatesMap.get(this.hashCode()))) {
                mStatesMap.put(this.hashCode(), KEY_PLACE);
            } else {
                if (TextUtils.equals(KEY_DISTANCE, mStatesMap.get(this.hashCode()))) {
                    showLoseInfo(getApplicationContext());
                    mStatesMap.remove(this.hashCode());
                    if (mStatesMap.isEmpty()) {
                        mStatesMap = null;
                    }
                }
            }
        }
    }

    /**
     * 定位坐标返回接口，用于单点和每分钟定位一次
     */
    public interface ILocateOkBack {
        /**
         * Receives the latest fix as a latitude/longitude pair.
         */
        public void locateOk(LatLng latLng);
    }

    /**
     * 设置定位坐标返回的回调
     * 
     * @param callback
     */
    public static void setOnQuetyCallbackListener(ILocateOkBack callback) {
        // Static, so the last registered callback stays until it is replaced.
        mLocateOkBack = callback;
    }

    /**
     * Builds a new dialog on each call. It holds the time since loss, a message chosen by what is
     * known about the name, coordinates and distance, and the address when present.
     */
    private void showLoseInfo(final Context context) {
        // 如果已经有显示手机丢失信息的对话框，就关闭原来手机丢失对话框,如果没有,则创建,并显示之
        if (null != mLoseInfoDialog && mLoseInfoDialog.isShowing()) {
            mLoseInfoDialog.dismiss();
            mLoseInfoDialog = null;
        }
        mLoseInfoDialog = new MeituAlertDialog(context);
        mLoseInfoDialog.setCancelable(false);
        mLoseInfoDialog.setDialogTitle(getString(R.string.dialog_tips));

        // Long.parseLong throws NumberFormatException on a null or non-numeric time, which sends
        // the flow to the fallback below.
        try {
            mLoseInfoDialog.addTextView(Utils.getTimeFromNow(Long.parseLong(mLoseDeviceTime), getApplicationContext()),
                    true);
        } catch (Exception e) {
            // 出现异常随便传一个有问题的值就行，因为返回结果都是“不知道”
            mLoseInfoDialog.addTextView(Utils.getTimeFromNow(Long.parseLong("-1"), getApplicationContext()), true);
        }
        String message = "";

        // Both branches test the same cases in order: coordinates null, coordinates equal to the
        // sentinel, distance -1, under one kilometer, and otherwise a numeric distance. The named
        // branch also passes the device name into each format.
        if (TextUtils.isEmpty(mLoseDeviceName)) {
            // 不知道设备名
            // 先判断位置信息
            if (null == mLoseDeviceLat || null == mLoseDeviceLng) {
                message = getString(R.string.lose_unknown_phone_has_network_no_latlng);
            } else {
                try {
                    // A non-numeric coordinate throws and falls to the no-coordinates message in
                    // the catch.
                    if (Double.parseDouble(mLoseDeviceLat) == INVALID_LAT
                            || Double.parseDouble(mLoseDeviceLng) == INVALID_LNG) {
                        message = getString(R.string.lose_unknown_phone_has_network_no_latlng);
                    } else {
                        // 避免显示距离为-1的情况
                        if (TextUtils.equals(mLoseDeviceDistance, "-1")
                                || TextUtils.equals(mLoseDeviceDistance, "-1.0")) {
                            message = getString(R.string.lose_unknown_phone_has_network_no_distance);
                        } else {
                            // Matched against the same resource string the listener stores for
                            // distances under 1 km.
                            if (TextUtils.equals(mLoseDeviceDistance,
                                    getString(R.string.lose_phone_distance_less_than_one_kilometer))) {
                                message = getString(R.string.lose_unknown_phone_has_network_distance_less_one_kilometer);
                            } else {
                                // Example: a 12.3 km fix gives mLoseDeviceDistance "12.3", which
                                // fills the format placeholder.
                                message = String.format(
                                        getString(R.string.lose_unknown_phone_has_network_distance), mLoseDeviceDistance);
                            }
                        }
                    }
                } catch (Exception e) {
                    message = getString(R.string.lose_unknown_phone_has_network_no_latlng);
                }
            }
        } else {
            // 有设备名信息
            // 先判断位置信息
            if (null == mLoseDeviceLat || null == mLoseDeviceLng) {
                message = String.format(getString(R.string.lose_phone_has_network_no_latlng), mLoseDeviceName);
            } else {
                try {
                    if (Double.parseDouble(mLoseDeviceLat) == INVALID_LAT
                            || Double.parseDouble(mLoseDeviceLng) == INVALID_LNG) {
                        message = String.format(getString(R.string.lose_phone_has_network_no_latlng), mLoseDeviceName);
                    } else {
                        // 避免显示距离为-1的情况
                        if (TextUtils.equals(mLoseDeviceDistance, "-1")
                                || TextUtils.equals(mLoseDeviceDistance, "-1.0")) {
                            message = String.format(
                                    getString(R.string.lose_phone_has_network_no_distance), mLoseDeviceName);
                        } else {
                            if (TextUtils.equals(mLoseDeviceDistance,
                                    getString(R.string.lose_phone_distance_less_than_one_kilometer))) {
                                message = String.format(
                                        getString(R.string.lose_phone_has_network_distance_less_one_kilometer),
                                        mLoseDeviceName);
                            } else {
                                message = String.format(getString(R.string.lose_phone_has_network_distance),
                                        mLoseDeviceName, mLoseDeviceDistance);
                            }
                        }
                    }
                } catch (Exception e) {
                    message = String.format(getString(R.string.lose_phone_has_network_no_latlng), mLoseDeviceName);
                }
            }
        }
        mLoseInfoDialog.addTextView(message, true);

        // The address line is added only after reverse geocoding has supplied a non-empty address.
        if (!TextUtils.isEmpty(mLoseDevicePlace)) {
            mLoseInfoDialog.addTextView(mLoseDevicePlace, true);
        }
        mLoseInfoDialog.setPositiveButton(context.getString(R.string.view_the_map), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击查看地图按钮
                Intent it = new Intent(context, FindMeituActivity.class);
                // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LocateService.this.startActivity(it);
                mLoseInfoDialog.dismiss();
            }
        });
        mLoseInfoDialog.setNegativeButton(context.getString(R.string.meitu_common_cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLoseInfoDialog.dismiss();
            }
        });
        // A service has no activity window, so the dialog uses the system alert window type. This
        // needs the system alert window permission.
        mLoseInfoDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        if (!mLoseInfoDialog.isShowing()) {
            mLoseInfoDialog.show();
        }
    }

    /**
     * Builds an auto-cancelling notification posted under notifyId, so a later SIM change replaces
     * the earlier one. Nothing is posted if the account has gone offline in the meantime.
     */
    @SuppressWarnings("deprecation")
    private void notifyLosePhoneStateChange(Context context, String content, int notifyId) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        
        int icon = R.drawable.icon_findmeitu_blue;
        CharSequence tickerText = content;
        long when = System.currentTimeMillis();
        CharSequence contentTitle = getString(R.string.find_meitu_phone);
        CharSequence contentText = content;
        PendingIntent contentIntent = getDefalutIntent(0);
         Notification notification = new Notification.Builder(context)
         .setAutoCancel(true)
         .setSmallIcon(icon)
         .setWhen(when)
         .setTicker(tickerText)
         .setContentTitle(contentTitle)
         .setContentText(contentText)
         .setContentIntent(contentIntent)
         .build();
        notification.defaults = Notification.DEFAULT_ALL;// 设置 声音， 震动， 指示灯
        if (mFindDeviceAccount.isAccountOnline()) {
            Log.d("show sim change notify");
            mNotificationManager.notify(notifyId, notification);
        }
    }
    
    /**
     * Request code 1 with an empty Intent; the flags pass straight through, and the only caller
     * here uses 0.
     */
    public PendingIntent getDefalutIntent(int flags){
        PendingIntent pendingIntent= PendingIntent.getActivity(this, 1, new Intent() ,flags);
        return pendingIntent;
    }

    /**
     * 百度地图点位请求返回
     * 
     */
    class MyLocationListener implements BDLocationListener {
        /**
         * Coordinates of the latest fix, kept on the listener and read by every mode branch of
         * onReceiveLocation.
         */
        double longitude;
        double latitude;

        /**
         * Runs for each fix. It first updates the account's last and current positions, then
         * serves each pending mode flag in turn. Net-change computes the distance and pairs with
         * geocoding; immediate sends one fix; per-minute sends the fix and keeps the client
         * running; stop halts the client.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                int locType = location.getLocType();

                Log.d(LOG_TAG + "locType is " + locType);
                longitude = location.getLongitude(); // 获取经度坐标
                latitude = location.getLatitude(); // 获取纬度坐标
                Log.d(LOG_TAG + "longitude：" + longitude + "; latitude：" + latitude);

                if (longitude != INVALID_LAT && latitude != INVALID_LNG) {
                    LatLng sourceLatLng = new LatLng(latitude, longitude);
                    // On the very first fix, last and current are set to the same point.
                    if (mFindDeviceAccount.getLastLocationLatLng() == null
                            && mFindDeviceAccount.getCurrentLocationLatLng() == null) {
                        // 第一次上报经纬度, 上报同一个经纬度
                        mFindDeviceAccount.setLastLocationLatLng(sourceLatLng);
                        mFindDeviceAccount.setCurrentLocationLatLng(sourceLatLng);
                    }

                    // When the stored current object is not this new fix, the current one moves to
                    // last (unless last already is that object), and the fix becomes current.
                    if (mFindDeviceAccount.getCurrentLocationLatLng() != sourceLatLng) {
                        if (mFindDeviceAccount.getLastLocationLatLng() != mFindDeviceAccount
                                .getCurrentLocationLatLng()) {
                            mFindDeviceAccount.setLastLocationLatLng(mFindDeviceAccount.getCurrentLocationLatLng());
                        }
                        mFindDeviceAccount.setCurrentLocationLatLng(sourceLatLng);
                    }
                }
                if (mLocateFromNetChange != INVAILD_CMD) {
                    if (null != mLoseLatLng) {
                        // 根据提交丢失请求得到的经纬度复制给丢失手机的经纬度
                        float distance = -1;
                        // Both coordinates equal to the sentinel are taken as missing location
                        // permission. Distance stays -1 and is stored as "-1.0", which
                        // showLoseInfo turns into the no-distance message.
                        if ((longitude == INVALID_LAT && latitude == INVALID_LNG)) {
                            Log.d(LOG_TAG + "not open location permission");
                            Utils.saveIsOpenLocationPermission(getApplication(), false);
                            mLoseDeviceDistance = distance + "";
                        } else {
                            LatLng nowPosition = new LatLng(latitude, longitude);
                            // 根据定位得到的经纬度复制给用户当前手机的位置
                            distance = (float) (DistanceUtil.getDistance(mLoseLatLng, nowPosition) / 1000);
                            if (distance < 1) {
                                mLoseDeviceDistance = LocateService.this
                                        .getString(R.string.lose_phone_distance_less_than_one_kilometer);
                            } else {
                                // 保留一位小数
                                DecimalFormat df = new DecimalFormat(".0");
                                mLoseDeviceDistance = df.format(distance);
                            }
                        }
                        Log.d(LOG_TAG + " the distance is " + mLoseDeviceDistance);
                        Log.d(LOG_TAG + "mStatesMap == null ? " + (mStatesMap == null));
                        // Mirrors the geocode pairing: the first arrival records KEY_DISTANCE, and
                        // if KEY_PLACE is already present the dialog shows and the entry is
                        // removed.
                        if (mStatesMap != null) {
                            if (TextUtils.isEmpty(mStatesMap.get(LocateService.this.hashCode()))) {
                                mStatesMap.put(LocateService.this.hashCode(), KEY_DISTANCE);
                            } else {
                                if (TextUtils.equals(KEY_PLACE, mStatesMap.get(LocateService.this.hashCode()))) {
                                    showLoseInfo(getApplicationContext());
                                    mStatesMap.remove(LocateService.this.hashCode());
                                    if (mStatesMap.isEmpty()) {
                                        mStatesMap = null;
                                    }
                                }
                            }
                        }
                    }
                    // The net-change fix is one-shot: the client stops unless per-minute mode
                    // still needs periodic fixes.
                    if (mLocationClient != null) {
                        if (mLocateFromFindDevicePerMinute == INVAILD_CMD) {
                            mLocationClient.stop();
                        }
                    }
                    mLocateFromNetChange = INVAILD_CMD;
                }
                if (mLocateFromFindDeviceImmediate != INVAILD_CMD) {
                    LatLng nowPosition = new LatLng(latitude, longitude);
                    Log.d(LOG_TAG + "mLocateFromFindDeviceImmediate the locate is  latLng = " + "(" + longitude + ";"
                            + latitude + ")");
                    // Sent once, then the flag is cleared so later periodic fixes do not repeat
                    // it.
                    mLocateOkBack.locateOk(nowPosition);
                    mLocateFromFindDeviceImmediate = INVAILD_CMD;
                }
                if (mLocateFromFindDevicePerMinute != INVAILD_CMD) {
                    LatLng nowPosition = new LatLng(latitude, longitude);
                    Log.d(LOG_TAG + "mLocateFromFindDevicePerMinute the locate is  latLng = " + "(" + longitude + ";"
                            + latitude + ")");
                    mLocateOkBack.locateOk(nowPosition);
                    // The flag is not cleared here, so every periodic fix goes to the callback
                    // until a stop request arrives.
                    if (!mLocationClient.isStarted()) {
                        mLocationClient.start();
                    }
                }
                // Checked after the other branches on the same fix, so a pending net-change or
                // immediate fix is delivered before the client stops. It also clears the
                // per-minute flag.
                if (mLocateFromFindDeviceStop != INVAILD_CMD) {
                    Log.d(LOG_TAG + " mLocateFromFindDeviceStop longitude ...");
                    if (mLocationClient != null) {
                        mLocationClient.stop();
                    }
                    mLocateFromFindDeviceStop = INVAILD_CMD;
                    mLocateFromFindDevicePerMinute = INVAILD_CMD;
                }
            }
        }

        /**
         * Not marked as an override, and left empty.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Returns true and records the lose time as last shown when either timestamp is empty, "null"
     * or "0". Otherwise it returns true only when the lose time is at least 3600 past the last
     * shown. Example: last 1000 and lose 4700 give a gap of 3700, so true and 4700 is stored; lose
     * 2000 gives false.
     */
    private boolean ifShowLoseInfo(Context context) {
        boolean ifShowLoseInfo = true;
        Log.d(LOG_TAG + "LoseDeviceTime = " + mLoseDeviceTime + "; LastShowLoseInfoTimestamp = "
                + FindDeviceInfoUtils.getLastShowLoseInfoTimestamp(context));
        if ((TextUtils.equals(mLoseDeviceTime, INVALID_TIME_0) || TextUtils.equals(mLoseDeviceTime, INVALID_TIME_1))
                || TextUtils.isEmpty(mLoseDeviceTime)
                || TextUtils.isEmpty(FindDeviceInfoUtils.getLastShowLoseInfoTimestamp(context))
                || (TextUtils.equals(FindDeviceInfoUtils.getLastShowLoseInfoTimestamp(context), INVALID_TIME_0) || TextUtils
                        .equals(FindDeviceInfoUtils.getLastShowLoseInfoTimestamp(context), INVALID_TIME_1))) {
            // mLoseDeviceTime + "" turns a null into the string "null", which matches
            // INVALID_TIME_0 on the next check.
            FindDeviceInfoUtils.saveLastShowLoseInfoTimestamp(context, mLoseDeviceTime + "");
        } else {
            long lastShowInfoTime = 0;
            long lastLoseDeviceTime = 0;
            try {
                lastShowInfoTime = Long.parseLong(FindDeviceInfoUtils.getLastShowLoseInfoTimestamp(context));
                lastLoseDeviceTime = Long.parseLong(mLoseDeviceTime);
                if (lastLoseDeviceTime - lastShowInfoTime >= LONGEST_SHOW_LOSE_INFO_TIME) {
                    FindDeviceInfoUtils.saveLastShowLoseInfoTimestamp(context, lastLoseDeviceTime + "");
                } else {
                    Log.d(LOG_TAG + "not show lose info");
                    ifShowLoseInfo = false;
                }
            } catch (Exception e) {
                // On a parse failure the result stays true, and this saves lastLoseDeviceTime,
                // which is still 0 when either parse failed.
                FindDeviceInfoUtils.saveLastShowLoseInfoTimestamp(context, lastLoseDeviceTime + "");
            }
        }
        return ifShowLoseInfo;
    }
}
