/*
 * Runs the reset-password screen: the user confirms a phone number, types a new password twice,
 * asks the server for an SMS code and submits all three to reset the account. Text watchers keep
 * the request-code and finish buttons enabled or disabled and draw a three-bar strength meter for
 * the new password. Each button click first disables the inputs, checks the network and validates
 * the fields, then starts one of three background tasks: code request, password reset or
 * graphic-captcha download. The tasks share one progress dialog field and report back through a
 * common dialog helper, whose OK button re-enables the inputs. The launching intent's flags are
 * kept and passed back to the login screen on every exit route.
 */
package com.renvozo.mobile.findphone.activitys;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.mobile.findphone.R;
import com.renvozo.mobile.findphone.account.GuardDeviceAccountInfo;
import com.renvozo.mobile.findphone.cloud.helper.CloudHelper;
import com.renvozo.mobile.findphone.cloud.helper.MetaLoginData;
import com.renvozo.mobile.findphone.cloud.utils.Constants;
import com.renvozo.mobile.findphone.cloud.utils.SimpleRequest;
import com.renvozo.mobile.findphone.data.CommonResult;
import com.renvozo.mobile.findphone.exception.GetGraphAuthCodeException;
import com.renvozo.mobile.findphone.exception.RedirectException;
import com.renvozo.mobile.findphone.listener.MeituPasswordTextWatcher;
import com.renvozo.mobile.findphone.utils.Log;
import com.renvozo.mobile.findphone.utils.TimeCounterUtil;
import com.renvozo.mobile.findphone.utils.Utils;
import com.renvozo.mobile.findphone.views.MeituAlertDialog;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens for clicks on the back, request-code and finish views, all routed through onClick.
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private static final String LOG_TAG = "ForgetPasswordActivity--->";
    /**
     * Lower bound used both to enable the finish button and in both validators; the upper bound
     * below applies only in the validators, so a 17-character password still enables the button
     * but is rejected with a length error on click.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;
    private static final int MAX_PASSWORD_LENGTH = 16;
    private EditText mAccount;
    private Button mAcquireAuthCode;
    private Button mFinish;
    private EditText mNewPassword;
    private EditText mConfirmPassword;
    private EditText mAuthCode;
    /**
     * Built with 60 000 ms, 1 000 ms and the request-code button; started only after a code was
     * sent and cancelled in onDestroy.
     */
    private TimeCounterUtil<Button> mTimeCounter;
    /**
     * Shared by both network tasks: each onPreExecute replaces it with a fresh dialog, so it
     * always refers to the most recently started one, which is the one onPostExecute and onDestroy
     * dismiss.
     */
    private ProgressDialog mLoadProress;
    /**
     * Task handles are kept so a second click while a task is still running starts nothing, and so
     * onDestroy can cancel them.
     */
    private AsyncTask<String, Void, CommonResult> mResetPasswordTask;
    private AsyncTask<String, Void, CommonResult> mCaptchaCodeTask;
    private RelativeLayout mPassHint;
    private TextView mStrength;
    private TextView mStrengthHint;
    private View mStrengthBar1;
    private View mStrengthBar2;
    private View mStrengthBar3;
    private View mDivider;
    private LinearLayout mGraphAuthView;
    private EditText mGraphAuthEditText;
    private ImageView mGraphAuthImageView;
    private AsyncTask<Void, Void, Bitmap> mCaptchaTask;
    private String mServiceId = "passport";
    private View mGraphAuthLine;
    private BroadcastReceiver smsReceiver;
    /**
     * Raw flags of the launching intent, passed back unchanged as the "account_flag" extra
     * whenever this screen opens the login screen.
     */
    private int mLoginFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        // Read before init so every later exit path can forward it.
        mLoginFlag = getIntent().getFlags();
        init();
    }

    private void init() {
        setActionBarLayout(R.layout.custom_actionbar_no_menu);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        mTitle.setText(R.string.set_new_password);
        // Needs the launching intent to carry extras; getExtras() returns null when there are none
        // and this line would then throw.
        String phone = getIntent().getExtras().getString("phone");

        mAccount = (EditText) findViewById(R.id.meitu_login_account);
        // The phone is set before the watcher below is attached, so this setText fires no callback
        // while mAcquireAuthCode, mNewPassword and mFinish are still unassigned further down in
        // init.
        mAccount.setText(phone);
        mAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Request-code is enabled only while the account text passes the mobile-number
                // check, re-evaluated on each edit.
                if (Utils.isMobileNO(mAccount.getText().toString())) {
                    mAcquireAuthCode.setEnabled(true);
                } else {
                    mAcquireAuthCode.setEnabled(false);
                }
                // Finish depends on the password length and a non-empty account, so it is
                // re-checked here as well as in the password watcher; otherwise clearing the
                // account would leave the button enabled.
                if (mNewPassword.getText().length() >= MIN_PASSWORD_LENGTH && !TextUtils.isEmpty(mAccount.getText())) {
                    mFinish.setEnabled(true);
                } else {
                    mFinish.setEnabled(false);
                }
            }
        });

        mConfirmPassword = (EditText) findViewById(R.id.meitu_confirm_password);
        mNewPassword = (EditText) findViewById(R.id.meitu_login_new_password);
        // The new-password field gets two watchers: this one drives the strength meter, the one
        // added below drives the finish button.
        mNewPassword.addTextChangedListener(new EditChangedListener(mNewPassword));
        mAuthCode = (EditText) findViewById(R.id.meitu_auth_code);
        mAcquireAuthCode = (Button) findViewById(R.id.acquire_auth_code);
        mAcquireAuthCode.setOnClickListener(this);
        mTimeCounter = new TimeCounterUtil<Button>(60 * 1000L, 1000L, mAcquireAuthCode, this);

        // Initial state for a prefilled phone, since the account watcher was not attached when the
        // text was set; an invalid or empty phone leaves the button in its layout default state.
        if (Utils.isMobileNO(phone)) {
            mAcquireAuthCode.setEnabled(true);
        }

        mFinish = (Button) findViewById(R.id.finish);
        mFinish.setOnClickListener(this);

        // Mirrors the account watcher's finish-button rule, e.g. account "13800000000" and
        // password "abc123" (6 chars) enables finish, "abc12" disables it.
        mNewPassword.addTextChangedListener(new MeituPasswordTextWatcher(mNewPassword) {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                super.onTextChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                super.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (mNewPassword != null) {
                    if (mNewPassword.getText().length() >= MIN_PASSWORD_LENGTH
                            && !TextUtils.isEmpty(mAccount.getText())) {
                        mFinish.setEnabled(true);
                    } else {
                        mFinish.setEnabled(false);
                    }
                }
            }
        });

        mPassHint = (RelativeLayout) findViewById(R.id.strength);
        // Hidden until the first strength level of 1 or more is computed.
        mPassHint.setVisibility(View.GONE);
        mStrength = (TextView) findViewById(R.id.level);
        mStrengthHint = (TextView) findViewById(R.id.tips);
        mDivider = findViewById(R.id.div_pass);
        mStrengthBar1 = findViewById(R.id.bar1);
        mStrengthBar2 = findViewById(R.id.bar2);
        mStrengthBar3 = findViewById(R.id.bar3);
        mGraphAuthView = (LinearLayout) findViewById(R.id.graph_auth);
        mGraphAuthLine = findViewById(R.id.line5);
        mGraphAuthEditText = (EditText) findViewById(R.id.meitu_graph_auth_code);
        mGraphAuthImageView = (ImageView) findViewById(R.id.graph_auth_code);
        // Tapping the captcha image fetches a new one; updateCaptcha ignores the tap while a fetch
        // is still running.
        mGraphAuthImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCaptcha();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores button states from the current field contents, undoing the disable that every
        // click performs.
        setViewsEnabled(true);
    }

    @Override
    public void onDestroy() {
        // cancel(true) lets a running request be interrupted; clearing the handle keeps later
        // status checks from seeing a stale task.
        if (mResetPasswordTask != null) {
            mResetPasswordTask.cancel(true);
            mResetPasswordTask = null;
        }

        if (mCaptchaCodeTask != null) {
            mCaptchaCodeTask.cancel(true);
            mCaptchaCodeTask = null;
        }

        // Dismissing here keeps a dialog from outliving the activity when a task is still running
        // during teardown.
        if (mLoadProress != null) {
            mLoadProress.dismiss();
        }

        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }

        if (mCaptchaTask != null) {
            mCaptchaTask.cancel(true);
            mCaptchaTask = null;
        }

        // Stops the countdown tied to the request-code button before the activity is gone.
        mTimeCounter.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Every click disables all inputs first; they come back through the error dialog's OK
        // button, onResume, or a failed reset.
        setViewsEnabled(false);

        // Back returns to the login screen with the saved flags and finishes this one; the switch
        // below has no case for it.
        if (v.getId() == R.id.back) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            intent.putExtra("account_flag", mLoginFlag);
            startActivity(intent);
            finish();
        }

        // Shows the network error dialog instead of validating, and its OK re-enables the inputs.
        if (!Utils.isNetworkConnected(ForgetPasswordActivity.this)) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.error_network));
        } else {
            switch (v.getId()) {
                case R.id.finish:
                    // Validation failures show a dialog themselves, so a false result needs no
                    // further handling here.
                    if (isCanClickFinish()) {
                        subResetPassword();
                    }
                    break;
                case R.id.acquire_auth_code:
                    if (isCanGetAuthCode()) {
                        getCaptcha();
                    }
                    break;
            }
        }
    }

    private void getCaptcha() {
        String phoneNum = mAccount.getText().toString();
        // Once the graphic captcha row is shown, a code request without the typed graphic code is
        // refused with a prompt rather than sent.
        if (mGraphAuthView != null && mGraphAuthView.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(mGraphAuthEditText.getText())) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.input_graph_code));
        } else {
            // A new task instance is made per request because an AsyncTask can run only once; the
            // status check skips the click while a previous request is still in flight.
            if (!TextUtils.isEmpty(phoneNum)
                    && (mCaptchaCodeTask == null || AsyncTask.Status.FINISHED == mCaptchaCodeTask.getStatus())) {
                // Visibility of the graphic-code field decides which constructor is used, so the
                // typed code is sent only when that field is showing.
                if (mGraphAuthEditText != null && mGraphAuthEditText.getVisibility() == View.VISIBLE) {
                    mCaptchaCodeTask = new GetCaptchaTask(phoneNum, mGraphAuthEditText.getText().toString())
                            .execute();
                } else {
                    mCaptchaCodeTask = new GetCaptchaTask(phoneNum).execute();
                }
            }
        }
    }

    private void updateCaptcha() {
        // Same single-flight rule as the code request: a new download starts only if none exists
        // or the last one finished.
        if (mCaptchaTask == null || AsyncTask.Status.FINISHED == mCaptchaTask.getStatus()) {
            mCaptchaTask = new CaptchaTask().execute();
        }
    }

    private void subResetPassword() {
        final String phoneNum = mAccount.getText().toString();
        final String pwd = mNewPassword.getText().toString();
        final String pwdComfirm = mConfirmPassword.getText().toString();
        final String captchaCode = mAuthCode.getText().toString();

        // Repeats the emptiness and match checks from isCanClickFinish; if any fails, nothing is
        // sent and no dialog is shown here.
        if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(captchaCode)
                && !TextUtils.isEmpty(pwdComfirm) && pwd.equals(pwdComfirm)) {
            // A reset already running makes this call a no-op.
            if (mResetPasswordTask == null || AsyncTask.Status.FINISHED == mResetPasswordTask.getStatus()) {
                mResetPasswordTask = new ResetPasswordTask(phoneNum, pwd, captchaCode).execute();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key takes the same route as the back view: login screen with the saved flags, then
        // finish, before the event is passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            intent.putExtra("account_flag", mLoginFlag);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setViewsEnabled(boolean enable) {
        // Enabling is conditional: the buttons get the same rules the watchers apply, while the
        // text fields are simply re-enabled.
        if (enable) {
            if (Utils.isMobileNO(mAccount.getText().toString())) {
                mAcquireAuthCode.setEnabled(enable);
            } else {
                // Here enable is true, so this disables the button when the account is not a
                // mobile number.
                mAcquireAuthCode.setEnabled(!enable);
            }
            if (mNewPassword.getText().length() >= MIN_PASSWORD_LENGTH && !TextUtils.isEmpty(mAccount.getText())) {
                mFinish.setEnabled(true);
            } else {
                mFinish.setEnabled(false);
            }
        } else {
            // Disabling turns off both buttons unconditionally.
            mAcquireAuthCode.setEnabled(false);
            mFinish.setEnabled(false);
        }

        mAccount.setEnabled(enable);
        mNewPassword.setEnabled(enable);
        mConfirmPassword.setEnabled(enable);
        mAuthCode.setEnabled(enable);
    }

    private void showErrorDialog(String title, String msg) {
        final MeituAlertDialog dialog = new MeituAlertDialog(this);
        // Not cancelable, so the only way out is OK, which guarantees setViewsEnabled(true) runs
        // after every dialog shown through this method, including success messages.
        dialog.setCancelable(false);
        dialog.setDialogTitle(title);
        dialog.addTextView(msg, true);
        dialog.setPositiveButton(getApplication().getString(R.string.meitu_common_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setViewsEnabled(true);
            }
        });

        // Showing a dialog on a finishing activity is skipped; in that case the views are not
        // re-enabled either.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    private void showResetPasswordOKDialog() {
        final MeituAlertDialog dialog = new MeituAlertDialog(this);
        dialog.setCancelable(false);
        dialog.setDialogTitle(getString(R.string.dialog_tips));
        dialog.addTextView(getString(R.string.new_password_reset_ok), true);
        // OK finishes this screen and then starts the next activity with a plain intent that
        // carries no extras.
        dialog.setPositiveButton(getApplication().getString(R.string.meitu_common_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
                Intent intent = new Intent();
                intent.setClass(ForgetPasswordActivity.this, FindMeituActivity.class);
                startActivity(intent);
            }
        });

        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing its message and
     * focusing that field. Example: account "13800000000", passwords "abc123" and "abc124", code
     * "5678" passes every check until the last one, which reports the mismatch, clears the confirm
     * field and focuses it.
     */
    private boolean isCanClickFinish() {
        boolean result = false;

        if (mAccount.getText().length() == 0) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.please_input_account));
            mAccount.requestFocus();
        } else if (mNewPassword.getText().toString().length() == 0) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.please_input_new_password));
            mNewPassword.requestFocus();
        } else if (mConfirmPassword.getText().toString().length() == 0) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.please_input_confirm_password));
            mConfirmPassword.requestFocus();
        } else if (mAuthCode.getText().length() == 0) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.input_auth));
            mAuthCode.requestFocus();
        } else if (!Utils.isMobileNO(mAccount.getText().toString())) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.account_is_not_phone_num));
            mAccount.requestFocus();
        } else if (mNewPassword.getText().toString().length() < MIN_PASSWORD_LENGTH
                || mNewPassword.getText().toString().length() > MAX_PASSWORD_LENGTH) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.error_length_of_password));
            mNewPassword.requestFocus();
        } else if (mConfirmPassword.getText().toString().length() < MIN_PASSWORD_LENGTH
                || mConfirmPassword.getText().toString().length() > MAX_PASSWORD_LENGTH) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.error_length_of_password));
            mConfirmPassword.requestFocus();
        } else if (!mNewPassword.getText().toString().equals(mConfirmPassword.getText().toString())) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.two_password_not_match));
            // Clearing only the confirm field keeps the new password, so the user retypes just the
            // second copy.
            mConfirmPassword.setText("");
            mConfirmPassword.requestFocus();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Same ordered checks as isCanClickFinish except the SMS code, which cannot exist yet; a code
     * can be requested only after both password fields hold matching 6 to 16 character passwords.
     */
    private boolean isCanGetAuthCode() {
        boolean result = false;

        if (mAccount.getText().length() == 0) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.please_input_account));
            mAccount.requestFocus();
        } else if (mNewPassword.getText().toString().length() == 0) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.please_input_new_password));
            mNewPassword.requestFocus();
        } else if (mConfirmPassword.getText().toString().length() == 0) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.please_input_confirm_password));
            mConfirmPassword.requestFocus();
        } else if (!Utils.isMobileNO(mAccount.getText().toString())) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.account_is_not_phone_num));
            mAccount.requestFocus();
        } else if (mNewPassword.getText().toString().length() < MIN_PASSWORD_LENGTH
                || mNewPassword.getText().toString().length() > MAX_PASSWORD_LENGTH) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.error_length_of_password));
            mNewPassword.requestFocus();
        } else if (mConfirmPassword.getText().toString().length() < MIN_PASSWORD_LENGTH
                || mConfirmPassword.getText().toString().length() > MAX_PASSWORD_LENGTH) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.error_length_of_password));
            mConfirmPassword.requestFocus();
        } else if (!mNewPassword.getText().toString().equals(mConfirmPassword.getText().toString())) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.two_password_not_match));
            mConfirmPassword.setText("");
            mConfirmPassword.requestFocus();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Pairs an account record with an error string; both constructors store only these two fields.
     */
    private class LoginResult {
        final GuardDeviceAccountInfo accountInfo;
        final String error;

        private LoginResult(GuardDeviceAccountInfo accountInfo, String error) {
            this.accountInfo = accountInfo;
            this.error = error;
        }

        /**
         * The remaining parameters are accepted but not stored.
         */
        private LoginResult(GuardDeviceAccountInfo accountInfo, String error, boolean create_device, String imei,
                String service_id, String strategy_id, String client_id, MetaLoginData metaLoginData,
                String step1token) {
            this.accountInfo = accountInfo;
            this.error = error;
        }

    }

    /**
     * Strength-meter watcher for the new-password field; registers its field through the
     * superclass setter and updates the meter on each text change.
     */
    class EditChangedListener extends MeituPasswordTextWatcher {
        public EditChangedListener(EditText passwordEditText) {
            setPasswordEditText(passwordEditText);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            super.beforeTextChanged(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // Local constant shadowing the class field with the same value.
            final int MIN_PASSWORD_LENGTH = 6;
            int level = 0;

            // Texts shorter than six characters keep level 0, which hides the meter. Otherwise one
            // point each for punctuation, digit and letter: "123456" scores 1 (weak), "abc123"
            // scores 2 (normal), "abc12!" scores 3 (strong).
            if (s != null && s.length() >= MIN_PASSWORD_LENGTH) {
                if (isContainsPunct(s)) {
                    ++level;
                }

                if (isContainsDigit(s)) {
                    ++level;
                }

                if (isContainsChar(s)) {
                    ++level;
                }
            }
            updatePassHint(level);
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
        }

        /**
         * Level 1 fills one bar with the weak colours, level 2 fills two and level 3 fills all
         * three using the normal colour set with the strong texts; any other level hides the hint
         * panel.
         */
        public void updatePassHint(int level) {
            if (level == 1) { // password strength level: weak
                mStrength.setText(R.string.password_strength_weak);
                mStrength.setTextColor(getResources().getColor(R.color.login_strength_weak_font));
                mStrengthHint.setText(R.string.password_strength_weak_tips);
                mStrengthHint.setTextColor(getResources().getColor(R.color.login_strength_weak_tips));

                // View.setBackground exists only from API 16, so older versions fall back to
                // setBackgroundDrawable; every branch below repeats this split.
                if (Utils.getBuildSDKVersion() >= 16) {
                    mDivider.setBackground(new ColorDrawable(getResources().getColor(R.color.login_strength_weak_divider)));
                } else {
                    mDivider.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.login_strength_weak_divider)));
                }

                if (Utils.getBuildSDKVersion() >= 16) {
                    mStrengthBar1.setBackground(getResources().getDrawable(R.drawable.pass_bar_weak_full));
                } else {
                    mStrengthBar1.setBackgroundDrawable(getResources().getDrawable(R.drawable.pass_bar_weak_full));
                }

                if (Utils.getBuildSDKVersion() >= 16) {
                    mStrengthBar2.setBackground(getResources().getDrawable(R.drawable.pass_bar_weak_empty));
                } else {
                    mStrengthBar2.setBackgroundDrawable(getResources().getDrawable(R.drawable.pass_bar_weak_empty));
                }

                if (Utils.getBuildSDKVersion() >= 16) {
                    mStrengthBar3.setBackground(getResources().getDrawable(R.drawable.pass_bar_weak_empty));
                } else {
                    mStrengthBar3.setBackgroundDrawable(getResources().getDrawable(R.drawable.pass_bar_weak_empty));
                }

                if (Utils.getBuildSDKVersion() >= 16) {
                    mPassHint.setBackground(new ColorDrawable(getResources().getColor(R.color.login_strength_weak_bg)));
                } else {
                    mPassHint.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.login_strength_weak_bg)));
                }
                mPassHint.setVisibility(View.VISIBLE);
            } else if (level == 2) { // password strength level: normal
                mStrength.setText(R.string.password_strength_normal);
                mStrength.setTextColor(getResources().getColor(R.color.login_strength_normal_font));
                mStrengthHint.setText(R.string.password_strength_normal_tips);
                mStrengthHint.setTextColor(getResources().getColor(R.color.login_strength_normal_tips));

                if (Utils.getBuildSDKVersion() >= 16) {
                    mDivider.setBackground(new ColorDrawable(getResources().getColor(R.color.login_strength_normal_divider)));
                } else {
                    mDivider.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.login_strength_normal_divider)));
                }

                if (Utils.getBuildSDKVersion() >= 16) {
                    mStrengthBar1.setBackground(getResources().getDrawable(R.drawable.pass_bar_normal_full));
                } else {
                    mStrengthBar1.setBackgroundDrawable(getResources().getDrawable(R.drawable.pass_bar_normal_full));
                }
                if (Utils.getBuildSDKVersion() >= 16) {
                    mStrengthBar2.setBackground(getResources().getDrawable(R.drawable.pass_bar_normal_full));
                } else {
                    mStrengthBar2.setBackgroundDrawable(getResources().getDrawable(R.drawable.pass_bar_normal_full));
                }
                if (Utils.getBuildSDKVersion() >= 16) {
                    mStrengthBar3.setBackground(getResources().getDrawable(R.drawable.pass_bar_normal_empty));
                } else {
                    mStrengthBar3.setBackgroundDrawable(getResources().getDrawable(R.drawable.pass_bar_normal_empty));
                }

                if (Utils.getBuildSDKVersion() >= 16) {
                    mPassHint.setBackground(new ColorDrawable(getResources().getColor(R.color.login_strength_normal_bg)));
                } else {
                    mPassHint.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.login_strength_normal_bg)));
                }
                mPassHint.setVisibility(View.VISIBLE);
            } else if (level == 3) { // password strength level: strong
                mStrength.setText(R.string.password_strength_strong);
                mStrength.setTextColor(getResources().getColor(R.color.login_strength_normal_font));
                mStrengthHint.setText(R.string.password_strength_strong_tips);
                mStrengthHint.setTextColor(getResources().getColor(R.color.login_strength_normal_tips));

                if (Utils.getBuildSDKVersion() >= 16) {
                    mDivider.setBackground(new ColorDrawable(getResources().getColor(R.color.login_strength_normal_divider)));
                } else {
                    mDivider.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.login_strength_normal_divider)));
                }

                if (Utils.getBuildSDKVersion() >= 16) {
                    mStrengthBar1.setBackground(getResources().getDrawable(R.drawable.pass_bar_normal_full));
                } else {
                    mStrengthBar1.setBackgroundDrawable(getResources().getDrawable(R.drawable.pass_bar_normal_full));
                }
                if (Utils.getBuildSDKVersion() >= 16) {
                    mStrengthBar2.setBackground(getResources().getDrawable(R.drawable.pass_bar_normal_full));
                } else {
                    mStrengthBar2.setBackgroundDrawable(getResources().getDrawable(R.drawable.pass_bar_normal_full));
                }
                if (Utils.getBuildSDKVersion() >= 16) {
                    mStrengthBar3.setBackground(getResources().getDrawable(R.drawable.pass_bar_normal_full));
                } else {
                    mStrengthBar3.setBackgroundDrawable(getResources().getDrawable(R.drawable.pass_bar_normal_full));
                }

                if (Utils.getBuildSDKVersion() >= 16) {
                    mPassHint.setBackground(new ColorDrawable(getResources().getColor(R.color.login_strength_normal_bg)));
                } else {
                    mPassHint.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.login_strength_normal_bg)));
                }
                mPassHint.setVisibility(View.VISIBLE);
            } else { // password strength level: none
                mPassHint.setVisibility(View.GONE);
            }
        }

        /**
         * Scans for the first punctuation character and stops there; a null sequence yields false.
         */
        public boolean isContainsPunct(CharSequence s) {
            boolean result = false;

            if (s != null) {
                int index = -1;
                for (int i = 0; i < s.length(); i++) {
                    if (isPunct(s.charAt(i))) {
                        index = i;
                        break;
                    }
                }
                result = (index >= 0) ? true : false;
            }
            return result;
        }

        public boolean isPunct(char c) {
            // Membership test against the fixed ASCII punctuation set written out here, so a
            // symbol outside that set, such as a currency sign other than "$", does not count.
            String punctStr = "!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~";
            return (punctStr.indexOf(c) != -1) ? true : false;
        }

        /**
         * Character.isDigit also accepts non-ASCII Unicode digits; there is no null check here,
         * but onTextChanged calls this only with a non-null sequence.
         */
        public boolean isContainsDigit(CharSequence s) {
            boolean result = false;

            for (int i = 0; i < s.length(); i++) {
                if (Character.isDigit(s.charAt(i))) {
                    result = true;
                    break;
                }
            }

            return result;
        }

        /**
         * Character.isLetter accepts letters from any script, so a Cyrillic or CJK character
         * counts as well as Latin.
         */
        public boolean isContainsChar(CharSequence s) {
            boolean result = false;

            for (int i = 0; i < s.length(); i++) {
                if (Character.isLetter(s.charAt(i))) {
                    result = true;
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Requests an SMS code for the password-reset flow, optionally with a typed graphic captcha,
     * and turns the outcome into a CommonResult for the UI thread.
     */
    private class GetCaptchaTask extends AsyncTask<String, Void, CommonResult> {
        private String phone;
        private String captcha_code;

        private GetCaptchaTask(String phone) {
            super();
            this.phone = phone;
        }

        private GetCaptchaTask(String phone, String captcha_code) {
            this.phone = phone;
            this.captcha_code = captcha_code;
        }

        @Override
        protected CommonResult doInBackground(String... args) {
            Log.d(LOG_TAG + "GetCaptchaTask() doInBackground :: phone = " + phone);
            // Form fields for the code request; "type" tells the server the code is for a password
            // reset.
            Map<String, String> keypare = new HashMap<String, String>();
            keypare.put("phone", phone);
            keypare.put("type", "reset_password");
            keypare.put("device_id", Utils.getIMEI(getApplication()));
            keypare.put("version", Utils.getVersion(getApplication()));
            keypare.put("client_id", "YOUR_CLIENT_ID");
            keypare.put("language", Utils.getLanguageToServer(getApplication()));
            // The graphic code is sent only when non-empty, so the one-argument constructor, which
            // leaves it null, produces a request without it.
            if (!TextUtils.isEmpty(captcha_code)) {
                keypare.put("captcha_code", captcha_code);
            }

            CommonResult result = new CommonResult();
            SimpleRequest.StringContent loginContent = null;
            try {
                // Connectivity is checked again on the worker thread because it may have changed
                // since the click.
                if (Utils.isNetworkConnected(getApplication())) {
                    loginContent = SimpleRequest.postAsString(Constants.URL_CAPTCHA_CODE, keypare, null, true);
                } else {
                    result.setError(true);
                    result.setErrorCode(getString(R.string.error_network));
                }
            } catch (SocketTimeoutException e1) {
                e1.printStackTrace();
                result.setErrorCode(getString(R.string.socket_time_out));
            } catch (UnknownHostException e) {
                e.printStackTrace();
                result.setErrorCode(getString(R.string.unknow_host_error));
            } catch (GetGraphAuthCodeException e) {
                result.setErrorCode(e.getError());
                result.setResult(e.getErrorCode());
                Log.e("need graph code");
            } catch (SocketException e2) {
                e2.printStackTrace();
                result.setErrorCode(getString(R.string.server_error));
            } catch (RedirectException e) {
                e.printStackTrace();
                result.setErrorCode(getString(R.string.unknow_host_error));
            } catch (Exception e) {
                result.setErrorCode(e.getMessage());
                Log.e(LOG_TAG + "loginContent e is " + e);
            }

            // Success is marked only when the request returned content; every catch leaves
            // loginContent null.
            if (loginContent != null) {
                result.setError(false);
            }
            return result;
        }

        @Override
        protected void onPostExecute(CommonResult result) {
            // The isFinishing guard avoids dismissing a dialog on an activity already being torn
            // down; onDestroy dismisses it instead.
            if (!isFinishing() && mLoadProress != null) {
                mLoadProress.dismiss();
            }
            // On success the confirmation goes through the shared dialog, so its OK re-enables the
            // inputs, and the resend countdown starts.
            if (!result.isError()) {
                showErrorDialog(getString(R.string.dialog_tips), getString(R.string.auth_code_sent));
                mTimeCounter.start();
            } else {
                // server asks for a graphical captcha
                if (TextUtils.equals((String) result.getResult(), "20126")) {
                    mGraphAuthView.setVisibility(View.VISIBLE);
                }
                showErrorDialog(getString(R.string.dialog_tips), result.getErrorCode());
                // Whenever the graphic row is visible after a failure, whether just shown or
                // already open, a fresh image is fetched because the old one may no longer be
                // accepted.
                if (mGraphAuthView.getVisibility() == View.VISIBLE) {
                    updateCaptcha();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Shown before the request starts; not cancelable, so it stays up until onPostExecute
            // or onDestroy.
            mLoadProress = new ProgressDialog(ForgetPasswordActivity.this, R.style.LoadingProgressDialog);
            mLoadProress.setCancelable(false);
            mLoadProress.setMessage(getString(R.string.authcode_getting));
            mLoadProress.show();
        }
    }

    /**
     * Submits phone, new password and SMS code to the server and, on success, returns to the login
     * screen with the phone prefilled.
     */
    private class ResetPasswordTask extends AsyncTask<String, Void, CommonResult> {
        private String phone;
        private String passwd;
        private String captcha;

        private ResetPasswordTask(String phone, String passwd, String captcha) {
            super();
            this.phone = phone;
            this.passwd = passwd;
            this.captcha = captcha;
        }

        @Override
        protected CommonResult doInBackground(String... args) {
            Log.d(LOG_TAG + "ResetPasswordTask() doInBackground :: phone = " + phone);

            CommonResult result = new CommonResult();

            try {
                if (Utils.isNetworkConnected(getApplication())) {
                    // resetPassword returns true on success, so the error flag is its negation.
                    result.setError(!CloudHelper.resetPassword(phone, passwd, captcha, Utils
                                    .getIMEI(getApplication()),
                            getApplication()));
                } else {
                    result.setError(true);
                    result.setErrorCode(getString(R.string.error_network));
                }
            } catch (Exception e) {
                // Only the message is recorded here; the error flag is left as CommonResult sets
                // it.
                result.setErrorCode(e.getMessage());
                e.printStackTrace();
            }

            Log.d(LOG_TAG + "ResetPasswordTask--->result is " + result.getErrorCode());
            return result;
        }

        @Override
        protected void onPostExecute(CommonResult result) {
            if (!isFinishing() && mLoadProress != null) {
                mLoadProress.dismiss();
            }

            // On failure the code field is cleared and focused because a rejected code has to be
            // retyped, and the graphic captcha is refreshed alongside.
            if (result.isError()) {
                setViewsEnabled(true);
                showErrorDialog(getString(R.string.dialog_tips), result.getErrorCode());
                mAuthCode.setText("");
                mAuthCode.requestFocus();
                updateCaptcha();
            } else {
                Toast.makeText(ForgetPasswordActivity.this, R.string.reset_password_success, Toast.LENGTH_SHORT)
                        .show();
                // The phone and saved flags are forwarded so the login screen can prefill the
                // account and keep its mode.
                Intent intent = new Intent();
                intent.setClass(ForgetPasswordActivity.this, LoginActivity.class);
                intent.putExtra("account_flag", mLoginFlag);
                intent.putExtra("phone", mAccount.getText().toString());
                startActivity(intent);
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            mLoadProress = new ProgressDialog(ForgetPasswordActivity.this, R.style.LoadingProgressDialog);
            mLoadProress.setCancelable(false);
            mLoadProress.setMessage(getString(R.string.register_submitting));
            mLoadProress.show();
        }
    }

    /**
     * Downloads a graphic captcha image; has no progress UI and no parameters.
     */
    private class CaptchaTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null bitmap, from a failed download or a caught exception, leaves the captcha row
            // and image unchanged.
            if (mGraphAuthView != null && result != null) {
                mGraphAuthView.setVisibility(View.VISIBLE);
                mGraphAuthLine.setVisibility(View.VISIBLE);
                mGraphAuthImageView.setImageBitmap(result);
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap res = null;

            try {
                // Any exception is logged and turned into a null result rather than reaching the
                // UI thread.
                res = CloudHelper.getGraphAuthCode("", ForgetPasswordActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return res;
        }

    }
}
