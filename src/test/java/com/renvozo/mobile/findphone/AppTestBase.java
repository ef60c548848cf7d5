package com.renvozo.mobile.findphone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.widget.EditText;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.igexin.sdk.PushManager;
import com.renvozo.mobile.findphone.activitys.LoginActivity;
import com.renvozo.mobile.findphone.push.InitializePushService;
import com.renvozo.mobile.findphone.services.MeituIntentService;
import com.renvozo.mobile.findphone.utils.ViewFastClickHandleUtils;

import stubs.FindCloudServer;
import stubs.StartApp;

/**
 * Runs each test with the stand-in cloud started and the app pointed at it, as the start command
 * does, and with the app's static state as a new process has it.
 */
public abstract class AppTestBase {

    /** Static fields of the app that hold the state of a running process, which a new process lacks. */
    private static final String[] PROCESS_STATE = {
        "account.FindDeviceAccount.mPreferences", "account.FindDeviceAccount.mEditor",
        "account.FindMeituAccountManager.mAccountManager", "account.FindMeituAccountManager.mFindDeviceAccount",
        "account.GuardInfoRemoteUtils.mIFindMeituService", "account.GuardAccountRemoteUtils.mIFindMeituService",
        "services.LocateService.mLocationClient", "services.LocateService.mLocationListener",
        "services.LocateService.mLocationOption", "services.LocateService.mLoseInfoDialog",
    };

    private final Map<Class<?>, ServiceController<?>> services = new HashMap<Class<?>, ServiceController<?>>();
    private int startId;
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
            int dot = name.lastIndexOf('.');
            ReflectionHelpers.setStaticField(Class.forName("com.renvozo.mobile.findphone." + name.substring(0, dot)),
                    name.substring(dot + 1), null);
        }
        ReflectionHelpers.setStaticField(ViewFastClickHandleUtils.class, "mLastClickTime", 0L);
        ReflectionHelpers.setField(PushManager.getInstance(), "mTurnedOn", false);
        ReflectionHelpers.setField(PushManager.getInstance(), "mIntentService", null);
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

    /**
     * The owner registered and the lost phone reported; the finder logs in on this phone, whose push
     * client then starts and gets its client id. Returns the owner's access token.
     */
    protected String lostPhoneWithPushOn(String phone, String password, String sim, String... report)
            throws Exception {
        String ownerToken = registerAccount(phone, password);
        openLostPhone(ownerToken, "imei-1", "Lost phone", sim, report);
        logIn(phone, password);
        runStartedServices(InitializePushService.class);
        runStartedServices(MeituIntentService.class);
        return ownerToken;
    }

    /** Logs in on the login screen as the user does, and waits for the find screen to be started. */
    protected void logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("account_flag", 1)).setup().get();
        ((EditText) login.findViewById(R.id.meitu_login_account)).setText(phone);
        ((EditText) login.findViewById(R.id.meitu_login_password)).setText(password);
        login.findViewById(R.id.login).performClick();
        waitFor(login::isFinishing);
    }

    /**
     * Does Android's part for the services of that class that the app and the push SDK started:
     * each start reaches the one running instance of the service, and its work is waited for.
     */
    protected void runStartedServices(Class<? extends Service> type) {
        List<Intent> started = new ArrayList<Intent>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent);
        }
        for (Intent intent : started) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                Service service = startService(type, intent);
                if (service instanceof IntentService) {
                    Looper looper = ReflectionHelpers.getField(service, "mServiceLooper");
                    shadowOf(looper).idle();
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the service with the intent, creating it on its first start as Android does. */
    @SuppressWarnings("unchecked")
    protected <T extends Service> T startService(Class<T> type, Intent intent) {
        ServiceController<T> controller = (ServiceController<T>) services.get(type);
        if (controller == null) {
            controller = Robolectric.buildService(type, intent).create();
            services.put(type, controller);
        }
        return controller.withIntent(intent).startCommand(0, ++startId).get();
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
