/*
 * Robolectric tests of the password-reset screen against the cloud from AppTestBase. Each test
 * opens the screen with the same intent, and the test uses RegisterActivityTest's helpers to fill
 * the fields and to click and wait for the reply dialog. The cloud is then asked directly, by
 * logging in, whether the old or the new password works.
 */
package com.renvozo.mobile.findphone.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.renvozo.mobile.findphone.AppTestBase;
import com.renvozo.mobile.findphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest extends AppTestBase {

    static final String PHONE = "13800004444";

    private ForgetPasswordActivity open() {
        // The intent carries PHONE as the phone extra and flag 1. The back test expects that value
        // to return as account_flag.
        return Robolectric.buildActivity(ForgetPasswordActivity.class, new Intent().addFlags(1).putExtra("phone", PHONE)).setup().get();
    }

    @Test
    public void aWrongSmsCodeShowsTheCloudsErrorAndTheRightOneResetsAndReturnsToLogin() throws Exception {
        registerAccount(PHONE, "secret1");
        ForgetPasswordActivity reset = open();
        RegisterActivityTest.fill(reset, R.id.meitu_login_new_password, R.id.meitu_confirm_password, PHONE,
                "newpass1", "newpass1");
        Dialog sent = RegisterActivityTest.clickAndWait(reset, R.id.acquire_auth_code);
        assertTrue(shows(sent, app.getString(R.string.auth_code_sent)));
        clickButton(sent, app.getString(R.string.meitu_common_ok));

        // smsCode reads the code the cloud issued for reset_password. The next line picks a code
        // sure to differ: 111111 if the real one is 000000, otherwise 000000.
        String code = cloud.smsCode(PHONE, "reset_password");
        ((EditText) reset.findViewById(R.id.meitu_auth_code)).setText("000000".equals(code) ? "111111" : "000000");
        reset.findViewById(R.id.finish).performClick();
        waitFor(() -> shownDialog() != null && shows(shownDialog(), "Wrong verification code."));
        clickButton(shownDialog(), app.getString(R.string.meitu_common_ok));
        // After a wrong code, the old password must still log in.
        assertTrue("the password stays", post("/users/login.json", "username", PHONE, "password", "secret1")
                .has("access_token"));

        ((EditText) reset.findViewById(R.id.meitu_auth_code)).setText(code);
        reset.findViewById(R.id.finish).performClick();
        // The right code finishes the screen. The login intent carries the phone, and only the new
        // password is checked to log in.
        waitFor(reset::isFinishing);
        assertEquals(app.getString(R.string.reset_password_success), ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(reset).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(PHONE, login.getStringExtra("phone"));
        assertTrue(post("/users/login.json", "username", PHONE, "password", "newpass1").has("access_token"));
    }

    @Test
    public void checksComeBeforeTheCodeRequest() {
        ForgetPasswordActivity reset = open();
        // Each row breaks one field: an empty account, an empty new password, or a confirmation
        // that does not match. The last column holds the expected dialog text.
        String[][] cases = {
            {"", "newpass1", "newpass1", app.getString(R.string.please_input_account)},
            {PHONE, "", "newpass1", app.getString(R.string.please_input_new_password)},
            {PHONE, "newpass1", "newpass2", app.getString(R.string.two_password_not_match)},
        };
        for (String[] c : cases) {
            RegisterActivityTest.fill(reset, R.id.meitu_login_new_password, R.id.meitu_confirm_password, c[0], c[1],
                    c[2]);
            // onClick is called on the activity directly. The check's dialog shows at once with no
            // cloud wait, and it is dismissed before the next row.
            reset.onClick(reset.findViewById(R.id.acquire_auth_code));
            Dialog dialog = shownDialog();
            assertTrue(c[3], shows(dialog, c[3]));
            clickButton(dialog, app.getString(R.string.meitu_common_ok));
        }
    }

    @Test
    public void backReturnsToLoginWithTheSameFlag() {
        ForgetPasswordActivity reset = open();
        // Back is sent as a key-down event straight to onKeyDown.
        reset.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent login = shadowOf(reset).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("account_flag", 0));
    }
}
