/*
 * Calls CloudHelper and SimpleRequest directly against the test cloud to check the form in which
 * server failures reach the app. A rejected login or command gives an InvalidResponseException
 * with the server's text, and a needed picture captcha gives a GetGraphAuthCodeException with an
 * error code. An expired token gives the accesstoken_time_out string, and an unreachable server
 * gives the server_error string. Each test creates its own account, lost phone or request count
 * first.
 */
package com.renvozo.mobile.findphone.cloud.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.renvozo.mobile.findphone.AppTestBase;
import com.renvozo.mobile.findphone.R;
import com.renvozo.mobile.findphone.account.GuardDeviceAccountInfo;
import com.renvozo.mobile.findphone.cloud.utils.Constants;
import com.renvozo.mobile.findphone.cloud.utils.SimpleRequest;
import com.renvozo.mobile.findphone.exception.GetGraphAuthCodeException;
import com.renvozo.mobile.findphone.exception.InvalidResponseException;
import com.renvozo.mobile.findphone.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The cloud's error codes as CloudHelper and SimpleRequest hand them to the app. */
@RunWith(RobolectricTestRunner.class)
public class CloudHelperTest extends AppTestBase {

    private static final String PHONE = "13800001111";

    /**
     * Password login for PHONE with this device's IMEI and the given captcha; the other string
     * arguments are empty.
     */
    private GuardDeviceAccountInfo login(String password, String captcha) throws Exception {
        return CloudHelper.getServiceTokenByPasswordForFindPhone(PHONE, password, "", Utils.getIMEI(app), app,
                "", captcha, false, "YOUR_CLIENT_ID");
    }

    @Test
    public void loginAsksForThePictureCaptchaAfterRepeatedFailures() throws Exception {
        String token = registerAccount(PHONE, "secret1");
        openLostPhone(token, "imei-1", "Lost phone", "13900002222");
        // Three wrong passwords, each rejected with the server's message text.
        for (int i = 0; i < 3; i++) {
            try {
                login("wrong11", "");
                fail("a wrong password logged in");
            } catch (InvalidResponseException e) {
                assertEquals("Wrong account or password.", e.getMessage());
            }
        }
        try {
            // After those failures even the right password is refused with code 20124 until a
            // captcha is given.
            login("secret1", "");
            fail("no captcha was asked for");
        } catch (GetGraphAuthCodeException e) {
            assertEquals("20124", e.getErrorCode());
        }
        assertNotNull(CloudHelper.getGraphAuthCode("", app));
        // The picture code fetched above is read back from the test cloud by the same IMEI, and
        // login with it succeeds.
        GuardDeviceAccountInfo info = login("secret1", cloud.captchaText(Utils.getIMEI(app)));
        assertEquals(PHONE, info.getUserName());
        assertTrue(info.getIsExistMaster());
    }

    @Test
    public void codeRequestsAskForThePictureCaptchaWhenAPhoneAsksTooOften() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", PHONE);
        params.put("type", "register");
        params.put("device_id", Utils.getIMEI(app));
        // Three code requests for the same phone and device go through; the fourth gets code
        // 20126.
        for (int i = 0; i < 3; i++) {
            SimpleRequest.postAsString(Constants.URL_CAPTCHA_CODE, params, null, true);
        }
        try {
            SimpleRequest.postAsString(Constants.URL_CAPTCHA_CODE, params, null, true);
            fail("no captcha was asked for");
        } catch (GetGraphAuthCodeException e) {
            assertEquals("20126", e.getErrorCode());
        }
    }

    @Test
    public void commandErrorsComeAsTheirTexts() throws Exception {
        String token = registerAccount(PHONE, "secret1");
        openLostPhone(token, "imei-1", "Lost phone", "13900002222");
        try {
            CloudHelper.sendCMD(token, "imei-me", app, "lock", "wrong11", "", "YOUR_CLIENT_ID", "imei-1");
            fail("a wrong password locked");
        } catch (InvalidResponseException e) {
            assertEquals("Wrong password.", e.getMessage());
        }
        // With the right password the lock command goes through and sendCMD returns true.
        assertTrue(CloudHelper.sendCMD(token, "imei-me", app, "lock", "secret1", "", "YOUR_CLIENT_ID", "imei-1"));

        // Once the cloud expires this phone's tokens, the same token yields the timeout string
        // rather than a response error.
        cloud.expireTokens(PHONE);
        try {
            CloudHelper.sendCMD(token, "imei-me", app, "alarm", "", "", "YOUR_CLIENT_ID", "imei-1");
            fail("an expired token was taken");
        } catch (Exception e) {
            assertEquals(app.getString(R.string.accesstoken_time_out), e.getMessage());
        }
    }

    @Test
    public void anUnreachableServerIsAServerError() throws Exception {
        // With the cloud stopped nothing answers, and the failure is reported with the
        // server_error string.
        cloud.stop();
        try {
            CloudHelper.getMasterList("token", "YOUR_CLIENT_ID", app);
            fail("no server answered");
        } catch (Exception e) {
            assertEquals(app.getString(R.string.server_error), e.getMessage());
        }
    }
}
