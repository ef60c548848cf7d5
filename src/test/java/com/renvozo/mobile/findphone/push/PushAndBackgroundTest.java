/*
 * Covers the push and background side: InitializePushService turning the push SDK on and off, the
 * client id being stored and uploaded, pushed messages handled by MeituIntentService that lead
 * LocateService to alerts or notifications, LocateService's one-shot and per-minute own-position
 * reads, and binding the guard system's service when the application starts. Started services are
 * only queued until runStartedServices runs them, and the main looper is idled so posted work and
 * timers run. ownerToken holds the token of the account that owns the lost phone, kept in a field
 * so the waitFor lambda can read it.
 */
package com.renvozo.mobile.findphone.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.igexin.sdk.PushManager;
import com.renvozo.mobile.findphone.AppTestBase;
import com.renvozo.mobile.findphone.R;
import com.renvozo.mobile.findphone.account.FindDeviceAccount;
import com.renvozo.mobile.findphone.account.FindDeviceInfoUtils;
import com.renvozo.mobile.findphone.account.GuardInfoRemoteUtils;
import com.renvozo.mobile.findphone.activitys.FindMeituActivity;
import com.renvozo.mobile.findphone.application.FindMeituApplication;
import com.renvozo.mobile.findphone.services.LocateService;
import com.renvozo.mobile.findphone.services.MeituIntentService;
import com.renvozo.mobile.findphone.services.MeituPushService;
import com.renvozo.mobile.findphone.services.UpdateClientIdService;
import com.renvozo.mobile.findphone.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.GuardSystemService;

@RunWith(RobolectricTestRunner.class)
public class PushAndBackgroundTest extends AppTestBase {

    static final String PHONE = "13800002020";
    static final String PASSWORD = "secret1";

    private String ownerToken;

    /**
     * A GPS fix at the given point, stamped with the current time.
     */
    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Sets it as the last known GPS location, where the locate code finds it.
     */
    private void phoneIsAt(double lat, double lng) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(lat, lng));
    }

    @Test
    public void pushStartsWithTheAccountAndStopsOnRequest() throws Exception {
        app.sendBroadcast(new Intent(Constant.ACTION_START_GETUI_SERVICE));
        // Idling the main looper delivers the broadcast, so the push service it starts is queued.
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices(InitializePushService.class);
        assertFalse("offline, no extra: push stays off", PushManager.getInstance().isPushTurnedOn(app));

        // The start_push extra turns push on and starts MeituPushService.
        startService(InitializePushService.class, new Intent().putExtra("start_push", "start_push"));
        assertTrue(PushManager.getInstance().isPushTurnedOn(app));
        Intent pushService = shadowOf(app).getNextStartedService();
        assertEquals(MeituPushService.class.getName(), pushService.getComponent().getClassName());
        // Running the intent service stores the SDK's client id as the CID and starts
        // UpdateClientIdService to upload it.
        runStartedServices(MeituIntentService.class);
        assertEquals(PushManager.getInstance().getClientid(app), FindDeviceInfoUtils.getCID(app));
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals("a new client id is uploaded", UpdateClientIdService.class.getName(),
                upload.getComponent().getClassName());

        // The stop_push extra turns push off again.
        startService(InitializePushService.class, new Intent().putExtra("stop_push", "stop_push"));
        assertFalse(PushManager.getInstance().isPushTurnedOn(app));
    }

    @Test
    public void aNewClientIdIsUploadedByTheServiceThatItStarts() throws Exception {
        ownerToken = lostPhoneWithPushOn(PHONE, PASSWORD, "13900003030");
        runStartedServices(UpdateClientIdService.class);
        String cid = PushManager.getInstance().getClientid(app);
        // Once the upload is in, the cloud pushes a state notice to that id.
        waitFor(() -> {
            try {
                // Each poll sends one more alarm command, and polling goes on until the cloud has
                // recorded a push.
                post("/find/slave/send_cmd.json", "access_token", ownerToken, "cmd", "alarm");
            } catch (Exception e) {
                // The lambda cannot throw a checked exception, so a failed post is rethrown as a
                // test failure.
                throw new AssertionError(e);
            }
            return !cloud.pushes().isEmpty();
        });
        // The first recorded push is addressed to the uploaded client id.
        assertTrue(cloud.pushes().get(0).contains("\"to\":\"" + cid + "\""));
    }

    @Test
    public void theLostPhoneComingOnlineShowsWhereItIsOnceAnHour() throws Exception {
        ownerToken = lostPhoneWithPushOn(PHONE, PASSWORD, "13900003030", "network", "0");
        // get_position with this device's CID as slave_device_token ties later pushes about the
        // lost phone to this device.
        post("/find/slave/send_cmd.json", "access_token", ownerToken, "cmd", "get_position",
                "slave_device_token", FindDeviceInfoUtils.getCID(app));
        phoneIsAt(22.50, 113.95);
        // Receipt count before the report, to see exactly one new acknowledgement.
        int receipts = PushManager.getInstance().getReceipts().size();

        // Reporting network 1 with a location pushes a message; the intent service acknowledges it
        // and starts LocateService.
        openLostPhone(ownerToken, "imei-1", "Lost phone", "13900003030", "network", "1", "lat", "22.54",
                "lng", "113.95");
        runStartedServices(MeituIntentService.class);
        assertEquals("the message is acknowledged", receipts + 1, PushManager.getInstance().getReceipts().size());
        runStartedServices(LocateService.class);
        waitFor(() -> shownDialog() != null);
        Dialog alert = shownDialog();
        // The distance runs from this phone at (22.50, 113.95) to the report at (22.54, 113.95):
        // 0.04° of latitude is about 4.45 km, shown as "4.4".
        assertTrue(shows(alert, String.format(app.getString(R.string.lose_phone_has_network_distance), "Lost phone", "4.4")));
        clickButton(alert, app.getString(R.string.view_the_map));
        assertEquals(FindMeituActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Online again within the hour: no second alert.
        openLostPhone(ownerToken, "imei-1", "Lost phone", "13900003030", "network", "0");
        openLostPhone(ownerToken, "imei-1", "Lost phone", "13900003030", "network", "1");
        runStartedServices(MeituIntentService.class);
        runStartedServices(LocateService.class);
        // At most the first alert is still showing; no new dialog appeared.
        assertFalse(shownDialog() != null && shownDialog() != alert);
    }

    @Test
    public void aNewSimIsNotifiedAndMessagesForOthersChangeNothing() throws Exception {
        ownerToken = lostPhoneWithPushOn(PHONE, PASSWORD, "13900003030");
        post("/find/slave/send_cmd.json", "access_token", ownerToken, "cmd", "get_position",
                "slave_device_token", FindDeviceInfoUtils.getCID(app));

        // Reporting a number other than the original 13900003030 raises exactly one notification
        // naming the new number.
        openLostPhone(ownerToken, "imei-1", "Lost phone", "13911112222");
        runStartedServices(MeituIntentService.class);
        runStartedServices(LocateService.class);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals(String.format(app.getString(R.string.lose_unknown_phone_change_sim), "13911112222"),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());

        int receipts = PushManager.getInstance().getReceipts().size();
        // With and without the "additional" object.
        String[] others = {"{\"cmd\":\"change_sim\",\"uid\":\"99999\",\"additional\":{\"sim_phone\":\"1\"}}",
            "{\"cmd\":\"change_sim\",\"uid\":\"99999\"}", "{\"cmd\":\"has_network\",\"uid\":\"99999\"}"};
        for (String other : others) {
            // Messages for uid 99999 reach this device's CID; each is acknowledged but starts no
            // service.
            PushManager.getInstance().deliver(FindDeviceInfoUtils.getCID(app), "t9", "m9", other.getBytes("UTF-8"));
            runStartedServices(MeituIntentService.class);
            assertNull("no locate request for another uid", shadowOf(app).getNextStartedService());
        }
        // Receipts grow by one per message, three in all.
        assertEquals(receipts + others.length, PushManager.getInstance().getReceipts().size());
    }

    @Test
    public void ownPositionOnceEveryMinuteAndStop() throws Exception {
        registerAccount(PHONE, PASSWORD);
        new FindDeviceAccount(app).logIn();
        List<LatLng> reported = new ArrayList<LatLng>();
        // Every reported position is collected so the last one can be checked.
        LocateService.setOnQuetyCallbackListener(reported::add);
        phoneIsAt(22.50, 113.90);
        // Mode 1 reads once: after idling, the stored location is the 22.50 fix.
        startService(LocateService.class, new Intent().putExtra("request_locate_mode", 1));
        shadowOf(Looper.getMainLooper()).idle();
        LatLng first = new FindDeviceAccount(app).getCurrentLocationLatLng();
        assertEquals(22.50, first.latitude, 1e-9);

        // Mode 2 reads every minute: 61 seconds later the moved 22.60 fix is stored.
        startService(LocateService.class, new Intent().putExtra("request_locate_mode", 2));
        phoneIsAt(22.60, 113.90);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(22.60, new FindDeviceAccount(app).getCurrentLocationLatLng().latitude, 1e-9);

        // Mode -1 stops the reads: 121 seconds later the 22.70 fix is never taken, and both the
        // stored and the last reported positions stay at 22.60.
        startService(LocateService.class, new Intent().putExtra("request_locate_mode", -1));
        shadowOf(Looper.getMainLooper()).idle();
        phoneIsAt(22.70, 113.90);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertEquals("stopped", 22.60, new FindDeviceAccount(app).getCurrentLocationLatLng().latitude, 1e-9);
        assertEquals(22.60, reported.get(reported.size() - 1).latitude, 1e-9);
    }

    @Test
    public void onAPhoneWithTheGuardSystemTheAppBindsItsService() throws Exception {
        // Sets up the guard side: the mode property is on, and the guard service is registered
        // under its component with an intent filter for ACTION_FINDMEITUFLAG and made to return
        // its binder on bind, with its clientId set by reflection.
        ShadowSystemProperties.override("persist.meitu.findmeitu.mode", "1");
        GuardSystemService guard = Robolectric.buildService(GuardSystemService.class).create().get();
        ComponentName name = new ComponentName("com.renvozo.guard", "com.renvozo.guard.FindMeituFlagService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        shadowOf(app.getPackageManager()).addIntentFilterForService(name,
                new IntentFilter(GuardInfoRemoteUtils.ACTION_FINDMEITUFLAG));
        shadowOf(app).setComponentNameAndServiceForBindService(name, guard.onBind(null));
        ReflectionHelpers.setField(guard.getBinder(), "clientId", "guard-cid");

        ((FindMeituApplication) app).onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        FindMeituApplication application = (FindMeituApplication) app;
        assertNotNull(application.getFindMeituFlagUtils());
        assertEquals("guard-cid", application.getFindMeituFlagUtils().getClientId());
        assertEquals(2, application.getFindMeituFlagUtils().getServiceAppVersionCode());
        assertNotNull(application.getAccountRemoteUtils().getRemoteService());
        boolean bound = false;
        // Any broadcast with the bound-ok action among those sent counts.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            bound |= GuardInfoRemoteUtils.ACTION_FINDMEITU_UTILS_BOUND_OK.equals(broadcast.getAction());
        }
        assertTrue(bound);
    }
}
