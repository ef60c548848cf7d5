/*
 * Robolectric tests drive the find screen against the cloud held by AppTestBase, polling with
 * waitFor until asynchronous replies reach the views. Each test first calls lostPhone, which keeps
 * the value returned by lostPhoneWithPushOn as ownerToken for later owner-side posts. It then
 * builds the activity through openFindScreen. Commands the screen sends are read back from
 * cloud.commands(), and pushed state changes reach the screen when the started MeituIntentService
 * runs. Private fields are read and set by reflection. The controller field links openFindScreen
 * to closeFindScreen, which ends the activity after each test that opened it.
 */
package com.renvozo.mobile.findphone.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.renvozo.mobile.findphone.AppTestBase;
import com.renvozo.mobile.findphone.R;
import com.renvozo.mobile.findphone.account.FindDeviceAccount;
import com.renvozo.mobile.findphone.data.DeviceInfo;
import com.renvozo.mobile.findphone.services.MeituIntentService;
import com.renvozo.mobile.findphone.utils.DESPlusUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FindMeituActivityTest extends AppTestBase {

    /**
     * The owner account and the lost phone's number. The offline test expects SIM as the wake-up
     * SMS destination and PHONE inside its text, and the lock tests enter PASSWORD as the correct
     * lock password.
     */
    static final String PHONE = "13800005555";
    static final String PASSWORD = "secret1";
    static final String SIM = "13900006666";

    private ActivityController<FindMeituActivity> controller;
    private FindMeituActivity find;
    private String ownerToken;

    /**
     * The report arguments pass on as alternating keys and values, for example lat 22.54 then lng
     * 113.95. With none, the phone is opened without a position.
     */
    private void lostPhone(String... report) throws Exception {
        ownerToken = lostPhoneWithPushOn(PHONE, PASSWORD, SIM, report);
    }

    private void openFindScreen() {
        // setup() runs create, start and resume, so the screen starts its loading before any wait.
        // The controller is kept for the teardown.
        controller = Robolectric.buildActivity(FindMeituActivity.class).setup();
        find = controller.get();
    }

    private MapView map() {
        // The map view is taken from the private mMapView field. The tests treat its visibility as
        // the sign that a located phone is drawn.
        return ReflectionHelpers.getField(find, "mMapView");
    }

    private TextView text(int id) {
        return (TextView) find.findViewById(id);
    }

    /** A tap as a person makes it, not a double tap. */
    private void tap(int id) {
        // Zeroing the static last-click time makes any earlier tap look long past, so a second tap
        // in the same test is not dropped as too fast.
        ReflectionHelpers.setStaticField(com.renvozo.mobile.findphone.utils.ViewFastClickHandleUtils.class,
                "mLastClickTime", 0L);
        find.findViewById(id).performClick();
    }

    @After
    public void closeFindScreen() {
        // The controller is set only by openFindScreen. The remaining lifecycle steps run in order
        // so that each test starts with no live activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void showsTheLocatedPhoneWithItsMarkersAndTheTimeSinceTheFix() throws Exception {
        // Seconds since the epoch, less 7200 for two hours and 60 more. For example, at 1,000,000
        // s this gives 992,740 s, which is 7260 s ago, so a few seconds of test time still read as
        // 2 hours.
        long twoHoursAgo = System.currentTimeMillis() / 1000 - 2 * 3600 - 60;
        lostPhone("lat", "22.54", "lng", "113.95", "timestamp", String.valueOf(twoHoursAgo));
        openFindScreen();
        waitFor(() -> map().getVisibility() == View.VISIBLE);
        TextView bubbleTime = ReflectionHelpers.getField(find, "mLastLocTime");
        TextView bubbleName = ReflectionHelpers.getField(find, "mPhoneType");
        assertEquals("2 hours ago", bubbleTime.getText().toString());
        // The bubble's name is the target prefix string followed by the phone's name "Lost phone".
        assertEquals(app.getString(R.string.target) + "Lost phone", bubbleName.getText().toString());
        // Only ImageView children of the map are counted. Two are expected, one for the bubble and
        // one for the target marker.
        int markers = 0;
        for (int i = 0; i < map().getChildCount(); i++) {
            markers += map().getChildAt(i) instanceof ImageView ? 1 : 0;
        }
        assertEquals("the bubble and the target marker", 2, markers);
        // Loading the screen records imei-1 as the account's current device, and the screen also
        // asks the cloud for a fresh position.
        assertEquals("imei-1", new FindDeviceAccount(app).getCurrentFindDeviceId());
        waitFor(() -> cloud.commands().contains("get_position"));
    }

    @Test
    public void theFindersHeadingTurnsItsArrowOnlyWhileTheScreenShows() throws Exception {
        // Both sensors must exist on the shadow manager before the screen opens, so that it has an
        // accelerometer and a magnetic sensor to listen to.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetic);
        lostPhone("lat", "22.54", "lng", "113.95");
        // The finder's own position is 0.04 degrees of latitude south of the phone at the same
        // longitude, so the screen has two distinct points.
        new FindDeviceAccount(app).setCurrentLocationLatLng(new LatLng(22.50, 113.95));
        openFindScreen();
        waitFor(() -> map().getVisibility() == View.VISIBLE);
        // The marker and the listener are captured before the refresh. The wait then compares by
        // identity, because the redraw creates a new marker object.
        Object firstMarker = ReflectionHelpers.getField(find, "mPositionMarker");
        SensorEventListener first = ReflectionHelpers.getField(find, "mOrientationListener");
        tap(R.id.refresh);
        waitFor(() -> ReflectionHelpers.getField(find, "mPositionMarker") != firstMarker);
        assertFalse("a redraw stops the old heading listener", shadowOf(sensors).hasListener(first));

        // A pending message with what 0 on this handler shows that an arrow update was scheduled
        // by a sensor reading.
        Handler heading = ReflectionHelpers.getField(find, "mRefreshMapOrientationHandler");
        turnPhone(accelerometer, magnetic);
        assertTrue(heading.hasMessages(0));
        // Pausing must remove the already queued arrow update, not just stop new ones.
        controller.pause();
        assertFalse("the arrow stops with the screen", heading.hasMessages(0));
        controller.resume();
        // Resuming registers a fresh listener. The test waits until the current field's listener
        // is registered, or the next readings would reach no one.
        waitFor(() -> shadowOf(sensors).hasListener(ReflectionHelpers.getField(find, "mOrientationListener")));
        turnPhone(accelerometer, magnetic);
        assertTrue("and turns again when it shows", heading.hasMessages(0));
    }

    /**
     * Gravity of 9.8 along z is a phone lying flat face up. One reading from each sensor is sent,
     * accelerometer first, then the magnetic field.
     */
    private void turnPhone(Sensor accelerometer, Sensor magnetic) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 0f, 9.8f}).build());
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(magnetic, new float[] {0f, 30f, -40f}).build());
    }

    @Test
    public void aPhoneThatWasOfflineIsShownAgainWhenItReportsAPosition() throws Exception {
        lostPhone("lat", "22.54", "lng", "113.95");
        openFindScreen();
        waitFor(() -> map().getVisibility() == View.VISIBLE);
        // The cloud now reports the phone with network 0. Pausing and resuming makes the screen
        // reload, and it then hides the map.
        openLostPhone(ownerToken, "imei-1", "Lost phone", SIM, "network", "0");
        controller.pause().resume();
        waitFor(() -> map().getVisibility() == View.GONE);
        // The second report is online with a new position. The screen only learns of it from the
        // poll that follows the ring command.
        openLostPhone(ownerToken, "imei-1", "Lost phone", SIM, "network", "1", "lat", "22.55", "lng", "113.96");
        // Ringing polls the state after a second.
        tap(R.id.cmd_ringtone);
        clickButton(shownDialog(), app.getString(R.string.meitu_common_ok));
        waitFor(() -> map().getVisibility() == View.VISIBLE);
    }

    @Test
    public void lockBeforeAnyPhoneIsLoadedSendsNothing() throws Exception {
        // With no report and the cloud stopped, the screen never loads a current device.
        lostPhone();
        // Out of reach, the cloud loads no phone.
        cloud.stop();
        openFindScreen();
        tap(R.id.cmd_lock);
        FindMeituActivity.LockFindMeituConfirmDialog dialog = (FindMeituActivity.LockFindMeituConfirmDialog) shownDialog();
        ((EditText) ReflectionHelpers.getField(dialog, "mPassword")).setText(PASSWORD);
        // A correct password still leaves the dialog open. With no phone loaded, nothing is sent
        // and the dialog stays.
        dialog.mPositiveButton.performClick();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void ringAfterTheConfirmationAndTheButtonFollowsThePushedState() throws Exception {
        lostPhone();
        openFindScreen();
        // Non-empty online-state text is the sign that the phone's state has loaded. The command
        // tests wait for it before tapping.
        waitFor(() -> text(R.id.state_if_online).getText().length() > 0);
        tap(R.id.cmd_ringtone);
        Dialog confirm = shownDialog();
        assertTrue(shows(confirm, app.getString(R.string.ringing_confirm_tips)));
        clickButton(confirm, app.getString(R.string.meitu_common_ok));
        // Both conditions are needed: the command reached the cloud, and the screen showed the
        // hold-on reply toast.
        waitFor(() -> cloud.commands().contains("alarm")
                && app.getString(R.string.cmd_hold_reply).equals(ShadowToast.getTextOfLatestToast()));
        // Running the service delivers the pushed ringing state, which turns the button into
        // stop-ring.
        runStartedServices(MeituIntentService.class);
        assertEquals(app.getString(R.string.cmd_ring_stop), text(R.id.txt_ringtone).getText().toString());

        // While ringing, a tap sends undo_alarm with no confirmation clicked.
        tap(R.id.cmd_ringtone);
        waitFor(() -> cloud.commands().contains("undo_alarm"));
    }

    @Test
    public void aStateNoticeReachesTheScreenWithoutARequest() throws Exception {
        lostPhone();
        openFindScreen();
        waitFor(() -> text(R.id.state_if_online).getText().length() > 0);
        // Another finder locks the phone; the push tells this screen.
        post("/find/slave/send_cmd.json", "access_token", ownerToken, "cmd", "lock", "password", PASSWORD,
                "slave_device_token", com.renvozo.mobile.findphone.account.FindDeviceInfoUtils.getCID(app));
        runStartedServices(MeituIntentService.class);
        assertEquals(app.getString(R.string.cmd_unlock), text(R.id.txt_lock).getText().toString());
    }

    @Test
    public void lockTakesSixCharactersAndAWrongPasswordShowsTheServersText() throws Exception {
        lostPhone();
        openFindScreen();
        waitFor(() -> text(R.id.state_if_online).getText().length() > 0);
        tap(R.id.cmd_lock);
        FindMeituActivity.LockFindMeituConfirmDialog dialog = (FindMeituActivity.LockFindMeituConfirmDialog) shownDialog();
        EditText password = ReflectionHelpers.getField(dialog, "mPassword");
        // Five characters keep the button disabled. "wrong11", seven characters, enables it.
        password.setText("12345");
        assertFalse(dialog.mPositiveButton.isEnabled());
        password.setText("wrong11");
        assertTrue(dialog.mPositiveButton.isEnabled());
        dialog.mPositiveButton.performClick();
        // The toast shows the cloud's own error text, and the field is emptied for another try.
        waitFor(() -> "Wrong password.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", password.getText().toString());

        password.setText(PASSWORD);
        dialog.mPositiveButton.performClick();
        waitFor(() -> !dialog.isShowing());
        // The lock is checked on the cloud side too, by the lock entry's status_id, not only by
        // the screen.
        assertEquals("2", post("/find/slave/list_status.json", "access_token", ownerToken)
                .getJSONObject("lock").getString("status_id"));
        runStartedServices(MeituIntentService.class);
        assertEquals(app.getString(R.string.cmd_unlock), text(R.id.txt_lock).getText().toString());

        // Once the phone is locked, the same button opens the unlock dialog instead.
        tap(R.id.cmd_lock);
        FindMeituActivity.UnlockPhoneConfirmDialog unlock = (FindMeituActivity.UnlockPhoneConfirmDialog) shownDialog();
        ((EditText) ReflectionHelpers.getField(unlock, "mPasswordText")).setText(PASSWORD);
        unlock.mPositiveButton.performClick();
        waitFor(() -> cloud.commands().contains("undo_lock"));
    }

    @Test
    public void eraseChecksThePasswordThenAsksAgain() throws Exception {
        lostPhone();
        openFindScreen();
        waitFor(() -> text(R.id.state_if_online).getText().length() > 0);
        tap(R.id.cmd_clear_data);
        FindMeituActivity.ClearLocalDataConfirmDialog first = (FindMeituActivity.ClearLocalDataConfirmDialog) shownDialog();
        // Each erase dialog's highlighted warning must match its own string resource.
        assertEquals(app.getString(R.string.clear_data_tips_highlight), warning(first.getWindow().getDecorView()));
        ((EditText) ReflectionHelpers.getField(first, "mPasswordText")).setText(PASSWORD);
        first.mPositiveButton.performClick();
        waitFor(() -> shownDialog() instanceof FindMeituActivity.ClearLocalDataConfirmAgainDialog);
        // The first dialog only checks the password. The cleanup command is sent only from the
        // second dialog.
        assertFalse("the password check alone erases nothing", cloud.commands().contains("cleanup"));
        assertEquals(app.getString(R.string.clear_data_confirm_tips_highlight),
                warning(shownDialog().getWindow().getDecorView()));
        clickButton(shownDialog(), app.getString(R.string.clear_data_clear_now));
        waitFor(() -> cloud.commands().contains("cleanup"));
    }

    @Test
    public void stateOpensTheStatusScreenAndRefreshAsksForThePosition() throws Exception {
        lostPhone();
        openFindScreen();
        waitFor(() -> text(R.id.state_if_online).getText().length() > 0);
        // The state button both starts StatusActivity and sends speed_getui_state.
        tap(R.id.cmd_state);
        assertEquals(StatusActivity.class.getName(),
                shadowOf(find).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> cloud.commands().contains("speed_getui_state"));
        // The command count is taken before the refresh, so the first command the refresh adds
        // sits at index before.
        int before = cloud.commands().size();
        tap(R.id.refresh);
        waitFor(() -> cloud.commands().size() > before);
        assertEquals("get_position", cloud.commands().get(before));
    }

    /** The red part of a dialog's warning. */
    private static String warning(View view) {
        // Depth-first search that returns the text under the first ForegroundColorSpan of the
        // first spanned TextView, whatever the span's color. It returns null when no view has such
        // a span.
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
                return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            }
        }
        // For a view that is not a group, the loop condition fails at once and the method returns
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String found = warning(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void switchDeviceListsTheOpenedPhonesAndShowsThePickedOneWithoutThePanelOverItsMap() throws Exception {
        // The second phone is opened with its own position, so the switch button shows because
        // there are two phones.
        lostPhone("lat", "22.54", "lng", "113.95");
        openLostPhone(ownerToken, "imei-2", "Second phone", "13900007777", "lat", "22.60", "lng", "114.00");
        openFindScreen();
        waitFor(() -> find.findViewById(R.id.change_device).getVisibility() == View.VISIBLE
                && map().getVisibility() == View.VISIBLE);
        // While a phone's map is shown, the locating-state and device-name panel stays hidden.
        assertFalse(find.findViewById(R.id.locating_state).isShown());
        assertFalse(find.findViewById(R.id.device_name).isShown());
        tap(R.id.change_device);
        waitFor(() -> shownDialog() != null);
        String current = ((DeviceInfo) ReflectionHelpers.getField(find, "mCurrentDevice")).getDeviceId();
        ListView list = ((com.renvozo.mobile.findphone.views.MeituAlertDialog) shownDialog()).mListView;
        // A ListView creates child rows only after measure and layout; before that, getChildCount
        // is 0 and the loop below would check nothing.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(2, list.getCount());
        int other = -1;
        // Each row's checkbox must be checked exactly when its IMEI text ends with the current
        // device id. other keeps the index of the last row that is not current.
        for (int i = 0; i < list.getChildCount(); i++) {
            boolean isCurrent = ((TextView) list.getChildAt(i).findViewById(R.id.tv_imei)).getText().toString()
                    .endsWith(current);
            assertEquals(isCurrent, ((CheckBox) list.getChildAt(i).findViewById(R.id.cb_is_find_device)).isChecked());
            other = isCurrent ? other : i;
        }
        // Clicking the other row should change the stored current device.
        list.performItemClick(list.getChildAt(other), other, other);
        waitFor(() -> !current.equals(new FindDeviceAccount(app).getCurrentFindDeviceId()));
        String picked = new FindDeviceAccount(app).getCurrentFindDeviceId();
        // The row order is not fixed, so the expected name is chosen from the id that was actually
        // picked.
        String name = app.getString(R.string.target) + ("imei-1".equals(picked) ? "Lost phone" : "Second phone");
        waitFor(() -> name.equals(((TextView) ReflectionHelpers.getField(find, "mPhoneType")).getText().toString())
                && map().getVisibility() == View.VISIBLE);
        // The panel also stays hidden over the newly picked phone's map.
        assertFalse(find.findViewById(R.id.locating_state).isShown());
        assertFalse(find.findViewById(R.id.state_if_online).isShown());
    }

    @Test
    public void logOutClearsTheAccountStopsPushAndOpensHome() throws Exception {
        lostPhone();
        openFindScreen();
        tap(R.id.log_out);
        clickButton(shownDialog(), app.getString(R.string.meitu_common_ok));
        assertFalse(new FindDeviceAccount(app).isAccountOnline());
        Intent stop = null;
        // Drains every started service and keeps the last one whose stop_push extra equals
        // "stop_push".
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            stop = "stop_push".equals(i.getStringExtra("stop_push")) ? i : stop;
        }
        assertTrue("push is stopped", stop != null);
        assertEquals(MainActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anExpiredTokenAsksToLogInAgain() throws Exception {
        lostPhone();
        openFindScreen();
        waitFor(() -> text(R.id.state_if_online).getText().length() > 0);
        // Expiring the owner's tokens makes the next command fail. The ring confirmation triggers
        // it, and the reply is the token time-out dialog.
        cloud.expireTokens(PHONE);
        tap(R.id.cmd_ringtone);
        clickButton(shownDialog(), app.getString(R.string.meitu_common_ok));
        waitFor(() -> shownDialog() != null && shows(shownDialog(), app.getString(R.string.accesstoken_time_out)));
        clickButton(shownDialog(), app.getString(R.string.meitu_common_ok));
        assertFalse(new FindDeviceAccount(app).isAccountOnline());
        assertEquals(LoginActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAccountWithoutALostPhoneGetsTheUnbindDialog() throws Exception {
        lostPhone();
        // The phone is closed on the cloud, but it is still set as the current device locally, so
        // the screen tries to load a phone the account no longer has.
        post("/find/master/close.json", "access_token", ownerToken, "device_id", "imei-1");
        new FindDeviceAccount(app).setCurrentFindDeviceId("imei-1");
        openFindScreen();
        waitFor(() -> shownDialog() != null);
        assertTrue(shows(shownDialog(), app.getString(R.string.tips_unbind_account)));
        assertFalse(new FindDeviceAccount(app).isAccountOnline());
    }

    @Test
    public void anOfflinePhoneIsOfferedTheWakeUpSmsOnce() throws Exception {
        lostPhone("network", "0");
        // A network operator is set and the static SMS service fields are filled, so the send goes
        // through to the shadow SmsManager.
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setNetworkOperator("46000");
        // The phone's SMS service, which Robolectric lacks: the app only sends through it.
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sServiceHandleCacheEnabled", true);
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", new ISms.Default());
        openFindScreen();
        waitFor(() -> shownDialog() != null);
        assertEquals(app.getString(R.string.offline), text(R.id.state_if_online).getText().toString());
        assertTrue(shows(shownDialog(), app.getString(R.string.send_sms_to_enable_lose_device_conn)));
        clickButton(shownDialog(), app.getString(R.string.meitu_common_ok));
        // The last SMS sent after the OK on the offer.
        ShadowSmsManager.TextSmsParams sms = shadowOf(android.telephony.SmsManager.getDefault())
                .getLastSentTextMessageParams();
        assertEquals(SIM, sms.getDestinationAddress());
        // The text is two DES-encrypted parts separated by a colon. The first must decrypt to the
        // fixed word, and the second to the owner's phone.
        String[] parts = sms.getText().split(":");
        DESPlusUtil des = new DESPlusUtil();
        assertEquals("kqbzsblj", des.decrypt(parts[0]));
        assertEquals(PHONE, des.decrypt(parts[1]));
    }
}
