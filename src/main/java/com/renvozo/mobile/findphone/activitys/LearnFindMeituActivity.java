/*
 * Shows an introduction as two pages in a vertically paging DirectionalViewPager: an intro page
 * with an animated "more" arrow, and the same FAQ layout that LearnFindMeituAQActivity uses. Both
 * pages are inflated up front and handed to LearnMeituAdapter in order, so index 0 is the intro.
 * Tapping the touch area around the arrow replaces this screen with LearnFindMeituAQActivity,
 * sliding in from the bottom. The action bar back arrow and the back key simply finish.
 */
package com.renvozo.mobile.findphone.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.mobile.findphone.R;
import com.renvozo.mobile.findphone.adapter.LearnMeituAdapter;
import com.renvozo.mobile.findphone.views.DirectionalViewPager;

import java.util.ArrayList;

public class LearnFindMeituActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private DirectionalViewPager mDirectionalViewPager;
    LayoutInflater mInflater;
    private ArrayList<View> mPageViews;
    private View mPage1;
    private View mPage2;
    Animation mLearnMoreAnimation = null;
    /**
     * One link view per page, each given LinkMovementMethod so its links are tappable.
     */
    private TextView mLinkTv, mLinkTv2;
    private View mMore;
    private View mMoreTouchView;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.layout_learn_find_meitu_main);
        setActionBarLayout(R.layout.custom_actionbar_no_menu);
        mInflater = getLayoutInflater();

        mPage1 = mInflater.inflate(R.layout.layout_learn_find_meitu_page_one, null);
        mPage2 = mInflater.inflate(R.layout.layout_learn_find_meitu, null);
        mLinkTv = (TextView) mPage1.findViewById(R.id.txt_learn_install_apk);
        mLinkTv.setMovementMethod(LinkMovementMethod.getInstance());
        mLinkTv2 = (TextView) mPage2.findViewById(R.id.faq_a1);
        mLinkTv2.setMovementMethod(LinkMovementMethod.getInstance());
        mPageViews = new ArrayList<View>();
        mPageViews.add(mPage1);
        mPageViews.add(mPage2);
        // The arrow image only animates; clicks go to the surrounding more_touch layout, not to
        // the arrow itself.
        mMore = (ImageView) mPage1.findViewById(R.id.learn_more);
        mMoreTouchView = (LinearLayout) mPage1.findViewById(R.id.more_touch);
        mMoreTouchView.setOnClickListener(this);
        mLearnMoreAnimation = AnimationUtils.loadAnimation(getApplication(), R.anim.learn_meitu_more);
        // The animation starts while the page is built, so it is already running when page 0 first
        // appears.
        mMore.startAnimation(mLearnMoreAnimation);

        mDirectionalViewPager = (DirectionalViewPager) findViewById(R.id.pager);
        mDirectionalViewPager.setAdapter(new LearnMeituAdapter(mPageViews));
        // vertical paging
        mDirectionalViewPager.setOrientation(1);
        mDirectionalViewPager.setCurrentItem(0);
        // The listener is registered, but the three page-change callbacks below are empty, so
        // switching pages triggers nothing.
        mDirectionalViewPager.setOnPageChangeListener(this);
    }

    @Override
    protected void onResume() {
        if (mBack != null) {
            mBack.setVisibility(View.VISIBLE);
            mBack.setOnClickListener(this);
        }

        if (mTitle != null) {
            mTitle.setText(getString(R.string.about_find_meitu_phone));
        }
        super.onResume();
    }

    /**
     * Writes nothing and skips super, so no view state is saved, including the pager position; a
     * recreated activity starts again at page 0 from onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            if (!isFinishing()) {
                finish();
            }
        } else if (v.getId() == R.id.more_touch) {
            // Opens the FAQ screen and closes this one.
            goBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !isFinishing()) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
    private void goBack() {
        Intent it = new Intent();
        it.setClass(this, LearnFindMeituAQActivity.class);
        startActivity(it);
        // overridePendingTransition must follow startActivity to replace the default animation for
        // that switch; finishing afterwards removes this screen, so back from the FAQ does not
        // return here.
        overridePendingTransition(R.anim.learn_findmeitu_bottom_in,R.anim.learn_findmeitu_bottom_out);
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }


    @Override
    protected void onDestroy() {
        // Drops the activity's reference to the loaded animation before the superclass teardown.
        mLearnMoreAnimation = null;
        super.onDestroy();
    }


}
