/*
 * Checks that MeituCopyRightView, built on the Robolectric application, shows the app's label,
 * version name and icon, and that a label set as a SpannedString is shown as its plain text.
 */
package com.renvozo.mobile.meitulib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeituCopyRightViewTest {

    @Test
    public void showsTheHostAppsNameVersionAndIcon() {
        Application app = RuntimeEnvironment.getApplication();
        MeituCopyRightView view = new MeituCopyRightView(app);
        assertEquals("Find Phone", view.getCopyRightAppName().getText().toString());
        assertEquals("1.0", view.getCopyRightAppVersion().getText().toString());
        assertNotNull(view.getCopyRightIcon().getDrawable());

        // A styled label is shown as its text.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.nonLocalizedLabel = new SpannedString("Find Phone");
        // Only a view built after the package info changes shows the new label.
        assertEquals("Find Phone", new MeituCopyRightView(app).getCopyRightAppName().getText().toString());
    }
}
