/*
 * Debug screen with a single switch that chooses whether Utils uses the pre-release API; the
 * choice is saved to settings and applied to Utils right away.
 */
package com.renvozo.mobile.findphone.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.renvozo.mobile.findphone.R;
import com.renvozo.mobile.findphone.utils.Utils;

public class DebugSettings extends Activity {
    private static final String TAG = "DebugSettings";

    private Switch debug;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_layout);
        debug = (Switch) findViewById(R.id.debug);
        boolean preRelease = Utils.getIsPreApiFromSettings(this);
        // Applies the stored value on open, so the active API matches the switch even before it is
        // touched.
        Utils.changeApi(preRelease);
        // Set before the listener is attached, so restoring the state does not write it back to
        // settings.
        debug.setChecked(preRelease);
        debug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Utils.setIsPreApiToSettings(DebugSettings.this, isChecked);
                Utils.changeApi(isChecked);
            }
        });
    }
}
