/*
 * Reshapes the platform SearchView's inner layout once, in the constructor, finding framework
 * views by id name through getIdentifier. It clears the edit frame's side margins and inflates a
 * submit text button into the search bar. It also hides the magnifier icon and the submit area and
 * gives them zero size.
 */
package com.renvozo.mobile.meitulib.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.renvozo.mobile.meitulib.R;

/**
 * SearchView with a text submit button in place of the search icon and submit area.
 * A tap on the button goes to the listener set by initNavTextListener, or
 * collapses the action bar if none is set.
 */

public class ActionBarSearchView extends SearchView {
	private TextView mTextView;
	private LinearLayout mSearchBar;
	private OnNavTextListener mNavTextListener = null;

	public ActionBarSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final Resources lResources = context.getResources();
		// If a framework id name is not found, getIdentifier returns 0 and findViewById returns
		// null, so the layout changes below need all four names to exist.
		final int lSearchBarId = lResources.getIdentifier("search_bar", "id",
				"android");
		mSearchBar = (LinearLayout) findViewById(lSearchBarId);
		LayoutParams layoutParams = (LayoutParams) mSearchBar.getLayoutParams();
		int lSearchEditFrameId = lResources.getIdentifier("search_edit_frame",
				"id", "android");
		LinearLayout lSearchEditFrame = (LinearLayout) findViewById(lSearchEditFrameId);
		LayoutParams lSearchEditFrameLp = (LayoutParams) lSearchEditFrame
				.getLayoutParams();
		lSearchEditFrameLp.setMarginStart(0);
		lSearchEditFrameLp.setMarginEnd(0);

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Because a root is passed, the inflated button is attached to the search bar as its last
		// child, after the edit frame.
		layoutInflater.inflate(R.layout.mts_search_submit_button, mSearchBar);
		mTextView = (TextView) findViewById(R.id.mts_search_submit_btn);
		mTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mNavTextListener != null) {
					mNavTextListener.NavTextListener();
				} else {
					// The action bar is looked up again under the root view on each tap, so a
					// toolbar that is missing at that moment is just skipped.
					View parent = ActionBarSearchView.this
							.getRootView();
					int lSearchid = lResources.getIdentifier("action_bar",
							"id", "android");
					Toolbar lToolBar = (Toolbar) parent
							.findViewById(lSearchid);
					if (lToolBar != null) {
						lToolBar.collapseActionView();
					}
				}
			}
		});
		int lSearchMagIconId = lResources.getIdentifier("search_mag_icon",
				"id", "android");
		View lSearchMagIcon = findViewById(lSearchMagIconId);
		// GONE alone would hide the icon; zero size and start margin also remove any space its
		// layout params would keep.
		lSearchMagIcon.setVisibility(View.GONE);
		lSearchMagIcon.getLayoutParams().height = 0;
		lSearchMagIcon.getLayoutParams().width = 0;
		((LayoutParams) lSearchMagIcon.getLayoutParams()).setMarginStart(0);
		int lSubmitAreaId = lResources.getIdentifier("submit_area", "id",
				"android");
		View lSubmitArea = findViewById(lSubmitAreaId);
		lSubmitArea.setVisibility(View.GONE);
		lSubmitArea.getLayoutParams().height = 0;
		lSubmitArea.getLayoutParams().width = 0;
	}

	public void initNavTextListener(OnNavTextListener pListener) {
		this.mNavTextListener = pListener;
	}

	/**
	 * Returns the button so the caller can style it further after setting the text.
	 */
	public TextView setSubmitButtonText(CharSequence text) {
		this.mTextView.setText(text);
		return this.mTextView;
	}

	/**
	 * Implementations run in place of the default toolbar collapse once registered with
	 * initNavTextListener.
	 */
	public interface OnNavTextListener {
		public void NavTextListener();
	}

}
