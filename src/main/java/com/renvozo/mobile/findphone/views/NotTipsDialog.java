/*
 * Extends the alert dialog with a checkbox whose label comes from a string resource; it is
 * appended to the content panel after any earlier content and returned so the caller can read its
 * state.
 */
package com.renvozo.mobile.findphone.views;

import android.content.Context;
import android.widget.CheckBox;

import com.renvozo.mobile.findphone.R;

public class NotTipsDialog extends MeituAlertDialog {

	public NotTipsDialog(Context context) {
		super(context);
	}
	public CheckBox addCheckBox(){
		CheckBox checkBox = new CheckBox(mContext);
		checkBox.setText(mContext.getString(R.string.title_not_tips_again));
		mContentLinearLayout.addView(checkBox);
		return checkBox;
	}

}
