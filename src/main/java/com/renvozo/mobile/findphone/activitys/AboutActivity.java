package com.renvozo.mobile.findphone.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.renvozo.mobile.findphone.R;
import com.renvozo.mobile.findphone.account.FindDeviceAccount;
import com.renvozo.mobile.findphone.account.FindMeituAccountManager;
import com.renvozo.mobile.findphone.cloud.helper.CloudHelper;
import com.renvozo.mobile.findphone.data.CheckVersionResult;
import com.renvozo.mobile.findphone.services.UpdateVersionService;
import com.renvozo.mobile.findphone.utils.FileUtils;
import com.renvozo.mobile.findphone.utils.Log;
import com.renvozo.mobile.findphone.utils.Utils;
import com.renvozo.mobile.findphone.views.MeituAlertDialog;
import com.renvozo.mobile.meitulib.view.MeituCopyRightView;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private static final String LOG_TAG = AboutActivity.class.getSimpleName() + "--->";

    private MeituCopyRightView mCopyRight;
    private Button mBtnCheckUpdate;
    private Button mProtocolBtn;

    private FindMeituAccountManager mAccountManager;
    private FindDeviceAccount mFindDeviceAccount;
    CheckVersionResult mCheckVersionResult;
    CheckVersionStateTask mCheckVersionStateTask;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The account is fetched here, before any click can happen, because the update listener
        // reads its access token at click time.
        mAccountManager = FindMeituAccountManager.getInstance(this);
        mFindDeviceAccount = mAccountManager.getFindDeviceAccount();
        setContentView(R.layout.layout_about);
        // Must run before mTitle and mBack are used below, since BaseActivity assigns those fields
        // inside setActionBarLayout.
        setActionBarLayout(R.layout.custom_actionbar_no_menu);
        mTitle.setText(R.string.about);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);

        mCopyRight = (MeituCopyRightView) findViewById(R.id.meitu_copy_right_view);
        // Both buttons belong to MeituCopyRightView; this screen only sets their listeners, text
        // and visibility.
        mBtnCheckUpdate = mCopyRight.getCopyRightUpdate();
        mProtocolBtn = mCopyRight.getProtocol();

        mBtnCheckUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabled before the network check so repeated taps cannot start a second task;
                // later it is re-enabled by a dialog button or, on an empty result, directly in
                // onPostExecute.
                setViewsEnabled(false);
                if (Utils.isNetworkConnected(getApplicationContext())) {
                    // The task gets the application context rather than the activity.
                    mCheckVersionStateTask = new CheckVersionStateTask(
                            mFindDeviceAccount.getAccessToken(), getApplication());
                    mCheckVersionStateTask.execute();
                } else {
                    showErrorDialog(
                            getString(R.string.dialog_tips),
                            getString(R.string.error_network)
                    );
                }
            }
        });

        mProtocolBtn.setText(getString(R.string.private_policy));
        mProtocolBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, PolicyActivity.class);
                startActivity(intent);
            }
        });

        mBtnCheckUpdate.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        // Only the action bar back arrow is routed here; the update and policy buttons have their
        // own anonymous listeners.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * Shows a non-cancelable dialog with one OK button, which dismisses it and re-enables the
     * check-update button; the dialog is skipped if the activity is already finishing.
     */
    private void showErrorDialog(String title, String msg) {
        final MeituAlertDialog dialog = new MeituAlertDialog(this);
        dialog.setCancelable(false);
        dialog.setDialogTitle(title);
        dialog.addTextView(msg, true);
        dialog.setPositiveButton(
                getApplication().getString(
                        R.string.meitu_common_ok),
                new View.OnClickListener() {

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

    private void setViewsEnabled(boolean enable) {
        mBtnCheckUpdate.setEnabled(enable);
    }

    /**
     * Prompts with a cancel button and an update button; both re-enable the check-update button,
     * so declining or accepting returns the screen to its idle state.
     */
    private void showUpdateAPPDialog(String tittle, String message) {
        final MeituAlertDialog dialog = new MeituAlertDialog(this);
        dialog.setCancelable(false);
        dialog.setDialogTitle(tittle);
        dialog.addTextView(message, true);
        dialog.setNegativeButton(
                getApplication().getString(
                        R.string.meitu_common_cancel),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        setViewsEnabled(true);
                    }
                });

        dialog.setPositiveButton(
                getString(R.string.update),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setViewsEnabled(true);
                        dialog.dismiss();
                        // The download starts only when external storage is mounted and a parsed
                        // result exists; without storage the SD card error dialog appears instead,
                        // and its OK re-enables the button again.
                        if (FileUtils.isSDCardMount()) {
                            if (mCheckVersionResult != null) {
                                Intent it = new Intent();
                                it.setClass(AboutActivity.this, UpdateVersionService.class);
                                it.putExtra("app_download_url", mCheckVersionResult.getUrl());
                                // The APK file name is fixed here, while the URL comes from the
                                // server response parsed in onPostExecute.
                                it.putExtra("app_name", "findmeituphone.apk");
                                startService(it);
                            }
                        } else {
                            showErrorDialog(
                                    getString(R.string.dialog_tips),
                                    getString(R.string.sdcard_is_not_mount));
                        }
                    }
                }
        );
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Inner, non-static task, so onPostExecute can call the activity's dialog methods and write
     * mCheckVersionResult.
     */
    class CheckVersionStateTask extends AsyncTask<String, Void, String> {

        private String access_token;
        private Context context;
        /**
         * Set on the worker thread in doInBackground and read on the main thread in onPostExecute;
         * AsyncTask runs these two calls in that order.
         */
        private boolean isError = false;

        private CheckVersionStateTask(String access_token, Context context) {
            this.access_token = access_token;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;

            try {
                Log.d(LOG_TAG + "CheckVersionStateTask:doInBackground() ... ");
                result = CloudHelper.checkVersionState(access_token, context);
            } catch (Exception e) {
                isError = true;
                result = e.getMessage();
                Log.d(LOG_TAG + "result = " + result);

            }

            return result;

        }

        @Override
        protected void onPostExecute(String result) {
            if (isError) {
                showErrorDialog(
                        getResources().getString(R.string.dialog_tips),
                        result);
            } else {
                // An empty or null response with no exception shows no dialog; the button is just
                // re-enabled.
                if (!TextUtils.isEmpty(result)) {
                    mCheckVersionResult = new CheckVersionResult();
                    mCheckVersionResult.parserStatusResponce(result);
                    // The up-to-date flag is compared as the string "true"; TextUtils.equals
                    // accepts null, so a missing flag falls through to the update prompt.
                    if (TextUtils.equals(mCheckVersionResult.getIsUpToDate(), "true")) {
                        showErrorDialog(
                                getResources().getString(R.string.dialog_tips),
                                getResources().getString(R.string.version_is_latest));
                    } else {
                        // Example: version "2.1" and description "Bug fixes" give the version_code
                        // text followed by "2.1", a newline, then "Bug fixes", shown under the
                        // server's caption as the title.
                        showUpdateAPPDialog(mCheckVersionResult.getCaption(), (getString(R.string.version_code) + mCheckVersionResult.getVersion() + "\n") + mCheckVersionResult
                                .getDescription());
                    }
                } else {
                    setViewsEnabled(true);
                }
            }

        }
    }

}
