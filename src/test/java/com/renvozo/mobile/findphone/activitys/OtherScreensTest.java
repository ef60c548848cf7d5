/*
 * Covers the secondary screens, each built with Robolectric.buildActivity: settings with the
 * account row and logout, the about screen's update check and download, the privacy policy page,
 * the debug settings opened by a secret-code broadcast, and the vertical learn pager. Cases that
 * talk to the test cloud first store an access token or register an account, then poll with
 * waitFor until the answering dialog or notification appears. Intents a screen starts are popped
 * with getNextStartedActivity and, where a follow-on screen needs its extras, passed into that
 * screen's build.
 */
package com.renvozo.mobile.findphone.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import android.widget.TextView;

import com.renvozo.mobile.findphone.AppTestBase;
import com.renvozo.mobile.findphone.R;
import com.renvozo.mobile.findphone.account.FindDeviceAccount;
import com.renvozo.mobile.findphone.cloud.utils.Constants;
import com.renvozo.mobile.findphone.listener.DebugReceiver;
import com.renvozo.mobile.findphone.services.UpdateVersionService;
import com.renvozo.mobile.findphone.utils.FileUtils;
import com.renvozo.mobile.findphone.utils.Utils;
import com.renvozo.mobile.findphone.views.DirectionalViewPager;
import com.renvozo.mobile.meitulib.view.MeituCopyRightView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest extends AppTestBase {

    static final String PHONE = "13800006060";

    @Test
    public void settingsShowsTheMaskedPhoneAndLogsOutAfterTheConfirmation() throws Exception {
        // Built before any logIn, the settings screen shows the log-in label, and its logout row
        // opens login instead of asking to log out.
        NotMeituSettingsActivity offline = Robolectric.buildActivity(NotMeituSettingsActivity.class).setup().get();
        assertEquals(app.getString(R.string.log_in_with_find_account),
                ((TextView) offline.findViewById(R.id.txt_account)).getText().toString());
        offline.findViewById(R.id.layout_log_out).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());

        FindDeviceAccount account = new FindDeviceAccount(app);
        account.setUserName(PHONE);
        account.logIn();
        NotMeituSettingsActivity settings = Robolectric.buildActivity(NotMeituSettingsActivity.class).setup().get();
        // Once logged in with a user name, the account row shows Utils.secretPhoneNum of that name
        // rather than the raw number.
        assertEquals(Utils.secretPhoneNum(PHONE), ((TextView) settings.findViewById(R.id.txt_account)).getText().toString());
        settings.findViewById(R.id.layout_about).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.layout_log_out).performClick();
        // Logout takes effect only after OK on the confirmation dialog; then the account is
        // offline and the main screen is started.
        clickButton(shownDialog(), app.getString(R.string.meitu_common_ok));
        assertFalse(account.isAccountOnline());
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    private AboutActivity checkForUpdate() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        MeituCopyRightView copyRight = (MeituCopyRightView) about.findViewById(R.id.meitu_copy_right_view);
        copyRight.getCopyRightUpdate().performClick();
        waitFor(() -> shownDialog() != null);
        return about;
    }

    @Test
    public void aboutSaysWhenTheAppIsUpToDate() throws Exception {
        // The update check runs with the access token of a freshly registered account stored in
        // FindDeviceAccount.
        new FindDeviceAccount(app).setAccessToken(registerAccount(PHONE, "secret1"));
        checkForUpdate();
        assertTrue(shows(shownDialog(), app.getString(R.string.version_is_latest)));
    }

    @Test
    public void aboutDownloadsTheNewVersionWithItsProgress() throws Exception {
        new FindDeviceAccount(app).setAccessToken(registerAccount(PHONE, "secret1"));
        // A newer version on the test cloud makes the check offer an update instead of the
        // up-to-date dialog.
        cloud.setLatestVersion("1.1");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Once with the apk's length, once streamed without it.
        for (boolean withLength : new boolean[] {true, false}) {
            cloud.setApkWithLength(withLength);
            checkForUpdate();
            Dialog update = shownDialog();
            // The dialog text is the version_code label, the version, a newline and the release
            // notes.
            assertTrue(shows(update, app.getString(R.string.version_code) + "1.1\nFixes and improvements."));
            clickButton(update, app.getString(R.string.update));
            // The update click only queues UpdateVersionService; runStartedServices runs it.
            runStartedServices(UpdateVersionService.class);
            // Polls until the first notification is no longer ongoing and shows the
            // download-success text; an ongoing progress notification does not match.
            waitFor(() -> {
                if (shadowOf(notifications).getAllNotifications().isEmpty()) {
                    return false;
                }
                Notification last = shadowOf(notifications).getAllNotifications().get(0);
                return (last.flags & Notification.FLAG_ONGOING_EVENT) == 0
                        && app.getString(R.string.app_download_success).contentEquals(shadowOf(last).getContentText());
            });
            // In both loop rounds the whole file, 64 × 1024 = 65,536 bytes, ends up on disk.
            assertEquals(64 * 1024, Files.size(FileUtils.updateFile.toPath()));
            assertTrue(new String(Files.readAllBytes(FileUtils.updateFile.toPath()), "UTF-8").startsWith("stand-in apk 1.1"));
        }
    }

    @Test
    public void privacyPolicyLoadsThePageForThePhonesLanguage() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ((MeituCopyRightView) about.findViewById(R.id.meitu_copy_right_view)).getProtocol().performClick();
        // The intent the about screen started is passed into PolicyActivity so the page gets the
        // same extras.
        Intent policy = shadowOf(about).getNextStartedActivity();
        PolicyActivity page = Robolectric.buildActivity(PolicyActivity.class, policy).setup().get();
        // Robolectric's default locale is English, so the loaded URL ends with lang=en.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("?lang=en"));
    }

    @Test
    public void debugSettingsMoveEveryUrlToThePreReleaseHost() {
        // Handing the secret-code intent straight to DebugReceiver starts DebugSettings, which is
        // then popped from the app's started activities.
        new DebugReceiver().onReceive(app, new Intent("android.provider.Telephony.SECRET_CODE"));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(DebugSettings.class.getName(), open.getComponent().getClassName());
        DebugSettings debug = Robolectric.buildActivity(DebugSettings.class, open).setup().get();
        Switch preApi = (Switch) debug.findViewById(R.id.debug);
        assertTrue("the host turned it on", preApi.isChecked());
        // Each click flips the stored pre-API flag and the URL constants with it: off moves them
        // to the api host, on moves them to the preapi host.
        preApi.performClick();
        assertFalse(Utils.getIsPreApiFromSettings(app));
        assertTrue(Constants.URI_LOGIN.startsWith("https://api.cloud-service.example/"));
        preApi.performClick();
        assertTrue(Utils.getIsPreApiFromSettings(app));
        assertTrue(Constants.URI_SEND_CMD.startsWith("http://preapi.cloud-service.example/"));
    }

    @Test
    public void learnPagesVerticallyAndMoreOpensTheQuestions() {
        LearnFindMeituActivity learn = Robolectric.buildActivity(LearnFindMeituActivity.class).setup().get();
        DirectionalViewPager pager = (DirectionalViewPager) learn.findViewById(R.id.pager);
        // The pager is measured and laid out at 480×800 before the touches so it has a size to
        // page through.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        long t = SystemClock.uptimeMillis();
        // Five points at x = 240, 20 ms apart: DOWN at y = 700, three MOVEs, UP at y = 100, which
        // is a 600 px upward swipe.
        float[] ys = {700, 650, 500, 300, 100};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, action, 240, ys[i], 0);
            pager.dispatchTouchEvent(event);
            // Returns each event to the pool once it is dispatched.
            event.recycle();
        }
        assertEquals("an upward swipe turns to the second page", 1, pager.getCurrentItem());

        learn.findViewById(R.id.more_touch).performClick();
        assertEquals(LearnFindMeituAQActivity.class.getName(),
                shadowOf(learn).getNextStartedActivity().getComponent().getClassName());
        // The more entry starts the question screen with the bottom-in animation and finishes the
        // learn screen.
        assertEquals(R.anim.learn_findmeitu_bottom_in, shadowOf(learn).getPendingTransitionEnterAnimationResourceId());
        assertTrue(learn.isFinishing());
    }
}
