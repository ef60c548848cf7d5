/*
 * Main home screen of the app. In onCreate it sets up the status bar, resolves any pending logout
 * of the find-device account, may show a permission notice, and starts InitializePushService while
 * that account is online. It then wires three entry views, which open the find screen or login,
 * the learn screen, and settings. The back key runs a two-press exit: the first press raises
 * mIsExit and posts a delayed message to mBakcHandler that clears it, and a second press inside
 * that window records the exit time and ends the process.
 */
package com.renvozo.mobile.findphone.activitys;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.mobile.findphone.R;
import com.renvozo.mobile.findphone.account.FindDeviceAccount;
import com.renvozo.mobile.findphone.account.FindMeituAccountManager;
import com.renvozo.mobile.findphone.helper.PermissionHelper;
import com.renvozo.mobile.findphone.push.InitializePushService;
import com.renvozo.mobile.findphone.utils.Constant;
import com.renvozo.mobile.findphone.utils.Log;
import com.renvozo.mobile.findphone.utils.Utils;
import com.renvozo.mobile.findphone.views.MeituAlertDialog;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 主功能界面
 */

public class MainActivity extends BaseActivity implements View.OnClickListener {
	private static final String LOG_TAG = "MainActivity--->";
	/**
	 * Length in milliseconds of the window for a second back press; exit() posts the reset with
	 * this delay, so a second press 1500 ms after the first exits, while one at 2500 ms only shows
	 * the toast again.
	 */
	private static final int TWO_CLICK_TIME = 2000;
	private View mFindMeituPhone;
	private View mAboutFindMeituPhone;
	private View mSetting;
	private TextView mTestSignTv;

	FindMeituAccountManager mAccountManager;
	FindDeviceAccount mFindDeviceAccount;

	/** 标记是否已点击过一次返回键，再次点击则退出 */
	boolean mIsExit;
	/** 两次点击的时间间隔过后通过handler机制接收消息，重置退出标志 */
	Handler mBakcHandler;

	/**
	 * Set true in onCreate, false on onPause and onDestroy, and nulled in onDestroy, so it must
	 * not be touched after destruction.
	 */
	private AtomicBoolean mIsShowNotTipsFirstTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initStatusBar calls requestWindowFeature, which the platform only accepts before content
		// is added, so it has to run ahead of setContentView.
		initStatusBar();
		setContentView(R.layout.activity_main_not_meitu);
		mAccountManager = FindMeituAccountManager.getInstance(this);
		mFindDeviceAccount = mAccountManager.getFindDeviceAccount();
		// 如果mFindDeviceAccount在线的话关于是否需要退出的标志位需要进行更改
		if (mAccountManager.isFindDeviceAccountOnline()) {
			if (mFindDeviceAccount.isFindAccountShouldLogout()) {
				mFindDeviceAccount.logOut();
			} else {
				mFindDeviceAccount.setFindAccountExitTime(-1L);
			}
		}
		mIsShowNotTipsFirstTime = new AtomicBoolean(true);
		showPermissionAlertIfNeed(this);
		// Checked again after the possible logOut above; the push service is started only for an
		// online account, with the extra "start_push".
		if (mAccountManager.isFindDeviceAccountOnline()) {
			Intent startService = new Intent();
			startService.putExtra("start_push", "start_push");
			startService.setClass(this, InitializePushService.class);
			startService(startService);
		}
		init();
		// The no-argument Handler binds to the main thread's looper; any message it receives
		// clears mIsExit, which closes the two-press window opened in exit().
		mBakcHandler = new Handler() {

			public void handleMessage(Message msg) {
				mIsExit = false;
				super.handleMessage(msg);
			};
		};
		Log.d(LOG_TAG + "is device ? " + Utils.isMeituPhone(getApplication()));
	}

	private void initStatusBar() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		try {
			Method method = null;
			// API 23 and up gets dark status bar icons over a transparent, edge-to-edge bar; lower
			// levels look up a method on the window's runtime class by reflection, and if
			// getMethod throws, the catch leaves the bar unchanged.
			if (Build.VERSION.SDK_INT >= 23) {
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				getWindow().setStatusBarColor(Color.TRANSPARENT);// 状态栏无背景
			} else if (Build.VERSION.SDK_INT >= 21) {
				method = window.getClass().getMethod("setStatusBarIconColor",
						int.class);
			} else {
				method = window.getClass().getMethod("setStatusBarColor",
						int.class);
			}
			if (method != null) {
				method.invoke(window, Color.BLACK);// 通过反射设置为黑色
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Returns false even after opening settings, so other handlers still see the item.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			goToSettings();
		}
		return false;
	}

	private void goToSettings() {
		Intent intent = new Intent();
		intent.setClass(this, NotMeituSettingsActivity.class);
		startActivity(intent);
	}

	public void init() {
		setActionBarLayout(R.layout.custom_actionbar_with_menu);
		mFindMeituPhone = findViewById(R.id.find_meitu);
		mFindMeituPhone.setOnClickListener(this);
		mAboutFindMeituPhone = findViewById(R.id.learn_meitu);
		mAboutFindMeituPhone.setOnClickListener(this);
		mSetting = findViewById(R.id.settings);
		mSetting.setOnClickListener(this);
		// mTitle is inherited from BaseActivity and is null-checked before use.
		if (mTitle != null) {
			mTitle.setText(getString(R.string.find_meitu_phone));
		}
		mTestSignTv = (TextView) findViewById(R.id.pre_api_sign);
		// The pre-API marker is shown only when the stored setting is true; otherwise it is GONE
		// and takes no space.
		boolean isPreApi = Utils.getIsPreApiFromSettings(this);
		mTestSignTv.setVisibility(isPreApi ? View.VISIBLE : View.GONE);

	}

	protected void onResume() {
		setViewsEnabled(true);
		// Runs on every resume, so the location notice reappears each time while
		// Utils.isOpenLocationPermission returns false.
		showIsOpenLocationPermission(this);
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
		mIsShowNotTipsFirstTime.set(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.learn_meitu:
			Intent intent1 = new Intent();
			intent1.setClass(this, LearnFindMeituActivity.class);
			startActivity(intent1);
			break;
		case R.id.settings:
			goToSettings();
			break;
		// An online account goes straight to FindMeituActivity; otherwise LoginActivity opens with
		// account_flag set to FLAG_FIND_ACCOUNT_LOGIN.
		case R.id.find_meitu:
			if (mAccountManager.isFindDeviceAccountOnline()) {
				Intent intent = new Intent();
				intent.setClass(this, FindMeituActivity.class);
				startActivity(intent);
			} else {
				Intent loginFindDeviceIntent = new Intent();
				loginFindDeviceIntent.setClass(this, LoginActivity.class);
				loginFindDeviceIntent.putExtra("account_flag", Constant.FLAG_FIND_ACCOUNT_LOGIN);
				startActivity(loginFindDeviceIntent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		// Back is routed to exit() and not passed to super.onKeyDown, so the default back handling
		// does not run; every other key goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}

	protected void onDestroy() {
		mIsShowNotTipsFirstTime.set(false);
		mIsShowNotTipsFirstTime = null;
		super.onDestroy();
	}

	public void exit() {
		// First press: set the flag, show the toast and schedule the reset. A second press before
		// the reset stores the current time as the account's exit time if online, then finishes.
		if (mIsExit == false) {
			mIsExit = true;
			Toast.makeText(this, R.string.reclick_to_finish,
					Toast.LENGTH_SHORT).show();
			mBakcHandler.sendEmptyMessageDelayed(0, TWO_CLICK_TIME);
		} else {
			if (mAccountManager.isFindDeviceAccountOnline()) {
				mFindDeviceAccount.setFindAccountExitTime(System
						.currentTimeMillis());
			}
			finish();
			// Ends the whole process, so pending work such as the queued reset message is dropped.
			System.exit(0);
		}
	}

	private void setViewsEnabled(boolean enabled) {
		mFindMeituPhone.setEnabled(enabled);
		mAboutFindMeituPhone.setEnabled(enabled);
	}

	private void showPermissionAlertIfNeed(final Context context) {
		// Cancel and back-cancel both finish the activity, Agree resets the flag through
		// PermissionHelper and closes the dialog, and touches outside are ignored, so the user
		// must choose.
		if (PermissionHelper.ifShowPermissionDialog(context)) {
			final MeituAlertDialog dialog = new MeituAlertDialog(context);
			dialog.setDialogTitle(context
					.getString(R.string.meitu_common_Warm_Reminder));
			dialog.addTextView(context.getString(R.string.permission_message),
					true);
			dialog.setNegativeButton(
					context.getString(R.string.meitu_common_cancel),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
			dialog.setPositiveButton(
					context.getString(R.string.meitu_common_agree),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PermissionHelper.resetShowPermissionFlag(context);
							dialog.dismiss();
						}
					});
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			// The dialog is not shown while the activity is finishing, because it would be
			// attached to a closing window.
			if (!isFinishing()) {
				dialog.show();
			}
		}
	}

	private void showIsOpenLocationPermission(final Context context) {
		// The dialog is non-cancelable, so only OK closes it, and OK also stores true through
		// Utils.saveIsOpenLocationPermission.
		if (!Utils.isOpenLocationPermission(context)) {
			final MeituAlertDialog dialog = new MeituAlertDialog(context);
			dialog.setCancelable(false);
			dialog.setDialogTitle(getString(R.string.meitu_common_Warm_Reminder));
			dialog.addTextView(
					getString(R.string.location_permission_unopened_message),
					true);
			dialog.setPositiveButton(getString(R.string.meitu_common_ok),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							Utils.saveIsOpenLocationPermission(context, true);
						}
					});
			if (!isFinishing()) {
				dialog.show();
			}
		}
	}
}
