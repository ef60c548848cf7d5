/*
 * Tests the registration screen: the SMS code request and finish, the input checks that run before
 * any request, the picture captcha after repeated code requests, the password strength label, and
 * the back key. fill sets the three input fields, and clickAndWait clicks and waits for the first
 * dialog that is not a progress dialog. open builds the screen with an intent whose flags are 1.
 */
package com.renvozo.mobile.findphone.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.mobile.findphone.AppTestBase;
import com.renvozo.mobile.findphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AppTestBase {

    static final String PHONE = "13800003333";

    /**
     * The password and confirm ids are passed in, while the phone field id is fixed.
     */
    static void fill(Activity screen, int passwordId, int confirmId, String phone, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.meitu_login_account)).setText(phone);
        ((EditText) screen.findViewById(passwordId)).setText(password);
        ((EditText) screen.findViewById(confirmId)).setText(confirm);
    }

    /** Clicks the view and waits for the dialog that answers; returns it. */
    static Dialog clickAndWait(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Skips any ProgressDialog shown while the request runs and waits for the dialog that
        // carries the answer.
        waitFor(() -> shownDialog() != null && !(shownDialog() instanceof ProgressDialog));
        return shownDialog();
    }

    private RegisterActivity open() {
        return Robolectric.buildActivity(RegisterActivity.class, new Intent().addFlags(1)).setup().get();
    }

    @Test
    public void registerWithTheSmsCodeReturnsToLoginWithThePhone() throws Exception {
        RegisterActivity register = open();
        fill(register, R.id.meitu_login_password, R.id.meitu_login_confirm_password, PHONE, "secret1", "secret1");
        Dialog sent = clickAndWait(register, R.id.acquire_auth_code);
        assertTrue(shows(sent, app.getString(R.string.auth_code_sent)));
        clickButton(sent, app.getString(R.string.meitu_common_ok));
        Button code = (Button) register.findViewById(R.id.acquire_auth_code);
        // After OK the code button counts down, and its text ends with the seconds suffix.
        assertTrue("the countdown runs", code.getText().toString().endsWith(app.getString(R.string.findmeitu_auth_hold_second)));

        // The finish step acts only with this mode property at "1"; the next test shows that
        // nothing happens without it.
        ShadowSystemProperties.override("persist.meitu.findmeitu.mode", "1");
        ((EditText) register.findViewById(R.id.meitu_auth_code)).setText(cloud.smsCode(PHONE, "register"));
        register.findViewById(R.id.finish).performClick();
        // Polls until the screen finishes, which happens only after the cloud accepted the
        // registration.
        waitFor(register::isFinishing);
        assertEquals(app.getString(R.string.register_succes), ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(register).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(PHONE, login.getStringExtra("phone"));
        assertEquals(1, login.getIntExtra("account_flag", 0));
        // Logging in with the new password returns an access token, which proves the account was
        // created.
        assertTrue(post("/users/login.json", "username", PHONE, "password", "secret1").has("access_token"));
    }

    @Test
    public void finishActsOnlyOnAPhoneWithTheGuardSystem() {
        RegisterActivity register = open();
        fill(register, R.id.meitu_login_password, R.id.meitu_login_confirm_password, PHONE, "secret1", "secret1");
        ((EditText) register.findViewById(R.id.meitu_auth_code)).setText("123456");
        register.findViewById(R.id.finish).performClick();
        // Without the mode property, finish shows no dialog and the screen stays open.
        assertNull(shownDialog());
        assertFalse(register.isFinishing());
    }

    @Test
    public void checksComeBeforeTheCodeRequest() {
        RegisterActivity register = open();
        // Each row is phone, password, confirm and the expected message. Every row keeps the
        // fields checked earlier valid, so the intended check is the first to fail: for example
        // "12345" is not a phone number, and "short" fails the length rule.
        String[][] cases = {
            {"", "secret1", "secret1", app.getString(R.string.please_input_account)},
            {PHONE, "", "secret1", app.getString(R.string.please_input_password)},
            {PHONE, "secret1", "", app.getString(R.string.please_input_confirm_password)},
            {"12345", "secret1", "secret1", app.getString(R.string.account_is_not_phone_num)},
            {PHONE, "short", "short", app.getString(R.string.error_length_of_password)},
            {PHONE, "secret1", "secret2", app.getString(R.string.two_password_not_match)},
        };
        for (String[] c : cases) {
            fill(register, R.id.meitu_login_password, R.id.meitu_login_confirm_password, c[0], c[1], c[2]);
            // onClick is called directly, and the dialog is read right away because the checks
            // fail before any request is sent.
            register.onClick(register.findViewById(R.id.acquire_auth_code));
            Dialog dialog = shownDialog();
            assertTrue(c[3], shows(dialog, c[3]));
            // Dismissing with OK keeps the next case's shownDialog from returning this dialog.
            clickButton(dialog, app.getString(R.string.meitu_common_ok));
        }
    }

    @Test
    public void tooManyCodeRequestsShowThePictureCaptcha() throws Exception {
        // Three code requests posted beforehand make the screen's request the fourth for this
        // phone, which the cloud answers with the picture-code error.
        for (int i = 0; i < 3; i++) {
            post("/users/send_verify_code_to_phone.json", "phone", PHONE, "type", "register");
        }
        RegisterActivity register = open();
        fill(register, R.id.meitu_login_password, R.id.meitu_login_confirm_password, PHONE, "secret1", "secret1");
        Dialog error = clickAndWait(register, R.id.acquire_auth_code);
        assertTrue(shows(error, "Enter the picture code."));
        assertEquals(View.VISIBLE, register.findViewById(R.id.graph_auth).getVisibility());
    }

    @Test
    public void passwordStrengthIsRatedWhileTyping() {
        RegisterActivity register = open();
        EditText password = (EditText) register.findViewById(R.id.meitu_login_password);
        TextView level = (TextView) register.findViewById(R.id.level);
        // Letters only rate as weak, letters plus digits as normal, and adding a symbol ("abc12!")
        // as strong.
        password.setText("abcdef");
        assertEquals(app.getString(R.string.password_strength_weak), level.getText().toString());
        password.setText("abc123");
        assertEquals(app.getString(R.string.password_strength_normal), level.getText().toString());
        password.setText("abc12!");
        assertEquals(app.getString(R.string.password_strength_strong), level.getText().toString());
        assertEquals(View.VISIBLE, register.findViewById(R.id.strength).getVisibility());
    }

    @Test
    public void backReturnsToLoginWithTheSameFlag() {
        RegisterActivity register = open();
        // Back starts login with account_flag 1 and finishes the screen.
        register.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent login = shadowOf(register).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("account_flag", 0));
        assertTrue(register.isFinishing());
    }
}
