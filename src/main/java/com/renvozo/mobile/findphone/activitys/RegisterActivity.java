/*
 * Registers an account by phone number. The user enters a phone number, a password and its
 * confirmation, requests an SMS code, then submits all of it to create the account and return to
 * LoginActivity. Text watchers keep the acquire-code and finish buttons in step with the fields
 * and rate the password strength as the user types. Clicks are validated on the UI thread and then
 * handed to three AsyncTasks held in fields (SMS code request, registration, image captcha), whose
 * results arrive in onPostExecute. Every click first disables the inputs, and they come back when
 * a message dialog is confirmed or the activity resumes.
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
 * Relies on BaseActivity for mBack, mTitle and setActionBarLayout, which init uses. It also acts
 * as the single click listener for the back, acquire-code and finish buttons.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private static final String LOG_TAG = "RegisterActivity--->";
    /**
     * Lowest password length that enables the finish button and earns a strength rating. It is
     * also the lower bound in both validators.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;
    /**
     * Upper password length bound. It is checked only in isCanClickFinish and isCanGetAuthCode,
     * never while the user is typing.
     */
    private static final int MAX_PASSWORD_LENGTH = 16;
    private EditText mAccount;
    private Button mAcquireAuthCode;
    private EditText mAuthCode;
    private EditText mConfirmPassword;
    private EditText mPassword;
    /**
     * Flags of the launching intent, passed back unchanged as the account_flag extra whenever this
     * screen returns to LoginActivity.
     */
    private int mLoginFlag;
    private Button mFinish;
    /**
     * Countdown bound to the acquire-code button. It starts only after a code request succeeds and
     * is cancelled in onDestroy.
     */
    private TimeCounterUtil<Button> mTimeCounter;
    private String mServiceId = "passport";
    private TextView mStrength;
    private TextView mStrengthHint;
    private RelativeLayout mPassHint;
    private View mDivider;
    private View mStrengthBar1;
    private View mStrengthBar2;
    private View mStrengthBar3;
    /**
     * Shared progress dialog. Whichever task runs onPreExecute replaces it, and both tasks'
     * onPostExecute dismiss whatever instance is current.
     */
    private ProgressDialog mLoadProress;
    /**
     * Image-captcha section, hidden until a code request calls for it or a captcha image loads.
     * Its visibility decides whether getCaptcha requires a graph code.
     */
    private View mGraphAuthView;
    private EditText mGraphAuthEditText;

    private ImageView mGraphAuthImageView;

    private View mGraphAuthLine;

    private BroadcastReceiver smsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        // getFlags returns the launching intent's flags, not an extra. For example, a flag value
        // of 0 goes back to LoginActivity as 0.
        mLoginFlag = getIntent().getFlags();
        init();
    }

    private void init() {
        // Must run before mBack and mTitle are used, because the inherited action bar layout
        // provides them.
        setActionBarLayout(R.layout.custom_actionbar_no_menu);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        mTitle.setText(R.string.account_register);
        mAccount = (EditText) findViewById(R.id.meitu_login_account);
        mAccount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs after each edit of the account. The acquire-code button needs a
            // phone-number-shaped account. The finish button needs a non-empty account and at
            // least MIN_PASSWORD_LENGTH password characters: with 5 characters it stays disabled,
            // with 6 it is enabled.
            @Override
            public void afterTextChanged(Editable s) {
                if (Utils.isMobileNO(mAccount.getText().toString())) {
                    mAcquireAuthCode.setEnabled(true);
                } else {
                    mAcquireAuthCode.setEnabled(false);
                }
                // mPassword is assigned later in init, but this callback only fires on user edits
                // after init has returned, so it is set by then.
                if (mPassword.getText().length() >= MIN_PASSWORD_LENGTH
                        && !TextUtils.isEmpty(mAccount.getText())) {
                    mFinish.setEnabled(true);

                } else {
                    mFinish.setEnabled(false);
                }
            }
        });
        mConfirmPassword = (EditText) findViewById(R.id.meitu_login_confirm_password);
        mPassword = (EditText) findViewById(R.id.meitu_login_password);
        // Two watchers end up on mPassword: this one rates strength, and the anonymous one below
        // keeps the finish button in step.
        mPassword.addTextChangedListener(new EditChangedListener(mPassword));
        mAuthCode = (EditText) findViewById(R.id.meitu_auth_code);
        mAcquireAuthCode = (Button) findViewById(R.id.acquire_auth_code);
        mAcquireAuthCode.setOnClickListener(this);
        // 60,000 ms in total with 1,000 ms steps, driving mAcquireAuthCode.
        mTimeCounter = new TimeCounterUtil<Button>(60 * 1000L, 1000L, mAcquireAuthCode, this);

        mFinish = (Button) findViewById(R.id.finish);
        mFinish.setOnClickListener(this);
        // Repeats the account watcher's finish rule, so an edit to either field re-evaluates the
        // button.
        mPassword.addTextChangedListener(new MeituPasswordTextWatcher(mPassword) {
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
                if (mPassword != null) {
                    if (mPassword.getText().length() >= MIN_PASSWORD_LENGTH
                            && !TextUtils.isEmpty(mAccount.getText())) {
                        mFinish.setEnabled(true);
                    } else {
                        mFinish.setEnabled(false);
                    }
                }
            }
        });

        mPassHint = (RelativeLayout) findViewById(R.id.strength);
        // The strength panel starts hidden; updatePassHint shows it only for levels 1 to 3.
        mPassHint.setVisibility(View.GONE);
        mStrength = (TextView) findViewById(R.id.level);
        mStrengthHint = (TextView) findViewById(R.id.tips);
        mDivider = findViewById(R.id.div_pass);
        mStrengthBar1 = findViewById(R.id.bar1);
        mStrengthBar2 = findViewById(R.id.bar2);
        mStrengthBar3 = findViewById(R.id.bar3);

        // The image-captcha views are looked up here but stay hidden until CaptchaTask or
        // GetCaptchaTask makes them visible.
        mGraphAuthView = (LinearLayout) findViewById(R.id.graph_auth);
        mGraphAuthLine = findViewById(R.id.line5);
        mGraphAuthEditText = (EditText) findViewById(R.id.meitu_graph_auth_code);
        mGraphAuthImageView = (ImageView) findViewById(R.id.graph_auth_code);
        // Tapping the image loads a fresh captcha. updateCaptcha ignores taps while a load is
        // still running.
        mGraphAuthImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateCaptcha();
            }
        });
    }

    /**
     * Password watcher that scores the text on each change and restyles the strength panel to
     * match.
     */
    class EditChangedListener extends MeituPasswordTextWatcher {

        /**
         * The base class is built through its no-argument constructor here, so the field is
         * supplied afterwards through setPasswordEditText.
         */
        public EditChangedListener(EditText editText) {
            setPasswordEditText(editText);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            super.beforeTextChanged(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // The score is one point for each class present: punctuation, digit, letter. For
            // example, "abcdef" scores 1, "abc123" scores 2, "abc12!" scores 3, and any
            // 5-character text scores 0, which hides the panel.
            int strength = 0;
            // Strength is only rated once the minimum length is reached
            if (s != null && s.length() >= MIN_PASSWORD_LENGTH) {
                if (isContainsPunct(s)) {
                    strength++;
                }
                if (isContainsDigit(s)) {
                    strength++;
                }
                if (isContainsChar(s)) {
                    strength++;
                }
            }
            updatePassHint(strength);
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
        }

        /**
         * Maps a score to the panel's styling. Level 1 uses the weak colors with one full bar.
         * Level 2 uses the normal colors with two full bars. Level 3 keeps the normal colors but
         * shows the strong texts and three full bars. Any other value, including 0, hides the
         * panel.
         */
        public void updatePassHint(int level) {
            if (level == 1) {
                mStrength.setText(R.string.password_strength_weak);
                mStrength.setTextColor(getResources().getColor(R.color.login_strength_weak_font));
                mStrengthHint.setText(R.string.password_strength_weak_tips);
                mStrengthHint.setTextColor(getResources().getColor(R.color.login_strength_weak_tips));
                // setBackground exists only from JELLY_BEAN on, and older releases need
                // setBackgroundDrawable. That is why this branch repeats for every view below.
                if (Utils.getBuildSDKVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    mDivider.setBackground(new ColorDrawable(getResources().getColor(R.color.login_strength_weak_divider)));
                } else {
                    mDivider.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.login_strength_weak_divider)));
                }
                if (Utils.getBuildSDKVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    mStrengthBar1.setBackground(getResources().getDrawable(R.drawable.pass_bar_weak_full));
                } else {
                    mStrengthBar1.setBackgroundDrawable(getResources().getDrawable(R.drawable.pass_bar_weak_full));
                }
                if (Utils.getBuildSDKVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    mStrengthBar2.setBackground(getResources().getDrawable(R.drawable.pass_bar_weak_empty));
                } else {
                    mStrengthBar2.setBackgroundDrawable(getResources().getDrawable(R.drawable.pass_bar_weak_empty));
                }
                if (Utils.getBuildSDKVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    mStrengthBar3.setBackground(getResources().getDrawable(R.drawable.pass_bar_weak_empty));
                } else {
                    mStrengthBar3.setBackgroundDrawable(getResources().getDrawable(R.drawable.pass_bar_weak_empty));
                }
                if (Utils.getBuildSDKVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    mPassHint.setBackground(new ColorDrawable(getResources().getColor(R.color.login_strength_weak_bg)));
                } else {
                    mPassHint.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.login_strength_weak_bg)));
                }
                mPassHint.setVisibility(View.VISIBLE);
            } else if (level == 2) {
                mStrength.setText(R.string.password_strength_normal);
                mStrength.setTextColor(getResources().getColor(R.color.login_strength_normal_font));
                mStrengthHint.setText(R.string.password_strength_normal_tips);
                mStrengthHint.setTextColor(getResources().getColor(R.color.login_strength_normal_tips));
                if (Utils.getBuildSDKVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    mDivider.setBackground(new ColorDrawable(getResources().getColor(R.color.login_strength_normal_divider)));
                } else {
                    mDivider.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.login_strength_normal_divider)));
                }
                if (Utils.getBuildSDKVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    mStrengthBar1.setBackground(getResources().getDrawable(R.drawable.pass_bar_normal_full));
                } else {
                    mStrengthBar1.setBackgroundDrawable(getResources().getDrawable(R.drawable.pass_bar_normal_full));
                }
                if (Utils.getBuildSDKVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    mStrengthBar2.setBackground(getResources().getDrawable(R.drawable.pass_bar_normal_full));
                } else {
                    mStrengthBar2.setBackgroundDrawable(getResources().getDrawable(R.drawable.pass_bar_normal_full));
                }
                if (Utils.getBuildSDKVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    mStrengthBar3.setBackground(getResources().getDrawable(R.drawable.pass_bar_normal_empty));
                } else {
                    mStrengthBar3.setBackgroundDrawable(getResources().getDrawable(R.drawable.pass_bar_normal_empty));
                }
                if (Utils.getBuildSDKVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    mPassHint.setBackground(new ColorDrawable(getResources().getColor(R.color.login_strength_normal_bg)));
                } else {
                    mPassHint.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.login_strength_normal_bg)));
                }
                mPassHint.setVisibility(View.VISIBLE);
            } else if (level == 3) {
                // Strong differs from normal only in its texts and in the third bar being full.
                mStrength.setText(R.string.password_strength_strong);
                mStrength.setTextColor(getResources().getColor(R.color.login_strength_normal_font));
                mStrengthHint.setText(R.string.password_strength_strong_tips);
                mStrengthHint.setTextColor(getResources().getColor(R.color.login_strength_normal_tips));
                if (Utils.getBuildSDKVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    mDivider.setBackground(new ColorDrawable(getResources().getColor(R.color.login_strength_normal_divider)));
                } else {
                    mDivider.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.login_strength_normal_divider)));
                }
                if (Utils.getBuildSDKVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    mStrengthBar1.setBackground(getResources().getDrawable(R.drawable.pass_bar_normal_full));
                } else {
                    mStrengthBar1.setBackgroundDrawable(getResources().getDrawable(R.drawable.pass_bar_normal_full));
                }
                if (Utils.getBuildSDKVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    mStrengthBar2.setBackground(getResources().getDrawable(R.drawable.pass_bar_normal_full));
                } else {
                    mStrengthBar2.setBackgroundDrawable(getResources().getDrawable(R.drawable.pass_bar_normal_full));
                }
                if (Utils.getBuildSDKVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    mStrengthBar3.setBackground(getResources().getDrawable(R.drawable.pass_bar_normal_full));
                } else {
                    mStrengthBar3.setBackgroundDrawable(getResources().getDrawable(R.drawable.pass_bar_normal_full));
                }
                if (Utils.getBuildSDKVersion() >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    mPassHint.setBackground(new ColorDrawable(getResources().getColor(R.color.login_strength_normal_bg)));
                } else {
                    mPassHint.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.login_strength_normal_bg)));
                }
                mPassHint.setVisibility(View.VISIBLE);
            } else {
                mPassHint.setVisibility(View.GONE);
            }
        }

        /**
         * Stops at the first character found in the punctuation set. Null or empty input returns
         * false.
         */
        public boolean isContainsPunct(CharSequence s) {
            int punctIdx = -1;
            if (s != null) {
                for (int i = 0; i < s.length(); i++) {
                    if (isPunct(s.charAt(i))) {
                        punctIdx = i;
                        break;
                    }
                }
                return punctIdx >= 0;
            }
            return false;
        }

        public boolean isPunct(char c) {
            // The ASCII punctuation characters, with the double quote and the backslash escaped.
            String punctStr = "!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~";
            return punctStr.indexOf(c) != -1;
        }

        /**
         * Unlike isContainsPunct, this has no null check, so callers must pass non-null text, as
         * onTextChanged does. Character.isDigit also accepts non-ASCII digits.
         */
        public boolean isContainsDigit(CharSequence s) {
            for (int i = 0; i < s.length(); i++) {
                if (Character.isDigit(s.charAt(i))) {

                    return true;
                }
            }
            return false;
        }

        /**
         * Character.isLetter counts any Unicode letter, so accented or CJK characters also earn
         * the letter point.
         */
        public boolean isContainsChar(CharSequence s) {
            for (int i = 0; i < s.length(); i++) {
                if (Character.isLetter(s.charAt(i))) {

                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Cancels each outstanding task so that none posts results to a destroyed activity, and
     * dismisses the progress dialog. The receiver is unregistered only if one is set.
     */
    @Override
    public void onDestroy() {
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
            mRegisterTask = null;
        }
        if (mCaptchaCodeTask != null) {
            mCaptchaCodeTask.cancel(true);
            mCaptchaCodeTask = null;
        }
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
        // mTimeCounter is created in init, so it is non-null here.
        mTimeCounter.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Inputs stay disabled until the user confirms a message dialog, whose OK button
        // re-enables them, or until the activity resumes.
        setViewsEnabled(false);

        // Back returns to LoginActivity with the original flags. The switch below has no case for
        // it.
        if (v.getId() == R.id.back) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            intent.putExtra("account_flag", mLoginFlag);
            startActivity(intent);
            finish();
        }

        // With no connection nothing is sent, and the network dialog's OK button restores the
        // views.
        if (!Utils.isNetworkConnected(this)) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.error_network));
        } else {
            switch (v.getId()) {
                case R.id.acquire_auth_code:
                    if (isCanGetAuthCode()) {
                        getCaptcha();
                    }
                    break;

                case R.id.finish:
                    // Registration is attempted only when Utils.isMeituPhone returns true for the
                    // application and every field passes validation.
                    if (Utils.isMeituPhone(getApplication())) {
                        if (isCanClickFinish()) {
                            submitRegister();
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Each task field is replaced only when it is null or FINISHED, because an AsyncTask instance
     * runs once. This also stops repeated taps from starting a second request.
     */
    private AsyncTask<String, Void, CommonResult> mCaptchaCodeTask;

    private AsyncTask<String, Void, CommonResult> mRegisterTask;

    /**
     * Loads the image-captcha bitmap; see CaptchaTask.
     */
    private AsyncTask<Void, Void, Bitmap> mCaptchaTask;

    /**
     * 获取验证码
     */
    private void getCaptcha() {
        String phoneNum = mAccount.getText().toString();

        // While the image-captcha section is shown, a graph code is required before any SMS
        // request. The dialog's OK button re-enables the views.
        if (mGraphAuthView != null && mGraphAuthView.getVisibility() == View.VISIBLE) {
            if(TextUtils.isEmpty(mGraphAuthEditText.getText())){
                showErrorDialog(getString(R.string.dialog_tips), getString(R.string.input_graph_code));
                return;
            }
        }
        if (!TextUtils.isEmpty(phoneNum)) {
            if (mCaptchaCodeTask == null || AsyncTask.Status.FINISHED == mCaptchaCodeTask.getStatus()) {
                // This tests the EditText's own visibility, not the section's. Whatever text the
                // field holds is passed on, and GetCaptchaTask leaves out an empty one.
                if (mGraphAuthEditText != null && mGraphAuthEditText.getVisibility() == View.VISIBLE) {
                    mCaptchaCodeTask = new GetCaptchaTask(phoneNum, mGraphAuthEditText.getText().toString())
                            .execute();
                } else {
                    mCaptchaCodeTask = new GetCaptchaTask(phoneNum).execute();
                }
            }
        }
    }

    /**
     * Starts a captcha image load unless one is still in progress. A request made in the meantime
     * is dropped, not queued.
     */
    private void updateCaptcha() {
        if (mCaptchaTask == null || AsyncTask.Status.FINISHED == mCaptchaTask.getStatus()) {
            mCaptchaTask = new CaptchaTask().execute();
        }
    }

    /**
     * Repeats the emptiness and equality checks as a guard. After isCanClickFinish has passed, it
     * mainly decides whether a registration task is already running.
     */
    private void submitRegister() {
        String phoneNum = mAccount.getText().toString();
        String pwd = mPassword.getText().toString();
        String pwdComfirm = mConfirmPassword.getText().toString();
        String captchaCode = mAuthCode.getText().toString();
        if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(captchaCode)
                && !TextUtils.isEmpty(pwdComfirm)
                && pwd.equals(pwdComfirm)) {
            if (mRegisterTask == null
                    || AsyncTask.Status.FINISHED == mRegisterTask.getStatus()) {
                // The confirmation itself is not sent; only its equality with pwd gates the call.
                mRegisterTask = new RegisterTask(phoneNum, pwd, captchaCode)
                        .execute();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setViewsEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key behaves like the action-bar back button, and the base handler's result is
        // still returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            intent.putExtra("account_flag", mLoginFlag);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When enabling, each button follows the same rules as the watchers; when disabling, both
     * buttons go off. The text fields simply follow the flag. For example, a non-phone account
     * with an 8-character password leaves acquire off and turns finish on.
     */
    private void setViewsEnabled(boolean enabled) {
        if (enabled) {
            if (Utils.isMobileNO(mAccount.getText().toString())) {
                mAcquireAuthCode.setEnabled(enabled);
            } else {
                // !enabled is false here, so the button is disabled.
                mAcquireAuthCode.setEnabled(!enabled);
            }
            if (mPassword.getText().length() >= MIN_PASSWORD_LENGTH
                    && !TextUtils.isEmpty(mAccount.getText())) {
                mFinish.setEnabled(true);
            } else {
                mFinish.setEnabled(false);
            }
        } else {
            mAcquireAuthCode.setEnabled(false);
            mFinish.setEnabled(false);
        }
        mAccount.setEnabled(enabled);
        mPassword.setEnabled(enabled);
        mConfirmPassword.setEnabled(enabled);
        mAuthCode.setEnabled(enabled);
    }

    /**
     * Sends the registration. The SMS code the user typed is passed as captcha.
     */
    private class RegisterTask extends AsyncTask<String, Void, CommonResult> {
        private String phone;
        private String passwd;
        private String captcha;

        private RegisterTask(String phone, String passwd, String captcha) {
            this.phone = phone;
            this.passwd = passwd;
            this.captcha = captcha;
        }

        /**
         * Runs off the UI thread. The network is checked again because it may have dropped since
         * the click.
         */
        @Override
        protected CommonResult doInBackground(String... args) {
            GuardDeviceAccountInfo accountInfo = null;
            CommonResult result = new CommonResult();
            try {
                if (Utils.isNetworkConnected(RegisterActivity.this)) {
                    accountInfo = CloudHelper.getServiceTokenByRegister(phone,
                            passwd, captcha, Utils.getIMEI(getApplication()),
                            getApplication());
                } else {
                    result.setError(true);
                    result.setErrorCode(RegisterActivity.this
                            .getString(R.string.error_network));
                }
            } catch (Exception e) {
                // A caught exception only records its message as the error text; the error flag
                // keeps whatever CommonResult held.
                result.setErrorCode(e.getMessage());
                e.printStackTrace();
            }
            // Only a returned account clears the error flag. A null account with no exception
            // changes nothing here.
            if (accountInfo != null) {
                result.setError(false);
            }
            return result;
        }

        @Override
        protected void onPostExecute(CommonResult result) {
            // The dialog is dismissed only while the activity is not finishing.
            if (!RegisterActivity.this.isFinishing() && mLoadProress != null) {
                mLoadProress.dismiss();
            }
            // On failure the SMS code field is cleared and refocused. A new image captcha is
            // requested whether or not the section is shown.
            if (result.isError()) {
                showErrorDialog(getString(R.string.dialog_tips),
                        result.getErrorCode());
                mAuthCode.setText("");
                mAuthCode.requestFocus();
                updateCaptcha();
            } else {
                Toast.makeText(RegisterActivity.this, R.string.register_succes,
                        Toast.LENGTH_SHORT).show();
                // On success the phone number goes to LoginActivity with the original flags, and
                // then this screen closes.
                Intent intent = new Intent();
                intent.setClass(RegisterActivity.this, LoginActivity.class);
                intent.putExtra("account_flag", mLoginFlag);
                intent.putExtra("phone", mAccount.getText().toString());
                startActivity(intent);
                finish();
            }

        }

        /**
         * Runs on the UI thread before doInBackground. A non-cancelable progress dialog blocks
         * input during the request, and the fields are disabled.
         */
        @Override
        protected void onPreExecute() {
            mLoadProress = new ProgressDialog(RegisterActivity.this,
                    R.style.LoadingProgressDialog);
            mLoadProress.setCancelable(false);
            mLoadProress.setMessage(getString(R.string.register_submitting));
            mLoadProress.show();
            setViewsEnabled(false);
        }
    }

    /**
     * Fetches a captcha bitmap. Any exception is printed and yields null.
     */
    private class CaptchaTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null bitmap from a failed load leaves the captcha section as it was. A bitmap
            // reveals the section and its divider line.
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
            Bitmap graphAuthCode = null;
            try {
                graphAuthCode = CloudHelper.getGraphAuthCode("", RegisterActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return graphAuthCode;
        }
    }

    /**
     * Asks the server to send a registration code to phone, optionally with the image-captcha
     * answer.
     */
    private class GetCaptchaTask extends AsyncTask<String, Void, CommonResult> {
        private String phone;
        private String captcha_code;


        private GetCaptchaTask(String phone) {
            this.phone = phone;
        }

        private GetCaptchaTask(String phone, String captcha_code) {
            this.phone = phone;
            this.captcha_code = captcha_code;
        }

        @Override
        protected CommonResult doInBackground(String... args) {
            // Form fields posted to Constants.URL_CAPTCHA_CODE. The type is fixed to register, and
            // the device, version and language values come from Utils.
            Map<String, String> keypare = new HashMap<String, String>();
            keypare.put("phone", phone);
            keypare.put("type", "register");
            keypare.put("device_id", Utils.getIMEI(getApplication()));
            keypare.put("version", Utils.getVersion(getApplication()));
            keypare.put("client_id", "YOUR_CLIENT_ID");
            keypare.put("language", Utils.getLanguageToServer(getApplication()));
            // captcha_code is null when the one-argument constructor is used and may be empty
            // otherwise. In both cases the field is left out.
            if (!TextUtils.isEmpty(captcha_code)) {
                keypare.put("captcha_code", captcha_code);
            }

            CommonResult result = new CommonResult();
            SimpleRequest.StringContent loginContent = null;
            try {
                if (Utils.isNetworkConnected(RegisterActivity.this)) {
                    loginContent = SimpleRequest.postAsString(Constants.URL_CAPTCHA_CODE,
                            keypare, null, true);
                } else {
                    result.setError(true);
                    result.setErrorCode(RegisterActivity.this
                            .getString(R.string.error_network));
                }
            }
            catch (SocketTimeoutException socketTimeoutException) {
                // Each network failure maps to a localized message. These branches set only the
                // message, not the error flag.
                socketTimeoutException.printStackTrace();
                result.setErrorCode(RegisterActivity.this
                        .getString(R.string.socket_time_out));
            }
            catch (UnknownHostException unknownHostException) {
                unknownHostException.printStackTrace();
                result.setErrorCode(RegisterActivity.this
                        .getString(R.string.unknow_host_error));
            }
            catch (GetGraphAuthCodeException e) {
                // The graph-code exception carries both a message and a code. The code goes into
                // result so that onPostExecute can decide whether to show the captcha section.
                result.setErrorCode(e.getError());
                result.setResult(e.getErrorCode());
                Log.e("need graph code");
            }
            catch (SocketException socketException) {
                socketException.printStackTrace();
                result.setErrorCode(RegisterActivity.this
                        .getString(R.string.server_error));
            } catch (RedirectException redirectException) {
                redirectException.printStackTrace();
                result.setErrorCode(RegisterActivity.this
                        .getString(R.string.unknow_host_error));
            } catch (Exception e) {
                result.setErrorCode(e.getMessage());
                Log.e(LOG_TAG
                        + "loginContent e is "
                        + e);
            }
            // A non-null response is the only thing that clears the error flag; its content is not
            // inspected.
            if (loginContent != null) {
                result.setError(false);
            }
            return result;
        }

        @Override
        protected void onPostExecute(CommonResult result) {
            if (!RegisterActivity.this.isFinishing() && mLoadProress != null) {
                mLoadProress.dismiss();
            }
            // On success the countdown starts on the acquire-code button.
            if (!result.isError()) {
                showErrorDialog(getString(R.string.dialog_tips), getString(R.string.auth_code_sent));
                mTimeCounter.start();
            } else {
                // The code stored from GetGraphAuthCodeException is compared as a string, and
                // "20126" reveals the captcha section. If the section is visible after this, from
                // this request or an earlier one, a fresh image is loaded.
                if(TextUtils.equals((String)result.getResult(), "20126")){
                    mGraphAuthView.setVisibility(View.VISIBLE);
                }
                showErrorDialog(getString(R.string.dialog_tips), result.getErrorCode());
                if (mGraphAuthView.getVisibility() == View.VISIBLE) {
                    updateCaptcha();
                }
            }
        }

        /**
         * There is no setViewsEnabled call here, because onClick already disabled the views before
         * getCaptcha ran.
         */
        @Override
        protected void onPreExecute() {
            mLoadProress = new ProgressDialog(RegisterActivity.this,
                    R.style.LoadingProgressDialog);
            mLoadProress.setCancelable(false);
            mLoadProress.setMessage(getString(R.string.authcode_getting));
            mLoadProress.show();
        }
    }

    /**
     * Non-cancelable, so only OK closes it. OK also re-enables the views, which is how inputs
     * return after onClick disabled them. The dialog is not shown while the activity is finishing.
     */
    private void showErrorDialog(String title, String message) {
        final MeituAlertDialog dialog = new MeituAlertDialog(this);
        dialog.setCancelable(false);
        dialog.setDialogTitle(title);
        dialog.addTextView(message, true);
        dialog.setPositiveButton(getApplication().getString(R.string.meitu_common_ok),
                new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        setViewsEnabled(true);
                    }
                });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * On OK, finishes this activity and opens FindMeituActivity.
     */
    private void showResetPasswordOKDialog() {
        final MeituAlertDialog dialog = new MeituAlertDialog(this);
        dialog.setCancelable(false);
        dialog.setDialogTitle(getString(R.string.dialog_tips));
        dialog.addTextView(getString(R.string.register_ok), true);
        dialog.setPositiveButton(getApplication().getString(R.string.meitu_common_ok),
                new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                        Intent intent = new Intent();
                        intent.setClass(RegisterActivity.this, FindMeituActivity.class);
                        startActivity(intent);
                    }
                });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, showing its message and
     * focusing that field. It returns true only if every check passes. For example, a valid
     * account with password "abc12" fails the 6-to-16 length check before the match check is
     * reached.
     */
    private boolean isCanClickFinish() {
        if (mAccount.getText().length() == 0) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.please_input_account));
            mAccount.requestFocus();
        } else if (mPassword.getText().toString().length() == 0) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.please_input_password));
            mPassword.requestFocus();
        } else if (mConfirmPassword.getText().toString().length() == 0) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.please_input_confirm_password));
            mConfirmPassword.requestFocus();
        } else if (mAuthCode.getText().length() == 0) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.input_auth));
            mAuthCode.requestFocus();
        } else if (!Utils.isMobileNO(mAccount.getText().toString())) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.account_is_not_phone_num));
            mAccount.requestFocus();
        } else if (mPassword.getText().toString().length() < MIN_PASSWORD_LENGTH
                || mPassword.getText().toString().length() > MAX_PASSWORD_LENGTH) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.error_length_of_password));
            mPassword.requestFocus();
        } else if (mConfirmPassword.getText().toString().length() < MIN_PASSWORD_LENGTH
                || mConfirmPassword.getText().toString().length() > MAX_PASSWORD_LENGTH) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.error_length_of_password));
            mConfirmPassword.requestFocus();
        } else if (!mPassword.getText().toString()
                .equals(mConfirmPassword.getText().toString())) {
            // A mismatch clears only the confirmation field, so the user retypes it.
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.two_password_not_match));
            mConfirmPassword.setText("");
            mConfirmPassword.requestFocus();
        } else {
            return true;
        }
        return false;
    }

    /**
     * Same checks as isCanClickFinish except the SMS code. The passwords must already be valid and
     * matching before a code can be requested.
     */
    private boolean isCanGetAuthCode() {
        if (mAccount.getText().length() == 0) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.please_input_account));
            mAccount.requestFocus();
        } else if (mPassword.getText().toString().length() == 0) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.please_input_password));
            mPassword.requestFocus();
        } else if (mConfirmPassword.getText().toString().length() == 0) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.please_input_confirm_password));
            mConfirmPassword.requestFocus();
        } else if (!Utils.isMobileNO(mAccount.getText().toString())) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.account_is_not_phone_num));
            mAccount.requestFocus();
        } else if (mPassword.getText().toString().length() < MIN_PASSWORD_LENGTH
                || mPassword.getText().toString().length() > MAX_PASSWORD_LENGTH) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.error_length_of_password));
            mPassword.requestFocus();
        } else if (mConfirmPassword.getText().toString().length() < MIN_PASSWORD_LENGTH
                || mConfirmPassword.getText().toString().length() > MAX_PASSWORD_LENGTH) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.error_length_of_password));
            mConfirmPassword.requestFocus();
        } else if (!mPassword.getText().toString()
                .equals(mConfirmPassword.getText().toString())) {
            showErrorDialog(getString(R.string.dialog_tips), getString(R.string.two_password_not_match));
            mConfirmPassword.setText("");
            mConfirmPassword.requestFocus();
        } else {
            return true;
        }
        return false;
    }
}
