package com.renvozo.mobile.findphone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import stubs.FindCloudServer;
import stubs.StartApp;

/**
 * Runs each test with the stand-in cloud started and the app pointed at it, as the start command
 * does, and with the app's static state as a new process has it.
 */
public abstract class AppTestBase {

    /** Classes of the app whose static fields hold state of a running process. */
    private static final String[] PROCESS_STATE = {
        "account.FindDeviceAccount", "account.FindMeituAccountManager", "account.GuardInfoRemoteUtils",
        "account.GuardAccountRemoteUtils", "application.FindMeituApplication", "push.PushReceiver",
        "services.MeituIntentService", "services.LocateService", "activitys.FindMeituActivity",
        "utils.ViewFastClickHandleUtils",
    };

    protected FindCloudServer cloud;
    protected Application app;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = StartApp.startCloud();
    }

    @After
    public void stopHost() throws Exception {
        cloud.stop();
        for (String name : PROCESS_STATE) {
            for (Field field : Class.forName("com.renvozo.mobile.findphone." + name).getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getName().equals("DELAY_TIME")) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == long.class ? (Object) 0L
                            : field.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
    }

    /** Lets the app's background work and main looper run until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A request to the stand-in cloud as another phone makes it; returns the reply's JSON. */
    protected JSONObject post(String path, String... keysAndValues) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + cloud.getPort() + path)
                .openConnection(Proxy.NO_PROXY);
        conn.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        boolean ok = conn.getResponseCode() < 400;
        String reply = new String((ok ? conn.getInputStream() : conn.getErrorStream()).readAllBytes(),
                StandardCharsets.UTF_8);
        return new JSONObject(reply);
    }

    /** Registers an account on the cloud, as the lost phone's owner did; returns its access token. */
    protected String registerAccount(String phone, String password) throws Exception {
        post("/users/send_verify_code_to_phone.json", "phone", phone, "type", "register");
        return post("/users/register.json", "username", phone, "password", password,
                "verify_code", cloud.smsCode(phone, "register")).getString("access_token");
    }

    /** The lost phone opens find-phone on the account, with its name, SIM and position. */
    protected void openLostPhone(String token, String deviceId, String name, String sim, String... more)
            throws Exception {
        String[] params = {"access_token", token, "device_id", deviceId, "device_name", name, "sim_phone", sim};
        String[] all = new String[params.length + more.length];
        System.arraycopy(params, 0, all, 0, params.length);
        System.arraycopy(more, 0, all, params.length, more.length);
        post("/find/master/open.json", all);
    }

    /** The dialog on top, if one shows. */
    protected static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Whether a shown view of the dialog or activity holds the text. */
    protected static boolean shows(Object where, String text) {
        View root = where instanceof Activity ? ((Activity) where).getWindow().getDecorView()
                : ((Dialog) where).getWindow().getDecorView();
        return StartApp.screenTexts(root).contains(text);
    }

    /** Clicks the dialog's shown button with that text. */
    protected static void clickButton(Dialog dialog, String text) {
        View button = find(dialog.getWindow().getDecorView(), text);
        assertTrue("no button " + text, button != null);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof Button && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
