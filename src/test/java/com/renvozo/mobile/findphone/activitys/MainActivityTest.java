/*
 * Drives the launcher screen with Robolectric through the first-run notice (agree or cancel), the
 * location notice, the buttons that open the login, map, learn and settings screens, the session
 * expiry on start, and the double back-press exit. Each test prepares shared app state before
 * launching, such as stored flags and the FindDeviceAccount login and exit time, because the
 * screen reads that state when it starts. launchAgreed starts past the first-run notice, so later
 * tests see either no dialog or their own dialog as shownDialog().
 */
package com.renvozo.mobile.findphone.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.renvozo.mobile.findphone.AppTestBase;
import com.renvozo.mobile.findphone.R;
import com.renvozo.mobile.findphone.account.FindDeviceAccount;
import com.renvozo.mobile.findphone.helper.PermissionHelper;
import com.renvozo.mobile.findphone.utils.Utils;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StartApp;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    /**
     * Resets the permission flag before StartApp.launch, so the screen opens without the first-run
     * notice in front of it.
     */
    private Activity launchAgreed() throws Exception {
        PermissionHelper.resetShowPermissionFlag(app);
        return StartApp.launch();
    }

    @Test
    public void firstRunNoticeAgreeKeepsTheScreenAndIsNotShownAgain() throws Exception {
        // No flag reset here, so the launch shows the first-run notice that the next assertions
        // read.
        Activity main = StartApp.launch();
        Dialog notice = shownDialog();
        assertTrue(shows(notice, app.getString(R.string.permission_message)));
        clickButton(notice, app.getString(R.string.meitu_common_agree));
        assertFalse(main.isFinishing());
        // Agreeing stores the choice: ifShowPermissionDialog turns false, so the next launch skips
        // the notice.
        assertFalse(PermissionHelper.ifShowPermissionDialog(app));
        assertTrue(shows(main, app.getString(R.string.find_meitu_phone)));
        assertTrue("the pre-release switch shows its sign", shows(main, "PRE"));
    }

    @Test
    public void firstRunNoticeCancelClosesTheScreen() throws Exception {
        Activity main = StartApp.launch();
        clickButton(shownDialog(), app.getString(R.string.meitu_common_cancel));
        assertTrue(main.isFinishing());
    }

    @Test
    public void locationNoticeShowsWhenLocationWasFoundOff() throws Exception {
        // Storing false before launch makes the screen show the location notice, and pressing OK
        // there stores true.
        Utils.saveIsOpenLocationPermission(app, false);
        launchAgreed();
        Dialog notice = shownDialog();
        assertTrue(shows(notice, app.getString(R.string.location_permission_unopened_message)));
        clickButton(notice, app.getString(R.string.meitu_common_ok));
        assertTrue(Utils.isOpenLocationPermission(app));
    }

    @Test
    public void findOpensLoginWhenOfflineAndTheMapWhenOnline() throws Exception {
        Activity main = launchAgreed();
        main.findViewById(R.id.find_meitu).performClick();
        // getNextStartedActivity pops the queue of started intents, so each click is checked
        // against the intent it started, in order.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default of 0 means a missing extra fails the check rather than passing as 1.
        assertEquals(1, login.getIntExtra("account_flag", 0));

        // After logIn, the same button opens the map screen instead of login.
        new FindDeviceAccount(app).logIn();
        main.findViewById(R.id.find_meitu).performClick();
        assertEquals(FindMeituActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void learnAndSettingsOpenTheirScreens() throws Exception {
        Activity main = launchAgreed();
        main.findViewById(R.id.learn_meitu).performClick();
        assertEquals(LearnFindMeituActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.settings).performClick();
        assertEquals(NotMeituSettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAccountLeftForOverAnHourIsLoggedOutOnTheNextStart() throws Exception {
        FindDeviceAccount account = new FindDeviceAccount(app);
        account.logIn();
        // 61 × 60 × 1000 = 3,660,000 ms, just over an hour, so the next start logs the account
        // out.
        account.setFindAccountExitTime(System.currentTimeMillis() - 61 * 60 * 1000L);
        launchAgreed();
        assertFalse(account.isAccountOnline());

        account.logIn();
        // 10 minutes (600,000 ms) is under the hour, so the account stays online and the stored
        // exit time is reset to INVALID_LOGIN_TIME.
        account.setFindAccountExitTime(System.currentTimeMillis() - 10 * 60 * 1000L);
        launchAgreed();
        assertTrue(account.isAccountOnline());
        assertEquals(FindDeviceAccount.INVALID_LOGIN_TIME, account.getFindAccountExitTime());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
        FindDeviceAccount account = new FindDeviceAccount(app);
        account.logIn();
        Activity main = launchAgreed();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press only shows the toast and keeps the screen open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(app.getString(R.string.reclick_to_finish), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Turns System.exit into a SecurityException that carries the status, so the second press
        // cannot end the JVM that runs the tests. checkPermission is left empty so every other
        // check passes, including the later setSecurityManager(null).
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the app did not exit");
        } catch (SecurityException expected) {
            // "exit 0" shows that the second press called System.exit with status 0.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Removed in finally so later tests run without it, whether or not the exit happened.
            System.setSecurityManager(null);
        }
        assertTrue(main.isFinishing());
        assertTrue("the exit time is kept for the next start", account.getFindAccountExitTime() > 0);
    }
}
