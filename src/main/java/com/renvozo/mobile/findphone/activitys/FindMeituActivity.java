/*
 * Shows where a chosen remote phone was last located on a Baidu map and lets the user ring, lock,
 * unlock or wipe it through server commands. onResume picks the tracked device from the saved id,
 * or else from the server's device list, then fetches its status once and starts a 15 s background
 * poll. Each non-empty status reply is parsed and its lock and ring states are stored through
 * CMDStatusHelper; handleStateInfo then either shows a state panel or, for a located reply, hands
 * the coordinates to showMapForLatLng. Drawing sets isMapShowing and starts a 60 s full refresh,
 * and while that flag is set the 15 s poll stops redrawing; offline, locating or coordinate-less
 * replies hide the map and cancel the refresh. Pushed replies reach the static mHandler, which
 * rewrites the stored lock and ring labels, and the status, device-list and dialog command tasks
 * check the static mIsActivityAlive flag before touching the UI.
 */
package com.renvozo.mobile.findphone.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.renvozo.mobile.findphone.R;
import com.renvozo.mobile.findphone.account.FindDeviceAccount;
import com.renvozo.mobile.findphone.account.FindDeviceInfoUtils;
import com.renvozo.mobile.findphone.account.FindMeituAccountManager;
import com.renvozo.mobile.findphone.account.GuardDeviceAccountInfo;
import com.renvozo.mobile.findphone.cloud.helper.CloudHelper;
import com.renvozo.mobile.findphone.data.CommonResult;
import com.renvozo.mobile.findphone.data.DeviceInfo;
import com.renvozo.mobile.findphone.data.DevicesListResult;
import com.renvozo.mobile.findphone.data.PushToSlaveResult;
import com.renvozo.mobile.findphone.data.StatusResult;
import com.renvozo.mobile.findphone.helper.CMDStatusHelper;
import com.renvozo.mobile.findphone.helper.EnableLoseDeviceConnHelper;
import com.renvozo.mobile.findphone.helper.LoseDeviceInfoHelper;
import com.renvozo.mobile.findphone.listener.MeituPasswordTextWatcher;
import com.renvozo.mobile.findphone.listener.MyOrientationListener;
import com.renvozo.mobile.findphone.push.InitializePushService;
import com.renvozo.mobile.findphone.push.PushReceiver;
import com.renvozo.mobile.findphone.services.LocateService;
import com.renvozo.mobile.findphone.utils.Log;
import com.renvozo.mobile.findphone.utils.Utils;
import com.renvozo.mobile.findphone.utils.ViewFastClickHandleUtils;
import com.renvozo.mobile.findphone.views.MeituAlertDialog;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FindMeituActivity extends Activity implements View.OnClickListener {
	private static final String LOG_TAG = "FindMeituActivity--->";
	/**
	 * Zoom level applied once in setMapOptions, before anything is drawn.
	 */
	private static final float DEFAULT_ZOOM_LEVEL = 15.0f;
	/**
	 * handleStateInfo compares this text as a plain string with the last-fix latitude and
	 * longitude of a located reply. A match routes the reply to the "still locating" panel instead
	 * of the map. Only the last-fix pair is tested, never the current pair.
	 */
	private static final String BAIDU_MAP_LOCATE_ERROR = "4.9E-324";
	/**
	 * The only message code mHandler acts on. The push callback tags each pushed reply with it,
	 * and any other code just falls through to the default handling.
	 */
	private static final int WHAT_UPDATE_CMD_BUTTON = 1;
	/**
	 * Period of the short poll started after the ring, stop-ring, lock and unlock commands; its
	 * first fetch runs 1 s after scheduling.
	 */
	private static final int AUTO_GET_STATUS_TIME_INTERVER = 5 * 1000;
	/**
	 * The short poll fetches on runs 1 to 5 and stops itself on run 6. With the 1 s delay and 5 s
	 * period it fetches at about 1, 6, 11, 16 and 21 s and cancels at about 26 s.
	 */
	private static final int AUTO_GET_STATUS_COUNTS = 5;
	/**
	 * Period of the background poll started in onResume, after a device pick and after the device
	 * list picks one. It runs from 1 s after scheduling until onPause, onDestroy or a device
	 * change cancels it.
	 */
	private static final int AUTO_GET_STATUS_BACKGROUND_TIME_INTERVER = 15 * 1000;
	/**
	 * Period of the full map refresh that showMapForLatLng schedules with no initial delay, so its
	 * first fetch runs at once and then every 60 s until cleanUpdateMapTask.
	 */
	private static final int AUTO_UPDATE_MAP_TIME_INTERVER = 60 * 1000;
	private static final String ACTION_RINGING_FOR_FINDMEITUPHONE = "com.renvozo.mobile.findmeituservice.ringing";
	/**
	 * Delay between redraws of the own-location direction arrow, so the loop redraws at most 20
	 * times a second whatever the sensor rate is.
	 */
	private static final int ORIENTATION_REFRESH_INTERVAL = 50;
	/**
	 * Sentinel meaning "no orientation refresh loop is running". The first sensor reading after
	 * this value is set starts the loop, and onPause ends the loop and puts it back so the next
	 * reading restarts it.
	 */
	private static final int INVALID_XDIRECTION = -999;
	/**
	 * Static so the static push callback can post to it. Each onCreate replaces it with a handler
	 * made on the main thread, so pushed replies update the newest instance on that thread.
	 */
	private static Handler mHandler;
	/**
	 * Static flag shared by every instance: set in onCreate and onResume, cleared in onPause and
	 * onDestroy. The status, device-list and dialog command tasks check it in onPostExecute, so a
	 * reply that arrives after pausing leaves the UI untouched.
	 */
	private static boolean mIsActivityAlive;
	private LocateManager mLocateManager;
	/**
	 * Position of the tracked phone taken from the last located reply, last-fix pair first. Both
	 * the bubble and the flag marker are placed here.
	 */
	private LatLng mCurrentLatLng;
	MapView mMapView = null;
	BaiduMap mBaiduMap;
	/**
	 * Options for the bubble marker built from the map_point layout; rebuilt on each draw.
	 */
	OverlayOptions mLocationOptions;
	/**
	 * Bitmap of the rendered bubble, replaced for every located reply drawn with isShowDialog
	 * true. The old one is recycled first, and the last one is recycled in onDestroy.
	 */
	BitmapDescriptor mPositionDescriptor = null;
	OverlayOptions mTargetFlagOptions;
	/**
	 * Flag marker at the tracked phone's position. It is removed and re-added on every draw, so
	 * only one exists at a time.
	 */
	private Marker mTargetFlagMarker;
	/**
	 * Bubble marker carrying the device name and the time since the last fix. It is also removed
	 * before each redraw.
	 */
	private Marker mPositionMarker;
	
	/**
	 * Icon for the flag marker at the tracked phone; loaded in init and recycled in onDestroy.
	 */
	BitmapDescriptor mCurrentMarker = null;
	/**
	 * Icon the map's own-location layer uses for this phone in find-other mode; loaded in init and
	 * recycled in onDestroy.
	 */
	BitmapDescriptor mFindDeviceBitmapDescriptor = null;
	/**
	 * True from onCreate until the first status reply that reports a bound master device. That
	 * reply sends one get_position command and clears the flag; later replies and resumes send
	 * none.
	 */
	private boolean mIsFirstLocate;
	
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private boolean isMapShowing = false;//当前显示地图还是loading和手机离线等相关等信息
	/**
	 * Task on mAutoGetTimer for the 15 s poll. Null means no poll is scheduled, and the scheduling
	 * code checks it so that a second resume does not stack a second poll.
	 */
	private AutoGetStatusBackgroud mAutoGetStatusBackgroud = null;
	private Timer mAutoGetTimer = null;//定时获取远程手机信息
	private Timer mAutoUpdateMapTimer = null;//定时更新地图
	private TimerTask mAutoUpdateMapTask = null;//定时更新地图任务
	private FindDeviceAccount mFindDeviceAccount;
	private FindMeituAccountManager mAccountManager;
	Button mLogOutButton;
	Button mChangeDeviceButton;
	ImageButton mRefreshLocation;
	ImageButton mClearDataButton;
	ImageButton mLockButton;
	ImageButton mRingButton;
	ImageButton mPhoneStateButton;
	View  mStateInfoView;//地图loading界面和手机离线以及手机未感知
	TextView mTxtRingtoneView;
	TextView mTxtLockView;
	TextView mTxtClearDataView;
	TextView mTxtStateView;
	TextView mDeviceNameView;
	TextView mDeviceOnlineOrNot;
	TextView mIsLocatingView;
	View mLoadingFrameView;
	ProgressBar mLoadingProgressBar;
	TextView mCmdStateInfoView;
	TextView mPhoneType;
	TextView mLastLocTime;
	ImageView mIconStateView;//连接状态
	/**
	 * Device that every command and status fetch targets. While it is null, sendCMD, getGeo and
	 * getGeoNotUpdateMap do nothing.
	 */
	private DeviceInfo mCurrentDevice;
	/**
	 * Timer for the short poll after a command. Each command makes a new one, and the task cancels
	 * the timer and clears this field after its fifth fetch.
	 */
	private Timer mAutoGetStatusTimer;
	private AutoGetStatusTimerTask mAutoGetStatusTimerTask;
	private ViewFastClickHandleUtils mViewFastClickHandleUtils;
	private GetMasterListTask mGetMasterList;
	/**
	 * Non-null while the no-master dialog exists, so repeated "0" replies from polling reuse it
	 * instead of building a new one (and logging out) each time.
	 */
	private MeituAlertDialog mShowNoMasterDialog = null;	
	/**
	 * Runs on whichever thread PushReceiver calls it from. It copies the command, timestamp and
	 * SIM number into a Bundle and posts it, so handleRespCMD touches views only on mHandler's
	 * thread.
	 */
	static private PushReceiver.IPushCallBack mPushCallBack = new PushReceiver.IPushCallBack() {
		@Override
		public void pushBack(PushToSlaveResult result) {
			Message msg = new Message();
			msg.what = WHAT_UPDATE_CMD_BUTTON;
			Bundle data = new Bundle();
			data.putString("cmd", result.getCmd());
			data.putString("timestamp", result.getTimeStamp());
			data.putString("sim_phone", result.getSimPhone());
			msg.setData(data);
			FindMeituActivity.mHandler.sendMessage(msg);
			Log.d("IPushCallBack--->pushBack(): result is " + result.toString());
		}
	};
	/**
	 * Registered with LocateService in onCreate; it only logs the reported position and changes no
	 * state.
	 */
	static private LocateService.ILocateOkBack mLocateOkBack = new LocateService.ILocateOkBack() {
		@Override
		public void locateOk(LatLng latLng) {
			Log.d(LOG_TAG + "the callback latLng = (" + latLng.latitude + ";"+ latLng.longitude + ")");
		}
	};
	/**
	 * This phone's own position from the account, current fix first and last fix as fallback. When
	 * it is non-null the map enters find-other mode, and the refresh loop draws this point with a
	 * direction arrow.
	 */
	private LatLng mFindClientLatLng;
	/**
	 * Created on the first device-list request and reused after that; each request gives it a new
	 * adapter.
	 */
	private MeituAlertDialog mDeviceListDlg = null;
	private int mXDirection = 0;//用于手机转动时，更新地图的方向作用
	/**
	 * Direction the refresh loop last drew, or INVALID_XDIRECTION while no loop runs.
	 * showMapForLatLng prefers it over the raw reading, so a redraw matches the arrow already
	 * shown.
	 */
	private int mCurrentRereshXDirection = INVALID_XDIRECTION;
	private Handler mRefreshMapOrientationHandler;
	/**
	 * Set by showMapForLatLng when this phone's own position is known. The refresh loop reposts
	 * only while it is true, so clearing it ends the loop at the next tick.
	 */
	private boolean mFindOtherDeviceMode = false;
	private GetStatusTask mGetStatusTask;
	private GetStatusNotUpdateMapTask mGetStatusNotUpdateMapTask;
	/**
	 * Allows the connection prompt. It is set only in onCreate and cleared after the prompt shows
	 * and on pause or destroy, so the prompt appears at most once per creation and never after the
	 * first pause.
	 */
	private boolean mIsShowSendSmsDialog = false;
	private MeituAlertDialog mSendSmsDialog;
	/**
	 * Replaced on each initOritationListener call. It is started only in showMapForLatLng, and
	 * stopped there before each replacement and in onPause.
	 */
	private MyOrientationListener mOrientationListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature and the theme must both be set before init calls setContentView,
		// because requesting a window feature after content exists throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (!Utils.isMeituPhone(getApplicationContext())) {
			setTheme(R.style.NotMeituFindMeituActivityTheme);
		}
		// The account is loaded first because onResume reads the saved device id and the access
		// token from it.
		mAccountManager = FindMeituAccountManager.getInstance(FindMeituActivity.this);
		mFindDeviceAccount = mAccountManager.getFindDeviceAccount();
	
		// This only creates the listener; no sensor readings arrive until showMapForLatLng starts
		// it.
		initOritationListener();
		// 初始化地图
		SDKInitializer.initialize(getApplicationContext());
		// init builds the MapView, so it must follow the SDK initialisation above. setMapOptions
		// in turn needs the MapView that init creates.
		init(this);
		mIsActivityAlive = true;
		setMapOptions(this);
	        
		mIsFirstLocate = true;
		mLocateManager = new LocateManager(FindMeituActivity.this);
		// Both callbacks are static fields, so registering them does not bind the receiver or the
		// service to this instance; pushed replies still reach the UI through the static mHandler.
		PushReceiver.setOnQuetyCallbackListener(mPushCallBack);
		LocateService.setOnQuetyCallbackListener(mLocateOkBack);
		mIsShowSendSmsDialog = true;
		// Bound to the main thread's looper because onCreate runs there, which lets handleRespCMD
		// update views directly.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == WHAT_UPDATE_CMD_BUTTON) {
					android.os.Bundle data = msg.getData();
					String cmd = data.getString("cmd");
					String timeStamp = data.getString("timestamp");
					String sim_phone = data.getString("sim_phone");
					handleRespCMD(cmd, timeStamp, sim_phone);
					Log.d("on the handle..."+msg.getData());					
				}
				super.handleMessage(msg);
			}
			// Maps a pushed state to the label the matching button should offer next, stores it,
			// then refreshes the buttons. is_locked stores the unlock label, is_unlocked the lock
			// label, is_alarming the stop-ring label and is_unalarmed the start-ring label. Any
			// other command is ignored.
			private void handleRespCMD(String cmd, String timeStamp, String sim_phone) {
				if (TextUtils.equals(cmd, "is_locked")) {
					Log.d(LOG_TAG
							+ "handleRespCMD() PUSH_RESP_IS_LOCKED saveLockStatus(): " + getString(R.string.cmd_unlock));
					CMDStatusHelper.saveLockStatus(getApplication(), getString(R.string.cmd_unlock));
					updateCMDViewStatus();
				} else if (TextUtils.equals(cmd,
						"is_unlocked")) {
					Log.d(LOG_TAG + "handleRespCMD() PUSH_RESP_IS_UNLOCKED saveLockStatus(): " + getString(R.string.cmd_lock));
					CMDStatusHelper.saveLockStatus(getApplication(),
							getString(R.string.cmd_lock));
					updateCMDViewStatus();
				} else if (TextUtils.equals(cmd,
						"is_alarming")) {
					CMDStatusHelper.saveAlarmingStatus(getApplication(),
							getString(R.string.cmd_ring_stop));
					updateCMDViewStatus();
				} else if (TextUtils.equals(cmd,
						"is_unalarmed")) {
					CMDStatusHelper.saveAlarmingStatus(getApplication(),
							getString(R.string.cmd_ring_begin));
					updateCMDViewStatus();
				}
			}
		};
		// Draws the own-location arrow with the latest sensor direction. Each message redraws once
		// and queues the next only in find-other mode, so one chain runs from the time the
		// sentinel is first replaced.
		mRefreshMapOrientationHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (mFindOtherDeviceMode) {
					mCurrentRereshXDirection = mXDirection;
					// Accuracy is fixed at 200. Only the direction changes between ticks; the
					// point stays at mFindClientLatLng as last set by showMapForLatLng.
					MyLocationData locData = new MyLocationData.Builder()
									.accuracy(200)
									.direction(mCurrentRereshXDirection)
									.latitude(mFindClientLatLng.latitude)
									.longitude(mFindClientLatLng.longitude)
									.build();
					mBaiduMap.setMyLocationData(locData);// 设置定位数据
					// Reposts itself every 50 ms until onPause removes it. The only other entry
					// point is the first sensor reading while the direction is INVALID_XDIRECTION.
					mRefreshMapOrientationHandler.sendEmptyMessageDelayed(0,
							ORIENTATION_REFRESH_INTERVAL);
				}
			}
		};
	}
	/**
	 * 初始化view
	 * @param context
	 */
	private void init(Context context) {		
		mViewFastClickHandleUtils = new ViewFastClickHandleUtils(getApplication());	
		
		// 初始化地图
		BaiduMapOptions mapOptions = new BaiduMapOptions();
		// These options must be set before the MapView is constructed from them.
		mapOptions.scaleControlEnabled(false);
		mapOptions.zoomControlsEnabled(false);
		mapOptions.compassEnabled(false);
		// The MapView becomes the real content view, and find_meitu_main is then laid over it full
		// screen. The map starts GONE, and handleStateInfo makes it visible only once a location
		// is drawn.
		mMapView = new MapView(context, mapOptions);
		mMapView.setVisibility(View.GONE);
		setContentView(mMapView);	
		//在mapView的基础上添加UI控件
		LinearLayout.LayoutParams mapLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		LayoutInflater mInflater = LayoutInflater.from(context);
		View mapContentView = mInflater.inflate(
				R.layout.find_meitu_main, null);
		Activity mapContentActivity = (Activity) context;
		// addContentView adds the layout next to the MapView instead of replacing it, so both stay
		// in the window with the controls drawn on top.
		mapContentActivity.addContentView(mapContentView, mapLayoutParams);
		// 移除MapView的第二个子视图
		mMapView.removeViewAt(1);
		mRefreshLocation = (ImageButton) mapContentView.findViewById(R.id.refresh);
		mRefreshLocation.setOnClickListener(this);	
		mLogOutButton = (Button) mapContentView.findViewById(R.id.log_out);
		mLogOutButton.setOnClickListener(this);
		mChangeDeviceButton = (Button) mapContentView
				.findViewById(R.id.change_device);
		mChangeDeviceButton.setOnClickListener(this);
		// Refresh, ring and lock are registered with the fast-click helper. The clear-data and
		// state buttons are not, although onClick applies the static double-click check to every
		// button.
		mViewFastClickHandleUtils.addCheckView(mRefreshLocation);

		mRingButton = (ImageButton) mapContentView.findViewById(R.id.cmd_ringtone);
		mRingButton.setOnClickListener(this);
		mViewFastClickHandleUtils.addCheckView(mRingButton);

		mLockButton = (ImageButton) mapContentView.findViewById(R.id.cmd_lock);
		mLockButton.setOnClickListener(this);
		mViewFastClickHandleUtils.addCheckView(mLockButton);

		mClearDataButton = (ImageButton) mapContentView.findViewById(R.id.cmd_clear_data);
		mClearDataButton.setOnClickListener(this);

		mPhoneStateButton = (ImageButton) mapContentView.findViewById(R.id.cmd_state);
		mPhoneStateButton.setOnClickListener(this);
		
		mTxtRingtoneView = (TextView) mapContentView.findViewById(R.id.txt_ringtone);
		mTxtLockView = (TextView) mapContentView.findViewById(R.id.txt_lock);
		mTxtClearDataView = (TextView) mapContentView.findViewById(R.id.txt_clear_data);
		mTxtStateView = (TextView) mapContentView.findViewById(R.id.txt_state);
		mDeviceNameView = (TextView) mapContentView.findViewById(R.id.device_name);
		mDeviceOnlineOrNot = (TextView) mapContentView.findViewById(R.id.state_if_online);
		mIsLocatingView = (TextView) mapContentView.findViewById(R.id.locating_state);
		mLoadingProgressBar = (ProgressBar) mapContentView.findViewById(R.id.locating_progressbar);
		mIconStateView = (ImageView) mapContentView.findViewById(R.id.icon_state);
		// The device name label is pre-filled from the stored device type. When none is stored,
		// the layout's own text stays until a status reply sets the name.
		if (!TextUtils.isEmpty(FindDeviceInfoUtils.getLosePhoneType(getApplication()))) {
			mDeviceNameView.setText(getString(R.string.target) + FindDeviceInfoUtils.getLosePhoneType(getApplication()));
		}
		
		mLoadingFrameView = mapContentView.findViewById(R.id.loading_frame);
		mStateInfoView = mapContentView.findViewById(R.id.state_info_all);
		mCmdStateInfoView = (TextView) mapContentView.findViewById(R.id.tips_info);
		
		// Both icons are decoded once here and shared by every redraw; onDestroy recycles them.
		mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.target_device_location);
		mFindDeviceBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.find_devide_location);
	}

	/**初始化方向传感器*/
	private void initOritationListener() {
		// Each call builds a fresh listener and drops the old reference, so a caller has to stop
		// the old one first, as showMapForLatLng does.
		mOrientationListener = new MyOrientationListener(
				getApplicationContext());
		mOrientationListener
				.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
					@Override
					public void onOrientationChanged(float x) {
						// The first reading after the sentinel starts the refresh loop at once.
						// Later readings only update mXDirection, which the running loop picks up
						// at its next 50 ms tick. For example, a reading of 123.8 is stored as
						// 123.
						if (mCurrentRereshXDirection == INVALID_XDIRECTION) {
							mCurrentRereshXDirection = (int) x;
							mRefreshMapOrientationHandler
									.sendEmptyMessageDelayed(0, 0);
						}
						mXDirection = (int) x;
					}
				});
	}
	
	/** 设置地图属性*/
	private void setMapOptions(Context context) {
		// NORMAL mode is kept in mCurrentMode and reused each time showMapForLatLng configures the
		// own-location layer.
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap = mMapView.getMap();
		// 设置默认级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(DEFAULT_ZOOM_LEVEL);
		mBaiduMap.setMapStatus(msu);
		// The own-location layer is switched on here and off in onDestroy; only find-other mode
		// feeds it data.
		mBaiduMap.setMyLocationEnabled(true);
	}
	
	@Override
	public void onClick(View v) {
		// A click has to pass two gates: the double-click check and a network check. With no
		// network it only toasts the error.
		if (!ViewFastClickHandleUtils.isFastDoubleClick()) {
			if (!Utils.isNetworkConnected(FindMeituActivity.this)) {
				showErrorDialog(getString(R.string.dialog_tips), getString(R.string.error_network));
			} else {
				switch (v.getId()) {
				// Refresh does three things: it fetches the status now, asks the remote phone to
				// locate itself, and starts a local locate in mode 1.
				case R.id.refresh:
					getGeo(false);
					sendCMD(getApplication(), "get_position", "","");
					mLocateManager.startLocate(1);
					break;
				case R.id.log_out:
					showConfirmLogOutDialog();
					break;
				case R.id.change_device:
					getMasterDevicesList(true);
					break;
				case R.id.cmd_ringtone:	//响铃服务									
					// The ring label decides the action. While it reads start-ring, the user
					// confirms first; otherwise stop-ring is sent at once and the short poll
					// starts so the button picks up the new state.
					if (TextUtils.equals(mTxtRingtoneView.getText().toString(), getString(R.string.cmd_ring_begin))) {
						showRingingDlg();
					} else {
						sendCMD(getApplication(), "undo_alarm", "","");
						mAutoGetStatusTimer = new Timer();
						mAutoGetStatusTimerTask = new AutoGetStatusTimerTask();
						mAutoGetStatusTimer.schedule(mAutoGetStatusTimerTask,
								1000, AUTO_GET_STATUS_TIME_INTERVER);
					}		
					break;
				case R.id.cmd_lock:
					// The lock label, kept in step with the remote state by updateCMDViewStatus,
					// chooses between the lock dialog and the unlock dialog.
					if (mTxtLockView.getText().toString().equals(getString(R.string.cmd_lock))) {
						LockFindMeituConfirmDialog dialog = new LockFindMeituConfirmDialog(this);
						if (!isFinishing()) {
							dialog.show();
						}
					} else {//解锁
						UnlockPhoneConfirmDialog dialog = new UnlockPhoneConfirmDialog(this);
						if (!isFinishing()) {
							dialog.show();
						}
					}
					break;
				case R.id.cmd_clear_data:
					ClearLocalDataConfirmDialog clearLocalDataConfirmDialog = new ClearLocalDataConfirmDialog(this);
					if (!isFinishing()) {
						clearLocalDataConfirmDialog.show();
					}
					break;
				case R.id.cmd_state:
					// The state command is sent without waiting for its result, and SendCMDTask
					// never reports errors for it.
					sendCMD(getApplication(), "speed_getui_state", "","");
					Intent intent = new Intent();
					intent.setClass(this, StatusActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Non-cancelable confirmation that shows the masked account name. OK logs the find-device
	 * account out, finishes and opens MainActivity; Cancel only dismisses.
	 */
	private void showConfirmLogOutDialog() {
		final MeituAlertDialog dialog = new MeituAlertDialog(this);
		dialog.setCancelable(false);
		dialog.setDialogTitle(getString(R.string.dialog_tips));			
		dialog.addTextView(String.format(getString(R.string.tips_sure_logout_find_device), Utils.secretPhoneNum(mFindDeviceAccount.getUserName())),true);
		dialog.addTextView(getString(R.string.message_sure_logout_find_device), true);				
		dialog.setPositiveButton(getString(R.string.meitu_common_ok),
				new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						mAccountManager.logOutFindDeviceAccount();
						dialog.dismiss();
						FindMeituActivity.this.finish();
						Intent intent = new Intent();
						intent.setClass(FindMeituActivity.this, MainActivity.class);
						startActivity(intent);
					}
				});
		dialog.setNegativeButton(getString(R.string.meitu_common_cancel),
				new View.OnClickListener() {						
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		if (!FindMeituActivity.this.isFinishing()) {
			dialog.show();
		}
	}
	
	/**
	 * Clears the image's drawable callback before dropping both image and background, so the
	 * drawable keeps no link back to the view.
	 */
	private void releaseImageView(ImageView imageView) {
			if (imageView != null) {
				Drawable drawable = imageView.getDrawable();
				releaseDrawable(drawable);
				imageView.setImageDrawable(null);
				imageView.setBackgroundDrawable(null);
			}
	}
	
	/**
	 * Setting the callback to null detaches a drawable from the view that drew it; a null drawable
	 * is skipped.
	 */
	private void releaseDrawable(Drawable drawable) {
			if (drawable != null) {
				drawable.setCallback(null);
			}
	}
	
	@Override
	protected void onStop() {
		// Only the loading frame's background is detached on stop; the view keeps the drawable
		// itself.
		releaseDrawable(mLoadingFrameView.getBackground());
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Tears down in this order: bitmaps, the current status task, fast-click bindings, the
		// map, then every timer and the no-master dialog. mMapView is nulled here, which is why
		// handleStateInfo checks it before changing its visibility.
		super.onDestroy();
		if (mPositionDescriptor != null) {
			mPositionDescriptor.recycle();
		}
		if (mCurrentMarker != null) {
			mCurrentMarker.recycle();
		}
		if (mFindDeviceBitmapDescriptor != null) {
			mFindDeviceBitmapDescriptor.recycle();
		}
		// Only the most recent status task is cancelled; cancel(true) may also interrupt its
		// background thread.
		if (mGetStatusTask != null && !mGetStatusTask.isCancelled()) {
			mGetStatusTask.cancel(true);
		}
		if (mViewFastClickHandleUtils != null) {
			mViewFastClickHandleUtils.cleanBindViews();
		}
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		if (mAutoGetStatusTimer != null) {
			mAutoGetStatusTimer.cancel();
			mAutoGetStatusTimer = null;
		}
		cleanStatusBackgroudTask();
		cleanUpdateMapTask();
		if (mShowNoMasterDialog != null) {
			if (mShowNoMasterDialog.isShowing()) {
				mShowNoMasterDialog.dismiss();
			}
			mShowNoMasterDialog = null;
		}
		// Cleared near the end, so any task reply that arrives after this point skips its UI work.
		mIsActivityAlive = false;
		mIsShowSendSmsDialog = false;
	}
	
	/**
	 * Cancels and clears both the timer and the task, so the next showMapForLatLng schedules a
	 * fresh 60 s refresh. Every caller hides the map, so the map counts as not shown.
	 */
	private void cleanUpdateMapTask() {
		if (mAutoUpdateMapTimer != null) {
			mAutoUpdateMapTimer.purge();
			mAutoUpdateMapTimer.cancel();
			mAutoUpdateMapTimer = null;
		}
		if (mAutoUpdateMapTask != null) {
			mAutoUpdateMapTask.cancel();
			mAutoUpdateMapTask = null;
		}
		isMapShowing = false;
	}
	
	/**
	 * Stops the 15 s poll and nulls both the timer and the task, which is what lets onResume and a
	 * device pick schedule a new poll. Called from onPause, onDestroy and device changes.
	 */
	private void cleanStatusBackgroudTask() {
		if (mAutoGetTimer != null) {
			mAutoGetTimer.purge();
			mAutoGetTimer.cancel();
			mAutoGetTimer = null;
		}
		if (mAutoGetStatusBackgroud != null) {
			mAutoGetStatusBackgroud.cancel();
			mAutoGetStatusBackgroud = null;
		}
	}
	
	@Override
	protected void onResume() {
		// On every resume this resumes the map, starts the push service with a start_push extra,
		// refreshes the buttons from stored state and colours the status bar.
		super.onResume();
		
		mMapView.onResume();
		Intent pushService = new Intent();
		pushService.putExtra("start_push", "start_push");
		pushService.setClass(FindMeituActivity.this, InitializePushService.class);
		startService(pushService);
		updateCMDViewStatus();
		setStatusBackgroud();
		// With no saved device id, the device list is fetched and its latest entry becomes the
		// target. Otherwise the saved id is used directly: its status is fetched now and the 15 s
		// poll starts after 1 s.
		String findDeviceId = mFindDeviceAccount.getCurrentFindDeviceId();
		Log.d(LOG_TAG + " findDevice=" + findDeviceId);
		if (TextUtils.isEmpty(findDeviceId)) {
			getMasterDevicesList(false);
		} else {
			mCurrentDevice = new DeviceInfo(findDeviceId);
			getGeo(false);
			if (mAutoGetStatusBackgroud == null) {
				if (mAutoGetTimer == null) {
					mAutoGetTimer = new Timer();
				}
				mAutoGetStatusBackgroud = new AutoGetStatusBackgroud();
				mAutoGetTimer.schedule(mAutoGetStatusBackgroud,1000, AUTO_GET_STATUS_BACKGROUND_TIME_INTERVER);
			}
		}
		// Local location in mode 2 starts on every resume; onPause sends mode -1 through
		// stopLocate.
		mLocateManager.startLocate(2);
		// Set at the end, yet still before any task started above reports back, because
		// onPostExecute runs on this main thread only after onResume returns.
		mIsActivityAlive = true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MainActivity and finishes this screen, and the key event still goes on to the
		// default handling afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(FindMeituActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void setStatusBackgroud() {
		// getColor resolves the resource to an ARGB value, which is the form setStatusBarColor
		// takes.
		int colorId = getResources().getColor(R.color.findmeitu_statusbar_icon_color);
		try {
			// The method is looked up by reflection on the window's runtime class.
			// getDeclaredMethod finds only methods declared on that exact class, and any lookup or
			// call failure is swallowed, leaving the bar colour unchanged.
			Class<?> decorViewClazz = getWindow().getClass();
			Method setStatusBarColorMethod = decorViewClazz.getDeclaredMethod("setStatusBarColor",int.class);
			setStatusBarColorMethod.invoke(getWindow(), colorId);
		} catch (NoSuchMethodException e) {
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds the ring and lock buttons from the labels stored through CMDStatusHelper: the text
	 * becomes the stored label and the background the matching selector. A stored value equal to
	 * neither label leaves that button as it is.
	 */
	private void updateCMDViewStatus() {
		if (mTxtRingtoneView != null) {
			if (TextUtils.equals(CMDStatusHelper.getAlarmingStatus(getApplication()), getString(R.string.cmd_ring_stop))) {
				mTxtRingtoneView.setText(R.string.cmd_ring_stop);
				// setBackground exists from API level 16; older levels use setBackgroundDrawable.
				// The same split recurs in every background change below.
				if (Utils.getBuildSDKVersion() >= 16) {
					mRingButton.setBackground(getResources().getDrawable(R.drawable.main_page_unringtone_selector));
				} else {
					mRingButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_page_unringtone_selector));
				}
				
			} else if (TextUtils.equals(CMDStatusHelper.getAlarmingStatus(getApplication()), getString(R.string.cmd_ring_begin))) {
				mTxtRingtoneView.setText(R.string.cmd_ring_begin);
				if (Utils.getBuildSDKVersion() >= 16) {
					mRingButton.setBackground(getResources().getDrawable(R.drawable.main_page_ringtone_selector));
				} else {
					mRingButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_page_ringtone_selector));
				}
				
			}
		}
		if (mTxtLockView != null) {
			if (TextUtils.equals(CMDStatusHelper.getLockStatus(getApplication()), getString(R.string.cmd_unlock))) {
				mTxtLockView.setText(R.string.cmd_unlock);
				if (Utils.getBuildSDKVersion() >= 16) {
					mLockButton.setBackground(getResources().getDrawable(R.drawable.main_page_unlock_selector));
				} else {
					mLockButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_page_unlock_selector));
				}
				
			} else if (TextUtils.equals(CMDStatusHelper.getLockStatus(getApplication()), getString(R.string.cmd_lock))) {
				mTxtLockView.setText(R.string.cmd_lock);
				if (Utils.getBuildSDKVersion() >= 16) {
					mLockButton.setBackground(getResources().getDrawable(R.drawable.main_page_lock_selector));
				} else {
					mLockButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_page_lock_selector));
				}
			}
		}				
	}
	
	@Override
	protected void onPause() {
		// Stops everything onResume started: the 15 s poll, local location (mode -1) and the
		// orientation sensor. Removing queued messages and restoring the sentinel ends the arrow
		// loop, so the first sensor reading after a later restart begins a new one.
		super.onPause();
		mMapView.onPause();
		cleanStatusBackgroudTask();
		mLocateManager.stopLocate();
		if (mOrientationListener != null) {
			mOrientationListener.stop();
		}
		mRefreshMapOrientationHandler.removeMessages(0);
		mCurrentRereshXDirection = INVALID_XDIRECTION;
		mIsActivityAlive = false;
		mIsShowSendSmsDialog = false;
	}
	
	/**
	 * Sends a command for the current device using the stored access token, without waiting;
	 * nothing happens while no device is chosen. SendCMDTask.onPostExecute handles the outcome.
	 */
	public void sendCMD(Context context, String cmd, String password,
			String contact_phone) {
		if (mCurrentDevice != null) {
			String token = mFindDeviceAccount.getAccessToken();
			String client_id = "YOUR_CLIENT_ID";
			SendCMDTask sendCMDTask = new SendCMDTask(token, cmd, password,
					contact_phone, client_id, mCurrentDevice.getDeviceId());
			sendCMDTask.execute();
		}
	}
	
	/**
	 * Full status fetch. Its reply refreshes the stored states and goes through handleStateInfo
	 * with drawing allowed, so a located reply redraws the map. The latest task is kept so
	 * onDestroy can cancel it.
	 */
	private void getGeo(boolean isBackground) {
		if (mCurrentDevice != null) {
			String token = mFindDeviceAccount.getAccessToken();
			String client_id = "YOUR_CLIENT_ID";														
			mGetStatusTask = new GetStatusTask(token, getApplication(), isBackground, client_id, mCurrentDevice.getDeviceId());
			mGetStatusTask.execute();
		}
	}
	
	/**
	 * Status fetch used by the timer tasks, which call it from their timer thread. Its reply
	 * redraws the map only while the map is hidden.
	 */
	private void getGeoNotUpdateMap() {
		if (mCurrentDevice != null) {
			String token = mFindDeviceAccount.getAccessToken();
			String client_id = "YOUR_CLIENT_ID";														
			mGetStatusNotUpdateMapTask = new GetStatusNotUpdateMapTask(token, client_id, mCurrentDevice.getDeviceId(), getApplication());
			mGetStatusNotUpdateMapTask.execute();
		}
	}
	
	/**
	 * 显示地图
	 * 
	 * @param currentLatLng
	 */
	private void showMapForLatLng(LatLng currentLatLng) {
		// Does nothing unless a position and a map exist and the activity is resumed and not
		// finishing.
		if (currentLatLng != null && mBaiduMap != null && !isFinishing() && mIsActivityAlive) {
			// 清除之前已经存在的Marker
			if (mPositionMarker != null) {
				mPositionMarker.remove();
			}
			// The centre depends on whether this phone's own location is known. With it, the map
			// follows this phone and shows its arrow, while the flag and bubble mark the target.
			// Without it, the map centres on the target.
			mFindClientLatLng = mFindDeviceAccount.getCurrentLocationLatLng();
			if (mFindClientLatLng == null) {
				mFindClientLatLng = mFindDeviceAccount.getLastLocationLatLng();
			}
			
			if (mFindClientLatLng != null) {
				mFindOtherDeviceMode = true;
				// The sensor listener is restarted on every draw: the old one is stopped, and a
				// new one is built and started.
				if (mOrientationListener != null) {
					mOrientationListener.stop();
				}
				initOritationListener();
				if (mOrientationListener != null) {
					mOrientationListener.start();
				}
				mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mFindDeviceBitmapDescriptor));
				int xDirection;
				// While the arrow loop runs, its last drawn direction is used. Before the loop has
				// started, the raw reading is used, which is 0 if no reading has arrived yet.
				if (mCurrentRereshXDirection != INVALID_XDIRECTION) {
					xDirection = mCurrentRereshXDirection;
				} else {
					xDirection = mXDirection;
				}			
				MyLocationData locData = new MyLocationData.Builder()
								.accuracy(200)
								.direction(xDirection)
								.latitude(mFindClientLatLng.latitude)
								.longitude(mFindClientLatLng.longitude)
								.build();
				mBaiduMap.setMyLocationData(locData);// 设置定位数据			
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mFindClientLatLng);
				if (u != null && mBaiduMap != null) {
					mBaiduMap.animateMapStatus(u);
				}				
				
				// Markers use the mCurrentLatLng field rather than the parameter; the only caller
				// passes that same field. The bubble and the flag share zIndex 9.
				mLocationOptions = new MarkerOptions().position(mCurrentLatLng).icon(mPositionDescriptor).zIndex(9);
				mPositionMarker = (Marker) (mBaiduMap.addOverlay(mLocationOptions));			
				if (mTargetFlagMarker != null) {
					mTargetFlagMarker.remove();
				}
				mTargetFlagOptions = new MarkerOptions().position(mCurrentLatLng).icon(mCurrentMarker).zIndex(9);
				mTargetFlagMarker = (Marker) (mBaiduMap.addOverlay(mTargetFlagOptions));
				
			} else {
				mFindOtherDeviceMode = false;
				MapStatus mMapStatus = new MapStatus.Builder().target(mCurrentLatLng).build();
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);				
				mBaiduMap.animateMapStatus(mapStatusUpdate);
				
				mLocationOptions = new MarkerOptions().position(mCurrentLatLng).icon(mPositionDescriptor).zIndex(9);
				mPositionMarker = (Marker) (mBaiduMap.addOverlay(mLocationOptions));			
				if (mTargetFlagMarker != null) {
					mTargetFlagMarker.remove();
				}
				mTargetFlagOptions = new MarkerOptions().position(mCurrentLatLng).icon(mCurrentMarker).zIndex(9);
				mTargetFlagMarker = (Marker) (mBaiduMap.addOverlay(mTargetFlagOptions));
			}			
										
			// While set, background polls stop redrawing the map for located states.
			// cleanUpdateMapTask resets it when the map is hidden.
			isMapShowing = true;
			// The 60 s refresh is created only once per display. It stays scheduled across redraws
			// and is replaced only after cleanUpdateMapTask has cleared it.
			if (mAutoUpdateMapTimer == null) {
				mAutoUpdateMapTimer = new Timer();
			}			
			if (mAutoUpdateMapTask == null) {
				mAutoUpdateMapTask = new AutoUpdateMapTimerTask();
				mAutoUpdateMapTimer.schedule(mAutoUpdateMapTask, 0, AUTO_UPDATE_MAP_TIME_INTERVER);
			}
		}
	}
	
	/**
	 * Title is ignored; only a short toast is shown, on the UI thread, as the background
	 * requests call it too.
	 */
	private void showErrorDialog(String title, final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(FindMeituActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Non-cancelable dialog with a single OK button that logs out, finishes and opens
	 * LoginActivity. Used when a command's error code equals the access-token timeout text.
	 */
	private void showReloginDialog(String title, String message) {
		final MeituAlertDialog dialog = new MeituAlertDialog(this);
		dialog.setCancelable(false);
		dialog.setDialogTitle(title);
		dialog.addTextView(message, true);
		dialog.setPositiveButton(getApplication().getString(R.string.meitu_common_ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (mAccountManager != null) {
					mAccountManager.logOutFindDeviceAccount();
					FindMeituActivity.this.finish();
					Intent intent = new Intent();
					intent.setClass(FindMeituActivity.this, LoginActivity.class);		
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(intent);
				}
			}
		});
		if (!FindMeituActivity.this.isFinishing()) {
			dialog.show();
		}
	}
	
	private void setViewsEnabled(boolean isEnabled) {
		mRefreshLocation.setEnabled(isEnabled);
		mRingButton.setEnabled(isEnabled);
		mLockButton.setEnabled(isEnabled);
		mClearDataButton.setEnabled(isEnabled);
		mPhoneStateButton.setEnabled(isEnabled);
		mChangeDeviceButton.setEnabled(isEnabled);		
	}
	
	/**
	 * Turns one parsed status reply into screen state. A bound-master flag of "0" shows the
	 * no-master dialog and nothing else. Otherwise the network state code is compared with entries
	 * 2, 3, 0 and 1 of device_state_code: 2 and 3 show the offline panel and may prompt for
	 * connection, 0 shows the locating panel, and 1 draws the map when its coordinates are usable.
	 * A code matching none of them changes no panel.
	 */
	private void handleStateInfo(StatusResult statusResult, Context context, boolean isShowDialog) {
		if (TextUtils.equals(statusResult.getIsExistMasterDevice(), "0")) {
			showNoMasterDialog(true);
		} else {
			showNoMasterDialog(false);
			// When the server reports the assigned master missing, the list is fetched and its
			// latest device becomes the target.
			if (!statusResult.isExistAssignMaster()) {
				getMasterDevicesList(false);
			}
			// The change-device button is offered only when more than one device is bound; a count
			// of 0 or 1 hides it.
			if (statusResult.getMasterDeviceCount() <= 1) {
				mChangeDeviceButton.setVisibility(View.GONE);
			} else {
				mChangeDeviceButton.setVisibility(View.VISIBLE);
			}
			// This single get_position request asks the remote phone for a fresh fix the first
			// time a reply confirms a bound device.
			if (mIsFirstLocate) {
				sendCMD(getApplication(), "get_position", "", "");
				mIsFirstLocate = false;
			}
			
			if (TextUtils.equals(statusResult.getNetworkStateCode(),
					context.getResources().getStringArray(R.array.device_state_code)[2])) {
				showTryEnableLoseDeviceDataDialog(getString(R.string.dialog_tips),
						getString(R.string.send_sms_to_enable_lose_device_conn));
				//离线状态
				if (Utils.getBuildSDKVersion() >= 16) {
					mIconStateView.setBackground(getResources().getDrawable(R.drawable.icon_state_offline));
				} else {
					mIconStateView.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_state_offline));
				}
				if (Utils.getBuildSDKVersion() >= 16) {
					mLoadingFrameView.setBackground(getResources().
							getDrawable(R.drawable.background_loading_map));
				} else {
					mLoadingFrameView.setBackgroundDrawable(getResources().
							getDrawable(R.drawable.background_loading_map));
				}
				if (mMapView != null) {
					mMapView.setVisibility(View.GONE);
				}
				mStateInfoView.setVisibility(View.VISIBLE);
				mDeviceOnlineOrNot.setText(getString(R.string.offline));
				mDeviceNameView.setText(statusResult.getDeviceName());
				mLoadingProgressBar.setVisibility(View.INVISIBLE);
				mCmdStateInfoView.setText(context.getResources().getString(R.string.tips_master_is_not_online));
				// Hiding the map also cancels the 60 s refresh and clears isMapShowing, so the
				// next 15 s poll may draw again once the device is located.
				cleanUpdateMapTask();
			} else if (TextUtils.equals(statusResult.getNetworkStateCode(),
					context.getResources().getStringArray(R.array.device_state_code)[3])) {
				showTryEnableLoseDeviceDataDialog(getString(R.string.dialog_tips),
						getString(R.string.send_sms_to_enable_lose_device_conn));
				//未连成功
				if (Utils.getBuildSDKVersion() >= 16) {
					mIconStateView.setBackground(getResources().getDrawable(R.drawable.icon_state_offline));
				} else {
					mIconStateView.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_state_offline));
				}
				if (Utils.getBuildSDKVersion() >= 16) {
					mLoadingFrameView.setBackground(getResources().
							getDrawable(R.drawable.background_loading_map));
				} else {
					mLoadingFrameView.setBackgroundDrawable(getResources().
							getDrawable(R.drawable.background_loading_map));
				}
				if (mMapView != null) {
					mMapView.setVisibility(View.GONE);
				}
				mStateInfoView.setVisibility(View.VISIBLE);
				mDeviceOnlineOrNot.setText(getString(R.string.offline));
				mDeviceNameView.setText(statusResult.getDeviceName());
				mLoadingProgressBar.setVisibility(View.INVISIBLE);
				mCmdStateInfoView.setText(context.getResources().getString(R.string.tips_master_is_not_online));
				cleanUpdateMapTask();
			} else if (TextUtils.equals(statusResult.getNetworkStateCode(),
					context.getResources().getStringArray(R.array.device_state_code)[0])) {
				//在线
				if (Utils.getBuildSDKVersion() >= 16) {
					mIconStateView.setBackground(getResources().getDrawable(R.drawable.icon_state_online));
				} else {
					mIconStateView.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_state_online));
				}
				if (Utils.getBuildSDKVersion() >= 16) {
					mLoadingFrameView.setBackground(getResources().
							getDrawable(R.drawable.background_loading_map));
				} else {
					mLoadingFrameView.setBackgroundDrawable(getResources().
							getDrawable(R.drawable.background_loading_map));
				}
				if (mMapView != null) {
					mMapView.setVisibility(View.GONE);
				}
				mStateInfoView.setVisibility(View.VISIBLE);		
				mDeviceOnlineOrNot.setText(context.getString(R.string.online));
				mDeviceNameView.setText(statusResult.getDeviceName());
				mIsLocatingView.setText(context.getString(R.string.locating));
				mIsLocatingView.setVisibility(View.VISIBLE);
				mCmdStateInfoView.setText(context.getResources().getString(R.string.tips_no_location_info));
				mLoadingProgressBar.setVisibility(View.VISIBLE);
				cleanUpdateMapTask();
			} else if (TextUtils.equals(statusResult.getNetworkStateCode(),
					context.getResources().getStringArray(R.array.device_state_code)[1])) {
				//定位成功
				if ((!TextUtils.isEmpty(statusResult.getPositionLastLat())
				&& !TextUtils.isEmpty(statusResult.getPositionLastLng()))
				|| (!TextUtils.isEmpty(statusResult.getPositionCurrentLat())
				&& !TextUtils.isEmpty(statusResult.getPositionCurrentLng()))) {
					// Reached when at least one coordinate pair is non-empty. Only the last-fix
					// pair is compared with the error text; an empty last pair never matches, so a
					// reply with only a current pair goes on to be drawn.
					if (!TextUtils.equals(BAIDU_MAP_LOCATE_ERROR, statusResult.getPositionLastLat())
							&& !TextUtils.equals(BAIDU_MAP_LOCATE_ERROR, statusResult.getPositionLastLng())) {//百度地图定位错误是返回4.9E-324
						// With isShowDialog false, as from the 15 s poll while the map shows, a
						// located reply changes nothing and the current markers stay.
						if (isShowDialog) {
							LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
							View pointView = inflater.inflate(R.layout.map_point, null);
							mPhoneType = (TextView) pointView.findViewById(R.id.phoneType);
							mLastLocTime = (TextView) pointView.findViewById(R.id.last_time);
							String timeInterval = getString(R.string.status_no_time);
							// Without a last-fix time the bubble shows the "no time" text. Both
							// times come from the server in seconds.
							if (statusResult.getPositionLastTime() != null) {
								// Example: a last-fix time of 1000 and a current time of 1600 give
								// dates 600 s apart, and Utils.getTimeInterval turns that pair
								// into the bubble's time text.
								Date remoteTime = new Date(Long.parseLong(statusResult.getPositionLastTime()) * 1000);
								Date currentTime = new Date(Long.parseLong(statusResult.getCurrentTime()) * 1000);
								timeInterval = Utils.getTimeInterval(remoteTime,
										currentTime, context);
								Log.d(LOG_TAG + "GetStatusTask():timeInterval = "+timeInterval);
							}
							mLastLocTime.setText(timeInterval);
							mPhoneType.setText(getString(R.string.target)
									+ statusResult.getDeviceName());
							// 释放之前的图标
							if (mPositionDescriptor != null) {
								mPositionDescriptor.recycle();
							}
							// The bubble layout is rendered to a bitmap because a marker icon
							// takes a BitmapDescriptor. The previous bitmap was recycled just
							// before this.
							mPositionDescriptor = BitmapDescriptorFactory.fromBitmap(Utils.getViewBitmap(pointView));
							// The last-fix pair wins over the current pair. With last (22.5,
							// 113.9) and current (22.6, 114.0), the markers go to 22.5, 113.9.
							if (!TextUtils.isEmpty(statusResult.getPositionLastLat())
									&& !TextUtils.isEmpty(statusResult.getPositionLastLng())) {
								Log.d(LOG_TAG + "last is not null ...");
								mCurrentLatLng = new LatLng(Double.parseDouble(statusResult.getPositionLastLat()),
										Double.parseDouble(statusResult.getPositionLastLng()));
							} else {
								if (!TextUtils.isEmpty(statusResult.getPositionCurrentLat())
										&& !TextUtils.isEmpty(statusResult.getPositionCurrentLng())) {
									Log.d(LOG_TAG + "current is not null ...");
									mCurrentLatLng = new LatLng(Double.parseDouble(statusResult.getPositionCurrentLat()),
											Double.parseDouble(statusResult.getPositionCurrentLng()));
								}
							}
							if (mCurrentLatLng != null && mBaiduMap != null) {
								Log.d(LOG_TAG + "remove background ... mCurrentLatLng = " + mCurrentLatLng);
								showMapForLatLng(mCurrentLatLng);
								if (Utils.getBuildSDKVersion() >= 16) {
									mLoadingFrameView.setBackground(null);
								} else {
									mLoadingFrameView.setBackgroundDrawable(null);
								}
								mStateInfoView.setVisibility(View.GONE);
							}
							if (mMapView != null) {
								mMapView.setVisibility(View.VISIBLE);
							}
						}
					} else {
						// Error coordinates are treated the same as an online device that is still
						// locating.
						Log.e(LOG_TAG + "online BAIDU_MAP_LOCATE_ERROR ...");
						//在线
						if (Utils.getBuildSDKVersion() >= 16) {
							mIconStateView.setBackground(getResources().getDrawable(R.drawable.icon_state_online));
						} else {
							mIconStateView.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_state_online));
						}
						if (Utils.getBuildSDKVersion() >= 16) {
							mLoadingFrameView.setBackground(getResources().
									getDrawable(R.drawable.background_loading_map));
						} else {
							mLoadingFrameView.setBackgroundDrawable(getResources().
									getDrawable(R.drawable.background_loading_map));
						}
						if (mMapView != null) {
							mMapView.setVisibility(View.GONE);
						}
						mStateInfoView.setVisibility(View.VISIBLE);		
						mDeviceOnlineOrNot.setText(context.getString(R.string.online));
						mDeviceNameView.setText(statusResult.getDeviceName());
						mIsLocatingView.setText(context.getString(R.string.locating));
						mIsLocatingView.setVisibility(View.VISIBLE);
						mCmdStateInfoView.setText(context.getResources().getString(R.string.tips_no_location_info));
						mLoadingProgressBar.setVisibility(View.VISIBLE);							
						cleanUpdateMapTask();
					}
				} else {
					//在线
					if (Utils.getBuildSDKVersion() >= 16) {
						// With no coordinates at all, the locating panel is shown, and the online
						// label takes the reply's network text instead of the fixed online string.
						mIconStateView.setBackground(getResources().getDrawable(R.drawable.icon_state_online));
					} else {
						mIconStateView.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_state_online));
					}
					if (Utils.getBuildSDKVersion() >= 16) {
						mLoadingFrameView.setBackground(getResources().
								getDrawable(R.drawable.background_loading_map));
					} else {
						mLoadingFrameView.setBackgroundDrawable(getResources().
								getDrawable(R.drawable.background_loading_map));
					}
					if (mMapView != null) {
						mMapView.setVisibility(View.GONE);
					}
					mStateInfoView.setVisibility(View.VISIBLE);
					mCmdStateInfoView.setText(context.getResources().getString(R.string.tips_no_location_info));
					mLoadingProgressBar.setVisibility(View.VISIBLE);
					mDeviceOnlineOrNot.setText(statusResult.getNetwork());
					mDeviceNameView.setText(statusResult.getDeviceName());
					mIsLocatingView.setText(context.getString(R.string.locating));
					mIsLocatingView.setVisibility(View.VISIBLE);
					cleanUpdateMapTask();
				}	
			}
		}
	}
	
	/**
	 * With isShowing true, the dialog is built and shown once, and building it also logs the
	 * find-device account out before the user chooses. Cancel goes to MainActivity and OK to
	 * LoginActivity with account_flag 1, and both finish this screen. With false, an existing
	 * dialog is dismissed and dropped, so a later "0" reply builds a new one and logs out again.
	 */
	private void showNoMasterDialog(boolean isShowing, String messageTips) {
		if (isShowing) {
			if (mShowNoMasterDialog == null) {
				mShowNoMasterDialog = new MeituAlertDialog(FindMeituActivity.this);
				mShowNoMasterDialog.setCancelable(false);
				
				mShowNoMasterDialog.setDialogTitle(getApplication().getString(R.string.dialog_tips));
				mShowNoMasterDialog.addTextView(messageTips, true);
				mFindDeviceAccount.logOut();
				
				mShowNoMasterDialog.setNegativeButton(getApplication().getString(R.string.meitu_common_cancel),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mShowNoMasterDialog.dismiss();
								Intent intent = new Intent();
								intent.setClass(FindMeituActivity.this, MainActivity.class);
								startActivity(intent);
								FindMeituActivity.this.finish();
							}
						});
				mShowNoMasterDialog.setPositiveButton(getApplication().getString(R.string.meitu_common_ok),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mShowNoMasterDialog.dismiss();
								Intent intent = new Intent();
								intent.setClass(FindMeituActivity.this, LoginActivity.class);
								intent.putExtra("account_flag", 1);
								startActivity(intent);
								FindMeituActivity.this.finish();
							}
						});

				if (!FindMeituActivity.this.isFinishing()) {
					mShowNoMasterDialog.show();
				}
			}
		} else {
			if (mShowNoMasterDialog != null) {
				if (mShowNoMasterDialog.isShowing()) {
					mShowNoMasterDialog.dismiss();
				}
				mShowNoMasterDialog = null;
			}
		}
	}
	
	/**
	 * Shows or hides the no-master dialog with the unbound-account message.
	 */
	private void showNoMasterDialog(boolean isShowing) {
		showNoMasterDialog(isShowing, getString(R.string.tips_unbind_account));
	}
	
	/**
	 * Prompts only while mIsShowSendSmsDialog is set and the SIM is ready. The dialog is built
	 * once, and each show clears the flag so later offline replies do not prompt again. OK runs
	 * EnableLoseDeviceConnHelper.tryEnableLoseDeviceConnection; Cancel only dismisses.
	 */
	private void showTryEnableLoseDeviceDataDialog(String title, String message) {
		if (mIsShowSendSmsDialog && Utils.getIsSimReady(getApplication())) {
			if (mSendSmsDialog == null) {
				mSendSmsDialog = new MeituAlertDialog(FindMeituActivity.this);
				mSendSmsDialog.setCancelable(false);
				mSendSmsDialog.setDialogTitle(title);
				mSendSmsDialog.addTextView(message, true);
				
				mSendSmsDialog.setPositiveButton(getString(R.string.meitu_common_ok), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EnableLoseDeviceConnHelper enableLoseDeviceConnHelper = 
								new EnableLoseDeviceConnHelper(FindMeituActivity.this.getApplication());
						enableLoseDeviceConnHelper.tryEnableLoseDeviceConnection();
						mSendSmsDialog.dismiss();
					}
				});
				mSendSmsDialog.setNegativeButton(getString(R.string.meitu_common_cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mSendSmsDialog.dismiss();
					}
				});
			}
			if (!FindMeituActivity.this.isFinishing()) {
				if (!mSendSmsDialog.isShowing()) {
					mSendSmsDialog.show();
					mIsShowSendSmsDialog = false;
				}
			}
		}
	}
	
	/**
	 * Sends one command through CloudHelper.sendCMD with this phone's IMEI and the target id off
	 * the main thread, then reports the outcome on the main thread.
	 */
	private class SendCMDTask extends AsyncTask<String, Void, CommonResult> {
		private String access_token;
		private String cmd;
		private String password;
		private String contact_phone;
		private String client_id;
		private String assign_device_id;

		private SendCMDTask(String access_token, String cmd, String password,
				String contact_phone, String client_id, String assign_device_id) {
			this.access_token = access_token;
			this.cmd = cmd;
			this.password = password;
			this.contact_phone = contact_phone;
			this.client_id = client_id;
			this.assign_device_id = assign_device_id;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected CommonResult doInBackground(String... args) {
			Log.d(LOG_TAG + "SendCMDTask() doInBackground ... ");
			CommonResult commonResult = new CommonResult();
			try {
				// With no network, the request is skipped and the error code carries the network
				// error text.
				if (Utils.isNetworkConnected(getApplication())) {
					boolean isSuccess = CloudHelper.sendCMD(access_token,
							Utils.getIMEI(getApplication()), getApplication(),
							cmd, password, contact_phone, client_id,
							assign_device_id);
					commonResult.setError(!isSuccess);
				} else {
					commonResult.setError(true);
					commonResult.setErrorCode(getString(R.string.error_network));
				}
			} catch (Exception e) {
				// On an exception, only the exception message is kept, as the error code.
				commonResult.setErrorCode(e.getMessage());
				e.printStackTrace();
			}
			return commonResult;
		}

		@Override
		protected void onPostExecute(CommonResult result) {
			// Errors for speed_getui_state are not shown. Other errors are compared with the
			// access-token timeout text: a match asks the user to log in again, and anything else
			// is toasted.
			if (result.isError()) {
				if (!TextUtils.equals(cmd, "speed_getui_state")) {
					if (result.getErrorCode().equals(
							getResources().getString(
									R.string.accesstoken_time_out))) {
						showReloginDialog(getString(R.string.dialog_tips),
								result.getErrorCode());
					} else {
						showErrorDialog(getString(R.string.dialog_tips),
								result.getErrorCode());
					}
				}
			} else {
				// Success is announced only for alarm and undo_alarm; other commands succeed
				// silently.
				if (TextUtils.equals(cmd, "undo_alarm")
						|| TextUtils.equals(cmd, "alarm")) {
					Toast.makeText(FindMeituActivity.this,
							getString(R.string.cmd_hold_reply),
							Toast.LENGTH_SHORT).show();
				}

				Log.d("cmd send successed ...");
			}
		}
	}
		
	
	/**
	 * Serves as both adapter and click listener for the device-choice dialog, listing the devices
	 * from one list reply. A null list shows as empty.
	 */
	class MasterListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
		private Context mContext;
		private List<DeviceInfo> mDataList;

		public MasterListAdapter(Context context,DevicesListResult deviceListResult) {
			this.mDataList = deviceListResult.getDevicesList();
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return mDataList != null ? mDataList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mDataList != null ? mDataList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through a ViewHolder stored in the view tag, so findViewById runs
			// only when a row is first inflated.
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext,R.layout.list_item_opened_master_device, null);
				holder = new ViewHolder();
				holder.titleTv = (TextView) convertView.findViewById(R.id.tv_title); 
				holder.phoneNumTv = (TextView) convertView.findViewById(R.id.tv_phone_num);
				holder.imeiTv = (TextView) convertView.findViewById(R.id.tv_imei);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_is_find_device); 
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();			
			}
			DeviceInfo deviceInfo = (DeviceInfo) getItem(position);
			holder.titleTv.setText(deviceInfo.getDeviceName());
			String phoneNumStr = mContext.getString(R.string.current_phone_num);
			if (!TextUtils.isEmpty(deviceInfo.getSimPhone())) {
				phoneNumStr = phoneNumStr + deviceInfo.getSimPhone();
			} else {
				phoneNumStr = phoneNumStr + mContext.getString(R.string.unable_get_phone_num);
			}
			holder.phoneNumTv.setText(phoneNumStr);
			holder.imeiTv.setText(mContext.getString(R.string.imei) + deviceInfo.getDeviceId());
			// The row whose id equals the current device's id is checked and every other row is
			// unchecked, which also resets recycled rows.
			if (mCurrentDevice != null && mCurrentDevice.getDeviceId().equals(deviceInfo.getDeviceId())) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}		
			return convertView;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Picking a device closes the dialog, stops the running 15 s poll, makes the pick the
			// target and saves its name and id. It then fetches the new target's status and starts
			// a new poll; the null checks always pass because cleanStatusBackgroudTask cleared
			// both fields.
			if (mDeviceListDlg != null && mDeviceListDlg.isShowing()) {
				mDeviceListDlg.dismiss();
			}
			cleanStatusBackgroudTask();
			mCurrentDevice = (DeviceInfo) getItem(position);
			FindDeviceInfoUtils.saveLosePhoneType(FindMeituActivity.this, mCurrentDevice.getDeviceName());
			mFindDeviceAccount.setCurrentFindDeviceId(mCurrentDevice.getDeviceId());
			getGeo(false);
			if (mAutoGetStatusBackgroud == null) {
				if (mAutoGetTimer == null) {
					mAutoGetTimer = new Timer();
				}
				mAutoGetStatusBackgroud = new AutoGetStatusBackgroud();
				mAutoGetTimer.schedule(mAutoGetStatusBackgroud,1000, AUTO_GET_STATUS_BACKGROUND_TIME_INTERVER);			
			}
		}

		public final class ViewHolder {
			public TextView titleTv;
			public TextView phoneNumTv;
			public TextView imeiTv;
			public CheckBox checkBox;
		}
	}
	
	/**
	 * 获取被查找手机
	 */
	class GetMasterListTask extends AsyncTask<String, Void, String> {
		private String access_token;
		private Context context;
		private String client_id;
		private boolean isFromChoice;

		private GetMasterListTask(String access_token, Context context,
				String client_id, boolean isFromChoice) {
			this.access_token = access_token;
			this.context = context;
			this.client_id = client_id;
			this.isFromChoice = isFromChoice;
		}
		@Override
		protected String doInBackground(String... args) {
			String result = "";
			try {
				if (Utils.isNetworkConnected(getApplication())) {
					result = CloudHelper.getMasterList(access_token, client_id, context);
				} else {
					showErrorDialog(getString(R.string.dialog_tips),getString(R.string.error_network));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Empty replies are ignored. With isFromChoice false, the latest device becomes the
			// target and is polled as in onResume, and a list without a latest device changes
			// nothing. With isFromChoice true, the user picks from a dialog.
			if (!TextUtils.isEmpty(result)) {				
				if (!FindMeituActivity.this.isFinishing() && FindMeituActivity.mIsActivityAlive) {
					DevicesListResult deviceListResult = new DevicesListResult(result);
					if (!isFromChoice) {
						mCurrentDevice = deviceListResult.getLatestDeviceInfo();						
						if (mCurrentDevice != null) {
							mFindDeviceAccount.setCurrentFindDeviceId(mCurrentDevice.getDeviceId());
							getGeo(false);
							if (mAutoGetStatusBackgroud == null) {
								if (mAutoGetTimer == null) {
									mAutoGetTimer = new Timer();
								}
								mAutoGetStatusBackgroud = new AutoGetStatusBackgroud();
								mAutoGetTimer.schedule(mAutoGetStatusBackgroud,1000, AUTO_GET_STATUS_BACKGROUND_TIME_INTERVER);			
							}
						}
					} else {
						showDevicesListDlg(deviceListResult);
					}
					Log.d(LOG_TAG + "GetMasterList: DevicesListResult is "
							+ deviceListResult.toString());
				}
			}
		}
	}
	
	/**
	 * Full status fetch started by getGeo. doInBackground returns the raw reply or an empty
	 * string, and onPostExecute skips empty replies and paused or finishing screens.
	 */
	class GetStatusTask extends AsyncTask<String, Void, String> {
		private String access_token;
		private Context context;
		private boolean isBackground;
		private String client_id;
		private String assign_device_id;
		
		private GetStatusTask(String access_token, Context context,
				boolean isBackground, String client_id, String assign_device_id) {
			this.access_token = access_token;
			this.context = context;
			this.isBackground = isBackground;
			this.client_id = client_id;
			this.assign_device_id = assign_device_id;
		}
		@Override
		protected String doInBackground(String... args) {
			String result = "";
			try {
				if (Utils.isNetworkConnected(getApplication())) {
					result = CloudHelper.getPhoneStatus(access_token,
							client_id, assign_device_id, context);
				} else {
					showErrorDialog(getString(R.string.dialog_tips),
							getString(R.string.error_network));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				if (!FindMeituActivity.this.isFinishing() && FindMeituActivity.mIsActivityAlive) {
					StatusResult statusResult = new StatusResult();
					statusResult.parserStatusResponce(result);
					Log.d(LOG_TAG + "GetStatusTask: statusResult is " + statusResult.toString());
					LoseDeviceInfoHelper.setLoseDeviceSim(context, statusResult.getSimPhone());
					// Entry 2 of alarming_state means the remote phone is ringing, so the button
					// offers stop-ring; any other or missing code stores start-ring. Lock works
					// the same way: entry 2 of lock_state stores the unlock label, and anything
					// else stores the lock label.
					if (TextUtils.equals(statusResult.getAlarmStateCode(),
							FindMeituActivity.this.getResources().getStringArray(
									R.array.alarming_state)[2])) {
						CMDStatusHelper.saveAlarmingStatus(context,
								context.getString(R.string.cmd_ring_stop));
					} else {
						CMDStatusHelper.saveAlarmingStatus(context,context.getString(R.string.cmd_ring_begin));
					}
					if (TextUtils.equals(statusResult.getLockStateCode(),
							FindMeituActivity.this.getResources().getStringArray(R.array.lock_state)[2])) {
						Log.d(LOG_TAG
								+ "GetStatusTask [2] saveLockStatus(): " + getString(R.string.cmd_unlock));
						CMDStatusHelper.saveLockStatus(context,
								context.getString(R.string.cmd_unlock));
					} else {
						Log.d(LOG_TAG
								+ "GetStatusTask else saveLockStatus(): " + getString(R.string.cmd_lock));
						CMDStatusHelper.saveLockStatus(context,
								context.getString(R.string.cmd_lock));
					}
					updateCMDViewStatus();
					if (!FindMeituActivity.this.isFinishing()) {
						// Drawing is always allowed here, so each full fetch redraws a located
						// device.
						handleStateInfo(statusResult, getApplication(), true);
					}
					if (mRefreshLocation != null) {	
						// The refresh button animation runs once for each handled reply.
						mRefreshLocation.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.refresh_map_anim));
					}
				}
			}
		}
	}
	
	/**
	 * Same fetch, parsing and state storing as GetStatusTask, used by the timer polls. It differs
	 * only in gating the map redraw on isMapShowing and in refreshing the buttons after
	 * handleStateInfo.
	 */
	class GetStatusNotUpdateMapTask extends AsyncTask<String, Void, String> {
		private String access_token;
		private Context context;

		private String client_id;
		private String assign_device_id;
		
		private GetStatusNotUpdateMapTask(String access_token, 
				String client_id, String assign_device_id, Context context) {
			this.access_token = access_token;
			this.context = context;
			this.client_id = client_id;
			this.assign_device_id = assign_device_id;
		}
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... args) {
			String result = "";
			try {
				if (Utils.isNetworkConnected(getApplication())) {
					result = CloudHelper.getPhoneStatus(access_token,
							client_id, assign_device_id, context);
				} else {
					showErrorDialog(getString(R.string.dialog_tips),
							getString(R.string.error_network));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				if (!FindMeituActivity.this.isFinishing() && FindMeituActivity.mIsActivityAlive) {
					StatusResult statusResult = new StatusResult();
					statusResult.parserStatusResponce(result);
					Log.d(LOG_TAG + "GetStatusTask: statusResult is " + statusResult.toString());
					LoseDeviceInfoHelper.setLoseDeviceSim(context, statusResult.getSimPhone());
					if (TextUtils.equals(statusResult.getAlarmStateCode(),
							FindMeituActivity.this.getResources().getStringArray(
									R.array.alarming_state)[2])) {
						CMDStatusHelper.saveAlarmingStatus(context,
								context.getString(R.string.cmd_ring_stop));
					} else {
						CMDStatusHelper.saveAlarmingStatus(context,context.getString(R.string.cmd_ring_begin));
					}
					if (TextUtils.equals(statusResult.getLockStateCode(),
							FindMeituActivity.this.getResources().getStringArray(R.array.lock_state)[2])) {
						Log.d(LOG_TAG
								+ "GetStatusNotUpdateMapTask [2] saveLockStatus(): " + getString(R.string.cmd_unlock));
						CMDStatusHelper.saveLockStatus(context,
								context.getString(R.string.cmd_unlock));
					} else {
						Log.d(LOG_TAG
								+ "GetStatusNotUpdateMapTask else saveLockStatus(): " + getString(R.string.cmd_lock));
						CMDStatusHelper.saveLockStatus(context,
								context.getString(R.string.cmd_lock));
					}
					// While the map is hidden, polling may reveal it. While it shows, located
					// states leave it alone.
					if (!isMapShowing) {
						handleStateInfo(statusResult, context, true); 
					} else {
						handleStateInfo(statusResult, context, false); 
					}
					updateCMDViewStatus();
				}
			}
		}
	}
	
	/**
	 * Starts a device-list fetch. isFromChoice true shows the choice dialog; false picks the
	 * latest device automatically.
	 */
	private void getMasterDevicesList(boolean isFromChoice) {
		String token = mFindDeviceAccount.getAccessToken();
		String client_id = "YOUR_CLIENT_ID";
		mGetMasterList = new GetMasterListTask(token, getApplication(), client_id, isFromChoice);
		mGetMasterList.execute();
	}
	
	/**
	 * The dialog is reused, but it gets a new adapter built from this reply, passed both as the
	 * list adapter and as the click listener.
	 */
	public void showDevicesListDlg(DevicesListResult deviceListResult) {
		MasterListAdapter mDeviceListAdapter = new MasterListAdapter(this, deviceListResult);
		if (mDeviceListDlg == null) {
			mDeviceListDlg = new MeituAlertDialog(this);
		}
		mDeviceListDlg.setDialogTitle(getString(R.string.change_find_device));
		mDeviceListDlg.setSingleChoiceItems(mDeviceListAdapter, mDeviceListAdapter);
		mDeviceListDlg.show();
	}
	
	/**
	 * Confirmation before ringing. OK sends alarm, starts the short poll so the button follows the
	 * new state, and dismisses.
	 */
	public void showRingingDlg() { 	 
		final MeituAlertDialog dlg = new MeituAlertDialog(this);
		dlg.setDialogTitle(getString(R.string.cmd_ring_begin));
		dlg.addTextView(getString(R.string.ringing_confirm_tips), true);
		dlg.setPositiveButton(getString(R.string.meitu_common_ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCMD(getApplication(), "alarm", "","");
				mAutoGetStatusTimer = new Timer();
				mAutoGetStatusTimerTask = new AutoGetStatusTimerTask();
				mAutoGetStatusTimer.schedule(mAutoGetStatusTimerTask,1000, AUTO_GET_STATUS_TIME_INTERVER);	
				dlg.dismiss();
			}
		});
		dlg.setNegativeButton(getString(R.string.meitu_common_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		if (!FindMeituActivity.this.isFinishing()) {
			dlg.show();
		}
	}
	
	/**
	 * Counts its own runs. Each command makes a new task, so each one starts again at zero.
	 */
	class AutoGetStatusTimerTask extends TimerTask {
		private int mAutoGetStatusCount = 0;
		@Override
		public void run() {
			// While the activity is finishing, the run is skipped and the count does not move.
			if (!FindMeituActivity.this.isFinishing()) {
				mAutoGetStatusCount++;
				Log.d("TimerTask--->mAutoGetStatusCount = " + this.hashCode()	+ mAutoGetStatusCount);
				// Runs 1 to 5 fetch status; run 6 cancels this task and the timer held in
				// mAutoGetStatusTimer.
				if (mAutoGetStatusCount <= AUTO_GET_STATUS_COUNTS) {
					getGeoNotUpdateMap();
				} else {
					Log.d("TimerTask--->stop ..." + this.hashCode());
					this.cancel();
					if (mAutoGetStatusTimer != null) {
						mAutoGetStatusTimer.cancel();
						mAutoGetStatusTimer = null;
					}
				}
			}
		}
	}
	
	/**
	 * The 15 s poll fetches without forcing a redraw. Once the activity is finishing, it cancels
	 * itself and its timer instead.
	 */
	class AutoGetStatusBackgroud extends TimerTask {
		@Override
		public void run() {
			if (!FindMeituActivity.this.isFinishing()) {
				getGeoNotUpdateMap();
			} else {
				Log.d("AutoGetStatusBackgroud--->stop ..." + this.hashCode());
				this.cancel();
				if (mAutoGetTimer != null) {
					mAutoGetTimer.purge();
					mAutoGetTimer.cancel();
					mAutoGetTimer = null;
				}
			}
		}
	}
	
	/**
	 * The 60 s refresh uses the full fetch, so unlike the 15 s poll it redraws a located device
	 * even while the map shows. Once the activity is finishing, it cancels its timer and itself.
	 */
	class AutoUpdateMapTimerTask extends TimerTask {
		@Override
		public void run() {
			if (!FindMeituActivity.this.isFinishing()) {
				getGeo(true);
			} else {
				Log.d("AutoUpdateMapTimerTask--->stop ..." + this.hashCode());
				if (mAutoUpdateMapTimer != null) {
					mAutoUpdateMapTimer.purge();
					mAutoUpdateMapTimer.cancel();
					mAutoUpdateMapTimer = null;
				}
				this.cancel();
			}
		}
	}
	
	/**
	 * Sends start and stop requests to LocateService as intents with a request_locate_mode extra:
	 * 1 from the refresh button, 2 from onResume and -1 from onPause. Any other mode starts the
	 * service with no extra.
	 */
	class LocateManager {
		private Context context;
		
		public LocateManager(Context context) {
			this.context = context;
		}
		
		public void startLocate(int uiCallbackMode) {
			Intent intent = new Intent(context, LocateService.class);
			if (uiCallbackMode == 1) {
				intent.putExtra("request_locate_mode", 1);
			} else if (uiCallbackMode == 2) {
				intent.putExtra("request_locate_mode", 2);
			}
			
			context.startService(intent);
		}
		
		public void stopLocate() {
			Intent intent = new Intent(context, LocateService.class);
			intent.putExtra("request_locate_mode", -1);
			context.startService(intent);
		}
	}
	
	/**
	 * Asks for the account password (6 to 16 characters) and an optional contact number of up to
	 * 12 digits, then sends lock with both. The soft keyboard is forced visible, and the dialog is
	 * not cancelable.
	 */
	public class LockFindMeituConfirmDialog extends MeituAlertDialog {
		private static final String LOG_TAG = "LockFindMeituConfirmDialog--->";
		private static final int PASSWORD_MAX_LENGTH = 16;
		private static final int PHONE_NUMBER_MAX_LENGTH = 12;
		
		GuardDeviceAccountInfo mAccountInfo;
		private EditText mPassword;
		private EditText mConstactPhone;
		private View mLock;
		private View mCancel;
		private Context mContext;
		
		public LockFindMeituConfirmDialog(Context context) {
			super(context);
			mContext = context;
			initView(context);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}

		private void initView(Context context) {
			setCancelable(false);
			setDialogTitle(mContext.getString(R.string.title_if_lock_phone));
			addTextView(mContext.getString(R.string.please_input_account_password), false);
			mPassword = addEditText(true);
			mPassword.setHint(R.string.hint_password);
			mPassword.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(PASSWORD_MAX_LENGTH)});		
			mPassword.requestFocus();
			mPassword.addTextChangedListener(mPasswordTextWatcher);
			mPasswordTextWatcher.setPasswordEditText(mPassword);
			addTextView(mContext.getString(R.string.constact_phone), false);
			mConstactPhone = addEditText(false);			
			mConstactPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
			mConstactPhone.setFilters(new InputFilter[] { 
					new InputFilter.LengthFilter(PHONE_NUMBER_MAX_LENGTH)});
			// Holds the base dialog's button views so they can be enabled later. Lock starts
			// disabled until the password reaches six characters.
			mLock = mPositiveButton;		
			mLock.setEnabled(false);
			mCancel = mNegativeButton;
			
			setPositiveButton(mContext.getString(R.string.lock_now), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Inputs stay disabled while the request runs; the error path re-enables them.
					setViewsEnabled(false);
					if (!Utils.isNetworkConnected(getContext())) {
						showErrorDialog(getContext().getString(R.string.dialog_tips), getContext().getString(R.string.error_network));
					} else {
						String token = mFindDeviceAccount.getAccessToken();
						String client_id = "YOUR_CLIENT_ID";																						
						if (mCurrentDevice != null && mCurrentDevice.getDeviceId() != null) {							
							SendCMDTask sendCMDTask = new SendCMDTask(token, "lock", mPassword.getText().toString(),
									mConstactPhone.getText().toString(), client_id, mCurrentDevice.getDeviceId());
							sendCMDTask.execute();
						}
					}
				}
			});
			setNegativeButton(mContext.getString(R.string.meitu_common_cancel), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setViewsEnabled(false);
					dismiss();
				}
			});
		}
		
		/**
		 * Only afterTextChanged adds behaviour: the lock button follows the password length. Five
		 * characters keep it disabled, a sixth enables it, and the length filter stops input at
		 * 16.
		 */
		MeituPasswordTextWatcher mPasswordTextWatcher = new MeituPasswordTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				super.beforeTextChanged(s, start, count, after);
			}

			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if (mPassword != null) {
					if (mPassword.getText().length() < 6) {
						mLock.setEnabled(false);
					} else {
						mLock.setEnabled(true);
					}
				}
			}
		};

		/**
		 * Enabling does not simply switch the lock button on. Its state is re-derived from the
		 * password length, so a cleared password keeps it off.
		 */
		private void setViewsEnabled(boolean isEnabled) {
			if (isEnabled) {
				if (mPassword.getText().length() < 6) {
					mLock.setEnabled(false);
				} else {
					mLock.setEnabled(true);
				}
			} else {
				mLock.setEnabled(false);
			}
			mCancel.setEnabled(isEnabled);
			mConstactPhone.setEnabled(isEnabled);
			mPassword.setEnabled(isEnabled);			
		}
		
		/**
		 * The dialog's own command task makes the same request. On success it starts the short
		 * poll, toasts and closes the dialog; on failure it clears the password and re-enables
		 * input.
		 */
		private class SendCMDTask extends AsyncTask<String, Void, CommonResult> {
			private String access_token;
			private String cmd;
			private String password;
			private String contact_phone;
			private String client_id;
			private String assign_device_id;

			private SendCMDTask(String access_token, String cmd,
					String password, String contact_phone, String client_id,
					String assign_device_id) {
				this.access_token = access_token;
				this.cmd = cmd;
				this.password = password;
				this.contact_phone = contact_phone;
				this.client_id = client_id;
				this.assign_device_id = assign_device_id;
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected CommonResult doInBackground(String... args) {
				Log.d(LOG_TAG + "SendCMDTask() doInBackground :: cmd = ");
				CommonResult commonResult = new CommonResult();
				try {
					if (Utils.isNetworkConnected(getContext())) {
						boolean isSuccess = CloudHelper.sendCMD(access_token,
								Utils.getIMEI(getContext()), getContext(), cmd,
								password, contact_phone, client_id,
								assign_device_id);
						commonResult.setError(!isSuccess);
					} else {
						commonResult.setError(true);
						commonResult.setErrorCode(getContext().getString(R.string.error_network));
					}
				} catch (Exception e) {
					commonResult.setErrorCode(e.getMessage());
					e.printStackTrace();
				}
				return commonResult;
			}

			@Override
			protected void onPostExecute(CommonResult result) {
				if (!FindMeituActivity.this.isFinishing() && FindMeituActivity.mIsActivityAlive) {
					if (result.isError()) {				
						if (result.getErrorCode().equals(getResources().getString(R.string.accesstoken_time_out))) {
							showReloginDialog(getContext().getString(R.string.dialog_tips), result.getErrorCode());
						} else {
							showErrorDialog(getContext().getString(R.string.dialog_tips), result.getErrorCode());
						}
					} else {
						mAutoGetStatusTimer = new Timer();
						mAutoGetStatusTimerTask = new AutoGetStatusTimerTask();
						mAutoGetStatusTimer.schedule(mAutoGetStatusTimerTask,1000, AUTO_GET_STATUS_TIME_INTERVER);
						Toast.makeText(getContext(), R.string.cmd_hold_reply, Toast.LENGTH_SHORT).show();
						dismiss();
					}
				}
			}
		}	
		
		/**
		 * Toasts the message, clears and refocuses the password field, and re-enables input for
		 * another try; the title is ignored.
		 */
		private void showErrorDialog(String title, String message) {
			Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
			mPassword.setText("");
			mPassword.requestFocus();			
			setViewsEnabled(true);
		}
	}
		
	/**
	 * Password-only dialog that sends undo_lock for the current device with an empty contact
	 * phone. Its enabling rules and task handling match the lock dialog.
	 */
	public class UnlockPhoneConfirmDialog extends MeituAlertDialog {
		private static final String LOG_TAG = "ClearLocalDataConfirmDialog--->";
		private static final int PASSWORD_MAX_LENGTH = 16;
		
		GuardDeviceAccountInfo mAccountInfo;
		private EditText mPasswordText;	
		private View mSureView;
		private View mCancelView;
		private Context mContext;
		
		public UnlockPhoneConfirmDialog(Context context) {
			super(context);
			mContext = context;
			initView(context);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}

		private void initView(Context context) {
			setCancelable(false);
			setDialogTitle(mContext.getString(R.string.title_undo_lock));
			addTextView(mContext.getString(R.string.please_input_account_password), false);
			mPasswordText = addEditText(true);
			mPasswordText.setHint(R.string.hint_password);
			mPasswordText.setFilters(new InputFilter[] { 
				new InputFilter.LengthFilter(PASSWORD_MAX_LENGTH)});
			
			mPasswordText.requestFocus();
			mPasswordText.addTextChangedListener(mPasswordTextWatcher);
			mPasswordTextWatcher.setPasswordEditText(mPasswordText);
			mSureView = mPositiveButton;
			mSureView.setEnabled(false);
			mCancelView = mNegativeButton;
			
			setPositiveButton(mContext.getString(R.string.title_undo_lock), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setViewsEnabled(false);
					if (!Utils.isNetworkConnected(getContext())) {
						showErrorDialog(getContext().getString(R.string.dialog_tips), getContext().getString(R.string.error_network));
					} else {
						String token = mFindDeviceAccount.getAccessToken();
						String client_id = "YOUR_CLIENT_ID";																						
						if (mCurrentDevice != null) {							
							SendCMDTask sendCMDTask = new SendCMDTask(token, "undo_lock", mPasswordText.getText().toString(),
									"", client_id, mCurrentDevice.getDeviceId());
							sendCMDTask.execute();
						}
					}
				}
			});
			setNegativeButton(mContext.getString(R.string.meitu_common_cancel), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setViewsEnabled(false);
					dismiss();
				}
			});
		}
		
		/**
		 * Six or more characters enable the unlock button; fewer disable it.
		 */
		MeituPasswordTextWatcher mPasswordTextWatcher = new MeituPasswordTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				super.beforeTextChanged(s, start, count, after);
			}

			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if (mPasswordText != null) {
					if (mPasswordText.getText().length() < 6) {
						mSureView.setEnabled(false);
					} else {
						mSureView.setEnabled(true);
					}
				}
			}
		};

		private void setViewsEnabled(boolean isEnabled) {
			if (isEnabled) {
				if (mPasswordText.getText().length() < 6) {
					mSureView.setEnabled(false);
				} else {
					mSureView.setEnabled(true);
				}
			} else {
				mSureView.setEnabled(false);
			}
			mCancelView.setEnabled(isEnabled);
			mPasswordText.setEnabled(isEnabled);			
		}
		
		/**
		 * On success the short poll starts, so the lock button soon reflects the remote state.
		 */
		private class SendCMDTask extends AsyncTask<String, Void, CommonResult> {
			private String access_token;
			private String cmd;
			private String password;
			private String contact_phone;
			private String client_id;
			private String assign_device_id;

			private SendCMDTask(String access_token, String cmd,
					String password, String contact_phone, String client_id,
					String assign_device_id) {
				this.access_token = access_token;
				this.cmd = cmd;
				this.password = password;
				this.contact_phone = contact_phone;
				this.client_id = client_id;
				this.assign_device_id = assign_device_id;
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected CommonResult doInBackground(String... args) {
				CommonResult commonResult = new CommonResult();
				try {
					if (Utils.isNetworkConnected(getContext())) {
						boolean isSuccess = CloudHelper.sendCMD(access_token,
								Utils.getIMEI(getContext()), getContext(), cmd,
								password, contact_phone, client_id,
								assign_device_id);
						commonResult.setError(!isSuccess);
					} else {
						commonResult.setError(true);
						commonResult.setErrorCode(getContext().getString(R.string.error_network));
					}
				} catch (Exception e) {
					e.printStackTrace();
					commonResult.setErrorCode(e.getMessage());
				}
				return commonResult;
			}

			@Override
			protected void onPostExecute(CommonResult result) {
				if (!FindMeituActivity.this.isFinishing() && FindMeituActivity.mIsActivityAlive) {
					if (!result.isError()) {
						mAutoGetStatusTimer = new Timer();
						mAutoGetStatusTimerTask = new AutoGetStatusTimerTask();
						mAutoGetStatusTimer.schedule(mAutoGetStatusTimerTask,1000, AUTO_GET_STATUS_TIME_INTERVER);
						Toast.makeText(getContext(), R.string.cmd_hold_reply, Toast.LENGTH_SHORT).show();
						dismiss();
					} else {
						if (result.getErrorCode().equals(getResources().getString(R.string.accesstoken_time_out))) {
							showReloginDialog(getContext().getString(R.string.dialog_tips), result.getErrorCode());
						} else {
							showErrorDialog(getContext().getString(R.string.dialog_tips), result.getErrorCode());
						}
					}
				}
			}
		}	
		
		/**
		 * Resets the dialog for a retry: toast, empty and refocused password field, input
		 * re-enabled.
		 */
		private void showErrorDialog(String title, String message) {
			Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
			mPasswordText.setText("");
			mPasswordText.requestFocus();
			setViewsEnabled(true);

		}
	}

	/**
	 * First step of the wipe: the password is only checked with the server and nothing is erased
	 * yet. A correct password closes this dialog and opens ClearLocalDataConfirmAgainDialog with
	 * the same password.
	 */
	public class ClearLocalDataConfirmDialog extends MeituAlertDialog {
		private static final String LOG_TAG = "ClearLocalDataConfirmDialog--->";
		private static final int PASSWORD_MAX_LENGTH = 16;
		
		GuardDeviceAccountInfo mAccountInfo;
		private EditText mPasswordText;	
		private View mSureView;
		private View mCancelView;
		private Context mContext;
		
		public ClearLocalDataConfirmDialog(Context context) {
			super(context);
			mContext = context;
			initView(context);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}

		private void initView(Context context) {
			setCancelable(false);
			setDialogTitle(mContext.getString(R.string.clear_data_title));
			// Part of the warning text is drawn in red through Utils.highLight.
			addHightLightTextView(Utils.highLight(mContext.getString(R.string.clear_data_tips),
					mContext.getString(R.string.clear_data_tips_highlight), 
					Color.RED), false);
			addTextView(mContext.getString(R.string.please_input_account_password), false);
			mPasswordText = addEditText(true);
			mPasswordText.setHint(R.string.hint_password);
			mPasswordText.setFilters(new InputFilter[] { 
				new InputFilter.LengthFilter(PASSWORD_MAX_LENGTH)});
			
			mPasswordText.requestFocus();
			mPasswordText.addTextChangedListener(mPasswordTextWatcher);
			mPasswordTextWatcher.setPasswordEditText(mPasswordText);
			mSureView = mPositiveButton;
			mSureView.setEnabled(false);
			mCancelView = mNegativeButton;
			
			setPositiveButton(mContext.getString(R.string.clear_data_clear_now), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setViewsEnabled(false);
					if (!Utils.isNetworkConnected(getContext())) {
						showErrorDialog(getContext().getString(R.string.dialog_tips), getContext().getString(R.string.error_network));
					} else {
						String token = mFindDeviceAccount.getAccessToken();
						String client_id = "YOUR_CLIENT_ID";	
						// The check sends the account uid and the clear_data action with the
						// password, instead of a device id.
						String verify_uid = mFindDeviceAccount.getUid();
						SendCMDTask sendCMDTask = new SendCMDTask(token, client_id, mPasswordText.getText().toString(),
								verify_uid);
						sendCMDTask.execute();
					}
				}
			});
			setNegativeButton(mContext.getString(R.string.meitu_common_cancel), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setViewsEnabled(false);
					dismiss();
				}
			});
		}
		
		MeituPasswordTextWatcher mPasswordTextWatcher = new MeituPasswordTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				super.beforeTextChanged(s, start, count, after);
			}

			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				if (mPasswordText != null) {
					if (mPasswordText.getText().length() < 6) {
						mSureView.setEnabled(false);
					} else {
						mSureView.setEnabled(true);
					}
				}
			}
		};

		private void setViewsEnabled(boolean isEnabled) {
			if (isEnabled) {
				if (mPasswordText.getText().length() < 6) {
					mSureView.setEnabled(false);
				} else {
					mSureView.setEnabled(true);
				}
			} else {
				mSureView.setEnabled(false);
			}
			mCancelView.setEnabled(isEnabled);
			mPasswordText.setEnabled(isEnabled);			
		}
		
		/**
		 * Runs CloudHelper.isPasswordCorrect rather than sendCMD; a false result is reported as an
		 * error.
		 */
		private class SendCMDTask extends AsyncTask<String, Void, CommonResult> {
			private String access_token;
			private String password;
			private String client_id;
			private String verify_uid;

			private SendCMDTask(String access_token, String client_id,String password,  String verify_uid) {
				this.access_token = access_token;
				this.password = password;
				this.client_id = client_id;
				this.verify_uid = verify_uid;
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected CommonResult doInBackground(String... args) {
				Log.d(LOG_TAG + "SendCMDTask() doInBackground ");
				CommonResult commonResult = new CommonResult();
				try {
					if (Utils.isNetworkConnected(getContext())) {
						boolean isSuccess = CloudHelper.isPasswordCorrect(access_token,
								"clear_data", password, getContext(),
								client_id, verify_uid);
						commonResult.setError(!isSuccess);
					} else {
						commonResult.setError(true);
						commonResult.setErrorCode(getContext().getString(R.string.error_network));
					}
				} catch (Exception e) {
					commonResult.setErrorCode(e.getMessage());
					e.printStackTrace();
				}
				return commonResult;
			}

			@Override
			protected void onPostExecute(CommonResult result) {
				if (!FindMeituActivity.this.isFinishing() && FindMeituActivity.mIsActivityAlive) {
					if (result.isError()) {				
						if (result.getErrorCode().equals(getResources().getString(R.string.accesstoken_time_out))) {
							showReloginDialog(getContext().getString(R.string.dialog_tips), result.getErrorCode());
						} else {
							showErrorDialog(getContext().getString(R.string.dialog_tips), result.getErrorCode());
						}
					} else {			
						// The password is read from the field after dismiss; the field still holds
						// the text.
						dismiss();
						ClearLocalDataConfirmAgainDialog clearLocalDataConfirmAgainDialog 
							= new ClearLocalDataConfirmAgainDialog(FindMeituActivity.this, mPasswordText.getText().toString());
						if (!FindMeituActivity.this.isFinishing()) {
							clearLocalDataConfirmAgainDialog.show();
						}
					}
				}
			}
		}	
		
		private void showErrorDialog(String title, String message) {
			Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
			mPasswordText.setText("");
			mPasswordText.requestFocus();
			setViewsEnabled(true);
		}
	}
	
	/**
	 * Second step of the wipe: it shows a red-highlighted final warning and, on confirmation,
	 * sends cleanup with the password already checked. The buttons are swapped: the negative
	 * button carries the clear-now label and the positive button cancels.
	 */
	public class ClearLocalDataConfirmAgainDialog extends MeituAlertDialog {
		private static final String LOG_TAG = "ClearLocalDataConfirmAgainDialog--->";
		private String mPassword;
		
		public ClearLocalDataConfirmAgainDialog(Context context, String password) {
			super(context);
			mPassword = password;
			initView(context);
		}

		private void initView(Context context) {
			setCancelable(false);
			// mContext comes from the base dialog; this class stores only the password.
			setDialogTitle(mContext.getString(R.string.clear_data_title));
			addHightLightTextView(Utils.highLight(mContext.getString(R.string.clear_data_confirm_tips),
					mContext.getString(R.string.clear_data_confirm_tips_highlight), 
					Color.RED), false);
			setNegativeButton(mContext.getString(R.string.clear_data_clear_now), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Offline and error messages use the activity's toast, so this dialog stays
					// open for another try.
					if (!Utils.isNetworkConnected(getContext())) {
						FindMeituActivity.this.showErrorDialog(getContext().getString(R.string.dialog_tips), getContext().getString(R.string.error_network));
					} else {
						String token = mFindDeviceAccount.getAccessToken();
						String client_id = "YOUR_CLIENT_ID";																						
						if (mCurrentDevice != null && mCurrentDevice.getDeviceId() != null) {							
							SendCMDTask sendCMDTask = new SendCMDTask(token, "cleanup", mPassword,
									"", client_id, mCurrentDevice.getDeviceId());
							sendCMDTask.execute();
						}
					}
				}
			});
			setPositiveButton(mContext.getString(R.string.meitu_common_cancel), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		/**
		 * Unlike the lock and unlock tasks, success here only toasts and closes; no short poll is
		 * started.
		 */
		private class SendCMDTask extends AsyncTask<String, Void, CommonResult> {
			private String access_token;
			private String cmd;
			private String password;
			private String contact_phone;
			private String client_id;
			private String assign_device_id;

			private SendCMDTask(String access_token, String cmd,
					String password, String contact_phone, String client_id,
					String assign_device_id) {
				this.access_token = access_token;
				this.cmd = cmd;
				this.password = password;
				this.contact_phone = contact_phone;
				this.client_id = client_id;
				this.assign_device_id = assign_device_id;
			}

			@Override
			protected CommonResult doInBackground(String... args) {
				Log.d(LOG_TAG + "SendCMDTask() doInBackground :: cmd = "+cmd);
				CommonResult commonResult = new CommonResult();
				try {
					if (Utils.isNetworkConnected(getContext())) {
						boolean isSuccess = CloudHelper.sendCMD(access_token,
								Utils.getIMEI(getContext()), getContext(), cmd,
								password, contact_phone, client_id,
								assign_device_id);
						commonResult.setError(!isSuccess);
					} else {
						commonResult.setError(true);
						commonResult.setErrorCode(getContext().getString(R.string.error_network));
					}
				} catch (Exception e) {
					commonResult.setErrorCode(e.getMessage());
					e.printStackTrace();
				}
				return commonResult;
			}

			@Override
			protected void onPostExecute(CommonResult result) {
				if (!FindMeituActivity.this.isFinishing() && FindMeituActivity.mIsActivityAlive) {
					if (result.isError()) {		
						if (result.getErrorCode().equals(getResources().getString(R.string.accesstoken_time_out))) {
							showReloginDialog(getContext().getString(R.string.dialog_tips), result.getErrorCode());
						} else {
							FindMeituActivity.this.showErrorDialog(getContext().getString(R.string.dialog_tips), result.getErrorCode());
						}
					} else {
						Toast.makeText(getContext(), R.string.cmd_hold_reply, Toast.LENGTH_SHORT).show();
						dismiss();
					}
				}
			}
		}	
	}
}
