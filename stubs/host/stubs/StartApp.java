// The host's part of a run (stubs/): Robolectric stands in for the phone. It starts the stand-in
// cloud, points the app at it through the app's own pre-release switch and the JVM's HTTP proxy
// setting, starts the launcher activity as the launcher intent resolves it, and prints what the
// screen shows. Run it with the README's start command.
package stubs;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.renvozo.mobile.findphone.R;
import com.renvozo.mobile.findphone.activitys.DebugSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Starts the stand-in cloud and points the app at it, as a person would with the debug screen. */
    public static FindCloudServer startCloud() throws IOException {
        FindCloudServer server = new FindCloudServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        DebugSettings debug = Robolectric.buildActivity(DebugSettings.class).setup().get();
        Switch preApi = (Switch) debug.findViewById(R.id.debug);
        if (!preApi.isChecked()) {
            preApi.performClick();
        }
        debug.finish();
        return server;
    }

    /** Starts the activity that the launcher intent of the app's manifest resolves to. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(main, launcher).setup().get();
    }

    /** The texts that the activity and the dialog on top of it show. */
    public static List<String> screenTexts(Activity activity) {
        List<String> texts = screenTexts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.addAll(screenTexts(dialog.getWindow().getDecorView()));
        }
        return texts;
    }

    /** The texts that the views under the root show. */
    public static List<String> screenTexts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void start() throws Exception {
        FindCloudServer server = startCloud();
        try {
            Activity activity = launch();
            System.out.println("=== " + activity.getClass().getSimpleName());
            for (String text : screenTexts(activity)) {
                System.out.println(text);
            }
        } finally {
            server.stop();
        }
    }
}
