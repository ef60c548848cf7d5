/*
 * Settings screen for the find-device account. It builds the layout once in onCreate and refreshes
 * the account labels on every onResume, so changes made in LoginActivity or elsewhere show on
 * return. The log-out row logs in when offline; when online it opens a confirmation dialog, and
 * confirming logs out through the manager, closes this screen and opens MainActivity. An about row
 * and the back button are also handled.
 */
package com.renvozo.mobile.findphone.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvozo.mobile.findphone.R;
import com.renvozo.mobile.findphone.account.FindDeviceAccount;
import com.renvozo.mobile.findphone.account.FindMeituAccountManager;
import com.renvozo.mobile.findphone.utils.Constant;
import com.renvozo.mobile.findphone.utils.Utils;
import com.renvozo.mobile.findphone.views.MeituAlertDialog;

public class NotMeituSettingsActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String LOG_TAG = "NotMeituSettingsActivity--->";
	private View mLogOutView, mAboutView;
	private TextView mAccountTextView, mAccountStateTextView;
	private FindMeituAccountManager mAccountManager;
	private FindDeviceAccount mFindDeviceAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAccountManager = FindMeituAccountManager.getInstance(this);
		mFindDeviceAccount = mAccountManager.getFindDeviceAccount();
		initControls();
	}

	private void initControls() {
		// The content view has to be set before the findViewById calls and setActionBarLayout; the
		// views looked up here would otherwise be null.
		setContentView(R.layout.layout_settings_not_meitu_phone);
		mAboutView = findViewById(R.id.layout_about);
		mAboutView.setOnClickListener(this);
		mLogOutView = findViewById(R.id.layout_log_out);
		mLogOutView.setOnClickListener(this);
		mAccountStateTextView = (TextView) findViewById(R.id.txt_log_out);
		mAccountTextView = (TextView) findViewById(R.id.txt_account);
		setActionBarLayout(R.layout.custom_actionbar_no_menu);
		mTitle.setText(R.string.meitu_common_settings);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
	}

	private void initLogStatus() {
		// Online shows the "log out" label and the user name masked by Utils.secretPhoneNum;
		// offline shows the "log in" label and a login prompt.
		if (mFindDeviceAccount.isAccountOnline()) {
			mAccountStateTextView.setText(getString(R.string.log_out));
			mAccountTextView.setText(Utils.secretPhoneNum(mFindDeviceAccount.getUserName()));
		} else {
			mAccountStateTextView.setText(getString(R.string.log_in));
			mAccountTextView.setText(getString(R.string.log_in_with_find_account));
		}
	}

	@Override
	protected void onResume() {
		// Refreshed on every resume so the labels follow the current online state.
		initLogStatus();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.layout_about:
			goToAboutActivity();
			break;
		case R.id.layout_log_out:
			// The same row acts according to the state at the moment of the click, not the state
			// when the labels were drawn.
			if (mFindDeviceAccount.isAccountOnline()) {
				showConfirmLogOutDialog();
			} else {
				goToLoginForFindDevice();
			}
			break;
		}
	}

	private void goToAboutActivity() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	private void goToLoginForFindDevice() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		intent.putExtra("account_flag", Constant.FLAG_FIND_ACCOUNT_LOGIN);
		startActivity(intent);
		// This screen is closed after starting login, so it does not stay behind LoginActivity.
		finish();
	}

	private void showConfirmLogOutDialog() {
		final MeituAlertDialog dialog = new MeituAlertDialog(this);
		// Non-cancelable, so only OK or Cancel can close it; the first line is the message
		// template filled with the masked user name.
		dialog.setCancelable(false);
		dialog.setDialogTitle(getString(R.string.dialog_tips));
		dialog.addTextView(
				String.format(
						getString(R.string.tips_sure_logout_find_device),
						Utils.secretPhoneNum(mFindDeviceAccount.getUserName())), true);
		dialog.addTextView(
				getString(R.string.message_sure_logout_find_device), true);
		dialog.setPositiveButton(getString(R.string.meitu_common_ok),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Order: log out, dismiss the dialog, close this screen, then open
						// MainActivity, which reads the account state again in its onCreate.
						mAccountManager.logOutFindDeviceAccount();
						dialog.dismiss();
						NotMeituSettingsActivity.this.finish();
						Intent intent = new Intent();
						intent.setClass(NotMeituSettingsActivity.this,
								MainActivity.class);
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
		if (!isFinishing()) {
			dialog.show();
		}
	}

}
