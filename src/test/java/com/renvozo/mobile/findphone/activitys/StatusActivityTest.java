/*
 * Checks the status screen for a lost phone. The test registers an owner, reports the lost phone
 * with a location fix ten minutes old, locks it through the command endpoint, logs in, selects
 * that device, and then reads each status field. The geocoder inside the screen's mSearch gets a
 * fixed address between create() and start(), so the place shown after resume is that address.
 */
package com.renvozo.mobile.findphone.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.widget.TextView;

import com.renvozo.mobile.findphone.AppTestBase;
import com.renvozo.mobile.findphone.R;
import com.renvozo.mobile.findphone.account.FindDeviceAccount;
import com.renvozo.mobile.findphone.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StatusActivityTest extends AppTestBase {

    @Test
    public void listsTheLostPhonesStateWithTheGeocodedPlace() throws Exception {
        String token = registerAccount("13800008888", "secret1");
        // The fix time is in seconds: current milliseconds / 1000 minus 600, which is ten minutes
        // ago, the same string later passed to changeTimestamp2Date.
        long fix = System.currentTimeMillis() / 1000 - 600;
        openLostPhone(token, "imei-1", "Lost phone", "13900009999", "lat", "22.54", "lng", "113.95",
                "timestamp", String.valueOf(fix));
        post("/find/slave/send_cmd.json", "access_token", token, "cmd", "lock", "password", "secret1");
        logIn("13800008888", "secret1");
        new FindDeviceAccount(app).setCurrentFindDeviceId("imei-1");
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "1 Harbour Road");
        ActivityController<StatusActivity> controller = Robolectric.buildActivity(StatusActivity.class).create();
        StatusActivity status = controller.get();
        // The screen exists only after create(), so the Geocoder is reached by reflection here and
        // given its answer before start() runs the remaining lifecycle steps.
        Geocoder geocoder = ReflectionHelpers.getField(status.mSearch, "mGeocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        controller.start().resume().visible();
        TextView place = (TextView) status.findViewById(R.id.status_lastest_location_place);
        // Polls until the place text is filled in.
        waitFor(() -> place.getText().length() > 0);
        assertEquals("1 Harbour Road", place.getText().toString());
        assertEquals("Lost phone", text(status, R.id.status_lost_phone_name));
        assertEquals("Online", text(status, R.id.status_net));
        assertEquals("13900009999", text(status, R.id.status_current_num));
        assertEquals(Utils.changeTimestamp2Date(String.valueOf(fix)), text(status, R.id.status_lastest_location_time));
        assertEquals("Locked", text(status, R.id.status_lock));
        assertEquals("Not erased", text(status, R.id.status_clear_data));
        assertEquals("Not ringing", text(status, R.id.status_alarm));
    }

    /**
     * Reads the current text of the TextView with the given id.
     */
    private static String text(StatusActivity status, int id) {
        return ((TextView) status.findViewById(id)).getText().toString();
    }
}
