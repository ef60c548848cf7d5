/*
 * Shows the FAQ page with tappable links under a custom action bar; its back arrow, like the
 * hardware back key, closes the screen.
 */
package com.renvozo.mobile.findphone.activitys;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.renvozo.mobile.findphone.R;

public class LearnFindMeituAQActivity extends BaseActivity implements View.OnClickListener {

    private TextView mLinkTv;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.layout_learn_find_meitu);
        setActionBarLayout(R.layout.custom_actionbar_no_menu);
        mLinkTv = (TextView) findViewById(R.id.faq_a1);
        // LinkMovementMethod makes the links inside the answer text respond to taps.
        mLinkTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        // The action bar views are set up here rather than in onCreate, and both are null-checked
        // because setActionBarLayout leaves them null when there is no action bar.
        if (mBack != null) {
            mBack.setVisibility(View.VISIBLE);
            mBack.setOnClickListener(this);
        }

        if (mTitle != null) {
            mTitle.setText(getString(R.string.about_find_meitu_phone));
        }

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !isFinishing()) {
            finish();
        }

        // The event is still passed on to super.onKeyDown after finish() has been requested.
        return super.onKeyDown(keyCode, event);
    }
}
