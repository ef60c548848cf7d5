/*
 * Base activity that installs a custom layout as the action bar and exposes its back, avatar and
 * title views to subclasses.
 */
package com.renvozo.mobile.findphone.activitys;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.mobile.findphone.R;
import com.renvozo.mobile.findphone.utils.Utils;

public class BaseActivity extends Activity {

	public static final int DEFAULT_FINDMEITU_ACTIONBAR_RES_ID = R.layout.custom_actionbar_no_menu;
	/**
	 * These three views stay null until setActionBarLayout runs, and stay null if the activity has
	 * no action bar or the layout lacks the matching id, which is why some subclasses null-check
	 * them.
	 */
	public TextView mTitle;
	public ImageView mBack;
	public ImageView mAvatar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * set the custom actionbar layout
	 */
	public void setActionBarLayout(int layout) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {

			// On older releases the bar's background is replaced with the learn_find_meitu_cover
			// color; newer ones keep the theme's background.
			if (Utils.getBuildSDKVersion() < 19) {// below Android 4.4
				Drawable mDrawable = getResources().getDrawable(
						R.color.learn_find_meitu_cover);
				actionBar.setBackgroundDrawable(mDrawable);
			}

			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the MATCH_PARENT layout params passed to setCustomView
			// decide its size in the bar.
			View v = inflater.inflate(layout, null);
			ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(v, layoutParams);
			mBack = (ImageView) v.findViewById(R.id.back);
			mAvatar = (ImageView) v.findViewById(R.id.avatar);
			mTitle = (TextView) v.findViewById(R.id.title);
		}
	}
}
