/*
 * Runs a sign-in screen that takes a phone-number account and password, checks them locally, then
 * signs in on a background AsyncTask and sends the user onward. onCreate reads a mode flag and an
 * optional phone number from the Intent and builds the views. onClick validates the input and
 * calls startLogin, which launches LoginTask, whose onPostExecute hands a LoginResult to
 * processLoginResult on the main thread. When the server demands a captcha, CaptchaTask fetches an
 * image and reveals the captcha row, and the typed code is then sent with the next attempt.
 * setViewsEnabled locks the form while work is pending, and the OK button of each dialog unlocks
 * it.
 */
package com.renvozo.mobile.findphone.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.mobile.findphone.R;
import com.renvozo.mobile.findphone.account.FindDeviceAccount;
import com.renvozo.mobile.findphone.account.FindDeviceInfoUtils;
import com.renvozo.mobile.findphone.account.FindMeituAccountManager;
import com.renvozo.mobile.findphone.account.GuardDeviceAccountInfo;
import com.renvozo.mobile.findphone.cloud.helper.CloudHelper;
import com.renvozo.mobile.findphone.cloud.helper.MetaLoginData;
import com.renvozo.mobile.findphone.exception.GetGraphAuthCodeException;
import com.renvozo.mobile.findphone.listener.MeituPasswordTextWatcher;
import com.renvozo.mobile.findphone.push.InitializePushService;
import com.renvozo.mobile.findphone.utils.Constant;
import com.renvozo.mobile.findphone.utils.Log;
import com.renvozo.mobile.findphone.utils.Utils;
import com.renvozo.mobile.findphone.views.MeituAlertDialog;

import java.util.Map;

public class LoginActivity extends BaseActivity implements OnClickListener {
    private static final String LOG_TAG = "LoginActivity--->";

    private EditText mAccount;

    private EditText mPassword;

    private TextView mForgetPassword;

    private View mRegister;

    private Button mLogin;

    private View mMeituForgetPassword;

    private View mNotMeituForgetPassword;

    /**
     * Sent as the service id to both server calls in LoginTask and copied into every LoginResult.
     */
    private String mServiceId = "passport";

    /**
     * Mode read from the "account_flag" extra. It picks the tips text, the client parameters sent
     * at sign-in and how a successful result is handled, and it is added to the flags of the
     * forgot-password and register Intents.
     */
    private int mFlag;

    /**
     * Created in LoginTask.onPreExecute and dismissed when a result arrives or the activity is
     * destroyed.
     */
    private ProgressDialog mLoadProress;

    private FindDeviceAccount mFindDeviceAccount;

    private FindMeituAccountManager mAccountManager;

    /**
     * Kept so startLogin can refuse to start a second sign-in while one is pending, and so
     * onDestroy can cancel it.
     */
    private AsyncTask<String, Void, LoginResult> mLoginTask;

    /**
     * Kept so updateCaptcha can skip a new fetch while one is pending, and so onDestroy can cancel
     * it.
     */
    private AsyncTask<Void, Void, Bitmap> mCaptchaTask;

    private View mGraphAuthCodeView;

    private EditText mGraphAuthCodeEditText;

    private ImageView mGraphAuthCodeImageView;

    private View mGraphAuthCodeLine;
    
    /**
     * Optional "phone" extra used to prefill the account field.
     */
    private String mPhoneNumber;

    GuardDeviceAccountInfo mAccountInfo;

    private TextView mTipsLoginTextView;

    private Context mContext;

    /**
     * The login button only becomes enabled once the password has at least this many characters;
     * onClick also rejects passwords longer than MAX_PASSWORD_LENGTH.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    private static final int MAX_PASSWORD_LENGTH = 16;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        // Without the extra, the activity falls back to the find-account mode, the only mode
        // processLoginResult acts on after a successful sign-in.
        mFlag = this.getIntent().getIntExtra("account_flag", Constant.FLAG_FIND_ACCOUNT_LOGIN);
        mPhoneNumber = this.getIntent().getStringExtra("phone");
        mContext = this;
        mAccountManager = FindMeituAccountManager.getInstance(mContext);
        mFindDeviceAccount = mAccountManager.getFindDeviceAccount();
        // init must run before the visibility changes below, because it is what assigns the three
        // views they use.
        init();
        // On devices where this Utils check returns false, the alternate forgot-password link is
        // shown and both the usual link row and the register entry are hidden.
        if(!Utils.isMeituPhone(getApplication())){
            mNotMeituForgetPassword.setVisibility(View.VISIBLE);
            mMeituForgetPassword.setVisibility(View.GONE);
            mRegister.setVisibility(View.GONE);
        }
    }

    private void init() {
        setActionBarLayout(R.layout.custom_actionbar_no_menu);
        mTitle.setText(R.string.account_load);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        mAccount = (EditText) findViewById(R.id.meitu_login_account);
        // Fires for every edit, including the prefill further down, so the login button always
        // reflects the current field contents.
        mAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The prefill setText below runs this watcher before mPassword and mLogin are
                // assigned; this null check is what keeps that first call from touching them.
                if (null != mPassword) {
                    // Same rule as setViewsEnabled: an account of any length plus a password of 6
                    // or more characters enables login, so a 5-character password keeps it
                    // disabled.
                    if (mPassword.getText().length() >= MIN_PASSWORD_LENGTH
                            && !TextUtils.isEmpty(mAccount.getText())) {
                        mLogin.setEnabled(true);
                    } else {
                        mLogin.setEnabled(false);
                    }
                }
            }
        });
        if (!TextUtils.isEmpty(mPhoneNumber)) {
            mAccount.setText(mPhoneNumber);
        }
        mLogin = (Button) findViewById(R.id.login);
        mLogin.setOnClickListener(this);
        mPassword = (EditText) findViewById(R.id.meitu_login_password);
        // The subclass calls super on each callback so the base watcher's own handling still runs
        // before the login-button check.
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
                if (null != mPassword) {
                    if (mPassword.getText().length() >= MIN_PASSWORD_LENGTH
                            && !TextUtils.isEmpty(mAccount.getText())) {
                        mLogin.setEnabled(true);
                    } else {
                        mLogin.setEnabled(false);
                    }
                }
            }
        });
        mForgetPassword = (TextView) findViewById(R.id.forget_password);
        mNotMeituForgetPassword = findViewById(R.id.not_meitu_forget_password_layout);
        mNotMeituForgetPassword.setOnClickListener(this);
        mForgetPassword.setOnClickListener(this);
        mRegister = findViewById(R.id.register);
        mRegister.setOnClickListener(this);
        mMeituForgetPassword = findViewById(R.id.linearLayout1);
        mGraphAuthCodeImageView = (ImageView) findViewById(R.id.graph_auth_code);
        // Tapping the captcha image asks for a fresh image; updateCaptcha ignores the tap while a
        // fetch is still pending.
        mGraphAuthCodeImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCaptcha();
            }
        });
        mGraphAuthCodeEditText = (EditText) findViewById(R.id.meitu_auth_code);
        mGraphAuthCodeView = findViewById(R.id.auth);
        mGraphAuthCodeLine = findViewById(R.id.line3);
        mTipsLoginTextView = (TextView) findViewById(R.id.tips_login_txt);
        // Only the find-account mode gets the find-specific tips text; every other flag value gets
        // the guard text.
        if (mFlag == Constant.FLAG_FIND_ACCOUNT_LOGIN) {
            mTipsLoginTextView.setText(R.string.tips_txt_login_find);
        } else {
            mTipsLoginTextView.setText(R.string.tips_txt_login_guard);
        }
    }

    @Override
    public void onClick(View v) {
        // Locks the form before any branch runs. Each error branch unlocks it through the OK
        // button of showErrorDialog, while a successful sign-in or a navigation away leaves it
        // locked.
        setViewsEnabled(false);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.login:
                // Checks run in a fixed order and stop at the first failure: network, empty
                // account, empty password, phone-number format, then length. A 17-character
                // password therefore passes the first four checks and is rejected here with the
                // length message.
                if (!Utils.isNetworkConnected(this)) {
                    showErrorDialog(getString(R.string.dialog_tips),getString(R.string.error_network));
                } else if (mAccount.getText().length() == 0) {
                    showErrorDialog(getString(R.string.dialog_tips),getString(R.string.please_input_account));
                    mAccount.requestFocus();
                } else if (mPassword.getText().toString().length() == 0) {
                    showErrorDialog(getString(R.string.dialog_tips),getString(R.string.please_input_password));
                    mPassword.requestFocus();
                } else if (!Utils.isMobileNO(mAccount.getText()
                        .toString())) {
                    showErrorDialog(getString(R.string.dialog_tips), getString(R.string.account_is_not_phone_num));
                    mAccount.requestFocus();
                } else if (mPassword
                        .getText().toString().length() < MIN_PASSWORD_LENGTH
                        || mPassword
                                .getText().toString().length() > MAX_PASSWORD_LENGTH) {
                    showErrorDialog(getString(R.string.dialog_tips), getString(R.string.error_length_of_password));
                    mPassword.requestFocus();
                } else {
                    startLogin();
                }
                break;
            // Both forgot-password links lead to the same screen, carrying the typed account as
            // "phone" so it can be prefilled there; this screen then closes.
            case R.id.not_meitu_forget_password_layout:
            case R.id.forget_password:
                Intent forgetIntent = new Intent();
                forgetIntent.setClass(this, ForgetPasswordActivity.class);
                forgetIntent.addFlags(mFlag);
                forgetIntent.putExtra("phone", mAccount.getText().toString());
                startActivity(forgetIntent);
                finish();
                break;
            case R.id.register:
                Intent registerIntent = new Intent();
                registerIntent.setClass(this, RegisterActivity.class);
                registerIntent.addFlags(mFlag);
                startActivity(registerIntent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With an empty account only focus changes. When the account is filled, focus moves to the
        // password and the form is unlocked, which re-applies the login-button rule.
        if (TextUtils.isEmpty(mAccount.getText())) {
            mAccount.requestFocus();
        } else {
            mPassword.requestFocus();
            setViewsEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        // cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so no result or
        // captcha image is applied to a destroyed activity.
        if (null != mLoginTask) {
            mLoginTask.cancel(true);
            mLoginTask = null;
        }
        if (null != mCaptchaTask) {
            mCaptchaTask.cancel(true);
            mCaptchaTask = null;
        }
        // Dismissing here stops a showing progress dialog from outliving its window.
        if (mLoadProress != null) {
            mLoadProress.dismiss();
        }
        super.onDestroy();
    }

    private void startLogin() {
        String username = mAccount.getText().toString();
        String pwd = mPassword.getText().toString();
        // Stays empty unless the captcha field is visible, which only happens after CaptchaTask
        // has displayed an image.
        String captach = "";
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
            if (null != mGraphAuthCodeEditText && mGraphAuthCodeEditText.getVisibility() == View.VISIBLE) {
                captach = mGraphAuthCodeEditText.getEditableText().toString();
            }
            // A new LoginTask starts only when none exists or the last one has finished. A second
            // tap while one is running does nothing.
            if (null == mLoginTask || AsyncTask.Status.FINISHED == mLoginTask.getStatus()) {
                mLoginTask = new LoginTask(username, pwd, captach, mServiceId).execute();
            }
        }
    }

    private void processLoginResult(LoginResult result) {
        // The progress dialog is created in onPreExecute and is closed here whatever the outcome.
        if (!isFinishing() && mLoadProress != null) {
            mLoadProress.dismiss();
        }
        // A non-null accountInfo means success; a null one means failure, and then error and
        // errorCode explain why.
        mAccountInfo = result.accountInfo;
        if (mAccountInfo != null) {
            mAccountInfo.setPassword(result.password);
        }
        Log.d(LOG_TAG + "accountInfo = " + mAccountInfo);
        if (mAccountInfo != null) {
            Log.d(LOG_TAG + "mFlag is " + mFlag);
            // Only the find-account mode is handled; with any other flag a successful result
            // leaves the screen as it is.
            switch (mFlag) {
                case Constant.FLAG_FIND_ACCOUNT_LOGIN:
                    boolean isExistMaster = mAccountInfo.getIsExistMaster();
                    // When the account has no master flag set, a dialog offers to clear the fields
                    // and try another account, or to leave the screen.
                    if (!isExistMaster) {
                        final MeituAlertDialog dialog = new MeituAlertDialog(this);
                        dialog.setCancelable(false);
                        dialog.setDialogTitle(getString(R.string.dialog_tips));
                        dialog.addTextView(getString(R.string.tips_find_account_unbind), true);
                        dialog.setPositiveButton(getApplication().getString(R.string.meitu_common_ok), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                mFlag = Constant.FLAG_FIND_ACCOUNT_LOGIN;
                                setViewsEnabled(true);
                                mAccount.setText("");
                                mPassword.setText("");
                                mAccount.requestFocus();
                            }
                        });
                        dialog.setNegativeButton(getString(R.string.meitu_common_cancel), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                        if (!isFinishing()) {
                            dialog.show();
                        }
                    } else {
                        // Starts the push service with a marker extra, then copies token, uid,
                        // username and password into the shared account object before calling
                        // logIn, opening the next screen and closing this one.
                        Intent startService = new Intent();
                        startService.putExtra("start_push", "start_push");
                        startService.setClass(this, InitializePushService.class);
                        startService(startService);
                        mFindDeviceAccount.setAccessToken(mAccountInfo.getPassToken());
                        mFindDeviceAccount.setUid(mAccountInfo.getUID());
                        mFindDeviceAccount.setUserName(mAccountInfo.getUserName());
                        mFindDeviceAccount.setPassword(result.password);
                        mFindDeviceAccount.logIn();
                        Intent intent = new Intent();
                        intent.setClass(this, FindMeituActivity.class);
                        startActivity(intent);
                        finish();
                        setViewsEnabled(true);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // 处理登录失败
            Log.d(LOG_TAG + "login failure");
            final String reason = result.error;
            final String errorCode = result.errorCode;
            final MeituAlertDialog dialog = new MeituAlertDialog(this);
            dialog.setCancelable(false);
            dialog.setDialogTitle(getString(R.string.dialog_tips));
            dialog.addTextView(reason, true);
            dialog.setPositiveButton(getApplication().getString(R.string.meitu_common_ok), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For this one error code only the captcha field is cleared and focused. Every
                    // other failure also clears the password and puts focus back on it.
                    if (TextUtils.equals(errorCode, "20124")) {
                        mGraphAuthCodeEditText.setText(null);
                        dialog.dismiss();
                        mGraphAuthCodeEditText.requestFocus();
                        setViewsEnabled(true);
                    } else {
                        mPassword.setText(null);
                        mGraphAuthCodeEditText.setText(null);
                        dialog.dismiss();
                        mPassword.requestFocus();
                        setViewsEnabled(true);
                    }
                }
            });
            if (!isFinishing()) {
                dialog.show();
            }
            // A visible captcha is refreshed after every failure, because the same code is not
            // reused. When LoginTask also asks for a refresh in onPostExecute, the second request
            // is skipped: the first fetch has already set mCaptchaTask to running.
            if (null != mGraphAuthCodeView && mGraphAuthCodeView.getVisibility() == View.VISIBLE) {
                updateCaptcha();
            }
        }
    }

    private void updateCaptcha() {
        // execute marks the task as running straight away, so calls that come before it finishes
        // are ignored.
        if (null == mCaptchaTask || AsyncTask.Status.FINISHED == mCaptchaTask.getStatus()) {
            mCaptchaTask = new CaptchaTask().execute();
        }
    }

    /**
     * Passing false always disables login. Passing true enables it only when the account is filled
     * and the password has at least MIN_PASSWORD_LENGTH characters.
     */
    private void setViewsEnabled(boolean enabled) {
        mAccount.setEnabled(enabled);
        mPassword.setEnabled(enabled);
        mForgetPassword.setEnabled(enabled);
        mRegister.setEnabled(enabled);
        if (enabled) {
            if (mPassword.getText().length() >= MIN_PASSWORD_LENGTH && !TextUtils.isEmpty(mAccount.getText())) {
                mLogin.setEnabled(true);
            } else {
                mLogin.setEnabled(false);
            }
        } else {
            mLogin.setEnabled(false);
        }
    }

    /**
     * Captures the credentials when it is created, so later edits to the fields do not change an
     * attempt that is already running.
     */
    private class LoginTask extends AsyncTask<String, Void, LoginResult> {
        private String username;

        private String password;

        private String captcha;

        private String serviceId;

        /**
         * Set only when the server asks for a captcha, and read in onPostExecute to fetch an
         * image.
         */
        private boolean mIsNeedCaptcha = false;

        private LoginTask(String username, String password, String captcha, String serviceId) {
            this.username = username;
            this.password = password;
            this.serviceId = serviceId;
            this.captcha = captcha;
        }

        @Override
        protected LoginResult doInBackground(String... args) {
            String name = username;
            String pwd = password;
            String error = null;
            String errorCode = "";
            try {
                boolean isNeedActive = false;
                String cid = "";
                String client_id = "";
                // In find-account mode the device CID and a fixed client id are sent. In any other
                // mode both stay empty strings.
                if (mFlag == Constant.FLAG_FIND_ACCOUNT_LOGIN) {
                    isNeedActive = false;
                    cid = FindDeviceInfoUtils.getCID(getApplication());
                    client_id = "2035867221";
                }
                GuardDeviceAccountInfo accountInfo = CloudHelper.getServiceTokenByPasswordForFindPhone(name, pwd,
                        serviceId, Utils.getIMEI(getApplication()), getApplication(), cid, captcha, isNeedActive,
                        client_id);
                // Fetches user data only on a success that has not been cancelled; otherwise it
                // falls through to the failure result below, whose error is null.
                if (accountInfo != null && !isCancelled()) {
                    Map<String, String> map = CloudHelper.getUserDataFromServer(accountInfo, serviceId);
                    return new LoginResult(accountInfo, "", true, serviceId, username, password, map);
                }
            } catch (DeadObjectException e) {
                error = getString(R.string.login_unknow_error);
                e.printStackTrace();
            } catch (GetGraphAuthCodeException exception) {
                error = exception.getError();
                errorCode = exception.getErrorCode();
                mIsNeedCaptcha = true;
            } catch (Exception e) {
                error = e.getMessage();
                Log.d(LOG_TAG + "e.printStackTrace() is " + e.toString() + "; e.getMessage() = " + e.getMessage());
                e.printStackTrace();
            }
            // The failure result keeps the username and password but carries no account info,
            // which is how processLoginResult tells it apart from a success.
            return new LoginResult(null, error, errorCode, false, serviceId, username, pwd, null);
        }

        @Override
        protected void onPostExecute(LoginResult result) {
            // Runs on the main thread, so the result can update views; the captcha refresh comes
            // after the result dialog has been set up.
            processLoginResult(result);
            if (mIsNeedCaptcha) {
                updateCaptcha();
            }
        }

        @Override
        protected void onPreExecute() {
            // Shows a modal progress dialog and locks the form before the background work begins.
            mLoadProress = new ProgressDialog(LoginActivity.this, R.style.LoadingProgressDialog);
            mLoadProress.setCancelable(false);
            mLoadProress.setMessage(getString(R.string.logining));
            mLoadProress.show();
            setViewsEnabled(false);
        }
    }

    /**
     * Carries the outcome from the background thread to processLoginResult; password is reused
     * there to fill in the account objects.
     */
    private class LoginResult {
        final GuardDeviceAccountInfo accountInfo;

        final Map<String, String> extras;

        final String error;

        /**
         * Only the eight-argument constructor sets this; every other constructor leaves it null.
         */
        private String errorCode;

        final String serviceId;

        final String username;

        final String password;

        /**
         * Sets extras to null whatever the remaining arguments are.
         */
        private LoginResult(GuardDeviceAccountInfo accountInfo, String error, boolean activateAccount, String serviceId,
                String username, String password, String url, MetaLoginData metaLoginData,
                String gotoUrlAfterCaptchaPassed) {
            this.accountInfo = accountInfo;
            this.error = error;
            this.serviceId = serviceId;
            this.username = username;
            this.password = password;
            this.extras = null;
        }

        private LoginResult(GuardDeviceAccountInfo accountInfo, String error, String error_code,
                boolean activateAccount, String serviceId, String username, String password,
                Map<String, String> extras) {
            this.accountInfo = accountInfo;
            this.error = error;
            this.errorCode = error_code;
            this.serviceId = serviceId;
            this.username = username;
            this.password = password;
            this.extras = extras;
        }

        /**
         * Delegates with a null extras map.
         */
        private LoginResult(GuardDeviceAccountInfo accountInfo, String error, boolean activateAccount, String serviceId,
                String username, String password) {
            this(accountInfo, error, activateAccount, serviceId, username, password, null);
        }

        private LoginResult(GuardDeviceAccountInfo accountInfo, String error, boolean activateAccount, String serviceId,
                String username, String password, Map<String, String> extras) {
            this.accountInfo = accountInfo;
            this.error = error;
            this.serviceId = serviceId;
            this.username = username;
            this.password = password;
            this.extras = extras;
        }
    }

    /**
     * Fetches a captcha image off the main thread and shows it, revealing the captcha row the
     * first time an image arrives.
     */
    private class CaptchaTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null image, whether a failed fetch or an exception, leaves the captcha row as it
            // was.
            if (null != mGraphAuthCodeView && result != null) {
                mGraphAuthCodeView.setVisibility(View.VISIBLE);
                mGraphAuthCodeLine.setVisibility(View.VISIBLE);
                mGraphAuthCodeImageView.setImageBitmap(result);
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try {
                // Any exception is printed and turned into a null result, so a failed fetch never
                // reaches the UI as an error.
                bitmap = CloudHelper.getGraphAuthCode("", LoginActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }

    /**
     * Shows a modal error dialog whose OK button unlocks the form locked in onClick. It is not
     * shown while the activity is finishing.
     */
    private void showErrorDialog(String title, String errorMessage){
        final MeituAlertDialog dialog = new MeituAlertDialog(this);
        dialog.setCancelable(false);
        dialog.setDialogTitle(title);
        dialog.addTextView(errorMessage, true);
        dialog.setPositiveButton(getApplication().getString(R.string.meitu_common_ok), new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setViewsEnabled(true);
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }
    

}
