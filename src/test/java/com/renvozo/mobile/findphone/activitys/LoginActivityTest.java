/*
 * Robolectric tests of the login screen against the cloud from AppTestBase. type fills both
 * fields, and clickLogin waits past the progress dialog for the reply's dialog. The tests check
 * the outcome on the stored FindDeviceAccount, the next started activity or service, and the
 * cloud's captcha state, which is keyed by the device IMEI.
 */
package com.renvozo.mobile.findphone.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.renvozo.mobile.findphone.AppTestBase;
import com.renvozo.mobile.findphone.R;
import com.renvozo.mobile.findphone.account.FindDeviceAccount;
import com.renvozo.mobile.findphone.push.InitializePushService;
import com.renvozo.mobile.findphone.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestBase {

    static final String PHONE = "13800001111";

    private LoginActivity open() {
        // Every test opens login with account_flag 1.
        return Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("account_flag", 1)).setup().get();
    }

    private static void type(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.meitu_login_account)).setText(phone);
        ((EditText) login.findViewById(R.id.meitu_login_password)).setText(password);
    }

    /** Clicks login and waits for the reply's dialog; returns it. */
    private static Dialog clickLogin(LoginActivity login) {
        login.findViewById(R.id.login).performClick();
        // The progress dialog shows first, so the wait skips it and returns only the reply's
        // dialog.
        waitFor(() -> shownDialog() != null && !(shownDialog() instanceof android.app.ProgressDialog));
        return shownDialog();
    }

    @Test
    public void logInStoresTheAccountStartsPushAndOpensTheMap() throws Exception {
        // An account is needed plus an opened lost phone; without the phone, login ends in the
        // unbind notice instead.
        String token = registerAccount(PHONE, "secret1");
        openLostPhone(token, "imei-1", "Lost phone", "13900002222");
        LoginActivity login = open();
        type(login, PHONE, "secret1");
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        assertEquals(FindMeituActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The first service started after login is the push start.
        Intent push = shadowOf(app).getNextStartedService();
        assertEquals(InitializePushService.class.getName(), push.getComponent().getClassName());
        assertEquals("start_push", push.getStringExtra("start_push"));
        FindDeviceAccount account = new FindDeviceAccount(app);
        assertTrue(account.isAccountOnline());
        assertEquals(PHONE, account.getUserName());
        assertFalse(account.getAccessToken().isEmpty());
        assertFalse(account.getUid().isEmpty());
    }

    @Test
    public void anAccountWithoutALostPhoneGetsTheUnbindNotice() throws Exception {
        registerAccount(PHONE, "secret1");
        LoginActivity login = open();
        type(login, PHONE, "secret1");
        Dialog notice = clickLogin(login);
        assertTrue(shows(notice, app.getString(R.string.tips_find_account_unbind)));
        assertFalse(new FindDeviceAccount(app).isAccountOnline());
    }

    @Test
    public void checksComeBeforeAnyRequest() {
        LoginActivity login = open();
        View button = login.findViewById(R.id.login);
        // With a five-character password, the button is disabled.
        type(login, PHONE, "12345");
        assertFalse("enabled from six characters only", button.isEnabled());
        String[][] cases = {
            {"", "secret1", app.getString(R.string.please_input_account)},
            {PHONE, "", app.getString(R.string.please_input_password)},
            {"12345", "secret1", app.getString(R.string.account_is_not_phone_num)},
            {PHONE, "secret1secret1234", app.getString(R.string.error_length_of_password)},
        };
        // onClick is called on the activity directly, so each check runs whatever the button's
        // enabled state. Cases cover an empty account, an empty password, a five-digit account
        // that is no phone number, and a 17-character password.
        for (String[] c : cases) {
            type(login, c[0], c[1]);
            login.onClick(button);
            Dialog dialog = shownDialog();
            assertTrue(c[2], shows(dialog, c[2]));
            clickButton(dialog, app.getString(R.string.meitu_common_ok));
        }
        // With no active network, the network error shows even for valid input.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        type(login, PHONE, "secret1");
        login.onClick(button);
        assertTrue(shows(shownDialog(), app.getString(R.string.error_network)));
    }

    @Test
    public void serverErrorsShowAndRepeatedFailuresAskForThePictureCaptcha() throws Exception {
        String token = registerAccount(PHONE, "secret1");
        openLostPhone(token, "imei-1", "Lost phone", "13900002222");
        LoginActivity login = open();
        // Three wrong logins each show the cloud's error text and empty the password field.
        for (int i = 0; i < 3; i++) {
            type(login, PHONE, "wrong11");
            Dialog error = clickLogin(login);
            assertTrue(shows(error, "Wrong account or password."));
            clickButton(error, app.getString(R.string.meitu_common_ok));
            assertEquals("", ((EditText) login.findViewById(R.id.meitu_login_password)).getText().toString());
        }
        type(login, PHONE, "secret1");
        // A fourth try, even with the right password, still answers with a dialog, and then the
        // captcha row appears.
        clickButton(clickLogin(login), app.getString(R.string.meitu_common_ok));
        View captchaRow = login.findViewById(R.id.auth);
        waitFor(() -> captchaRow.getVisibility() == View.VISIBLE);

        // The captcha text is looked up by this device's IMEI. Tapping the picture must make the
        // cloud issue a different text.
        String device = Utils.getIMEI(app);
        String first = cloud.captchaText(device);
        login.findViewById(R.id.graph_auth_code).performClick();
        waitFor(() -> !first.equals(cloud.captchaText(device)));
        assertNotEquals(first, cloud.captchaText(device));

        ((EditText) login.findViewById(R.id.meitu_auth_code)).setText(cloud.captchaText(device));
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
        assertTrue(new FindDeviceAccount(app).isAccountOnline());
    }
}
