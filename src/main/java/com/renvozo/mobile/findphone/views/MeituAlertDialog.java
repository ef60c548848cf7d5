/*
 * Builds a dialog from one inflated layout and keeps references to its title, content panel, list
 * and button panel so callers can fill it in step by step. The button setters show a button and
 * wire it, and the add methods append widgets to the content panel. The two list methods switch
 * the dialog to a list by hiding the title, content and buttons. Adding content hides the list and
 * the list methods hide the content panel, so whichever of these runs last decides which area
 * shows.
 */
package com.renvozo.mobile.findphone.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.mobile.findphone.R;
import com.renvozo.mobile.findphone.utils.Utils;

@SuppressLint("ResourceAsColor")
public class MeituAlertDialog extends Dialog {
	/**
	 * Fields are public so subclasses and callers can reach the views directly, for example to
	 * append their own widgets to the content panel.
	 */
	public Context mContext;
	public TextView mTitle;
	public LinearLayout mContentLinearLayout;
	public LinearLayout mButtonPanelLinearLayout;
	public Button mPositiveButton, mNegativeButton;
	public ListView mListView;
	public String[] mListItems;
	public View mTitleContent;

	public MeituAlertDialog(Context context) {
		super(context, R.style.MyDialog);
		mContext = context;
		// The layout has to be set before the findViewById lookups below, otherwise they find
		// nothing.
		setContentView(R.layout.meitu_dialog_alert_dialog_meitu);

		Window dialogWindow = this.getWindow();
		dialogWindow.getAttributes();
		mTitle = (TextView) findViewById(R.id.alertTitle);
		mPositiveButton = (Button) findViewById(R.id.btn_positiveButton);
		mNegativeButton = (Button) findViewById(R.id.btn_negativeButton);
		mContentLinearLayout = (LinearLayout) findViewById(R.id.contentPanel);
		mListView = (ListView) findViewById(R.id.listcontent);
		mButtonPanelLinearLayout = (LinearLayout) findViewById(R.id.buttonPanel);
		mTitleContent = (LinearLayout) findViewById(R.id.title);
	}

	public void setPositiveButton(String positiveButtonText,
			View.OnClickListener onClickListener) {
		mPositiveButton.setVisibility(View.VISIBLE);
		mPositiveButton.setText(positiveButtonText);
		// From level 22 up, all-caps is turned off so the label shows exactly as passed.
		if(Utils.getBuildSDKVersion()>=22){
		mPositiveButton.setAllCaps(false);
		}
		mPositiveButton.setOnClickListener(onClickListener);
	}

	public void setNegativeButton(String negativeButtonText,
			View.OnClickListener onClickListener) {
		mNegativeButton.setVisibility(View.VISIBLE);
		mNegativeButton.setText(negativeButtonText);
		if(Utils.getBuildSDKVersion()>=22){
		mNegativeButton.setAllCaps(false);
		}
		mNegativeButton.setOnClickListener(onClickListener);
	}

	public TextView addTextView(String constent, boolean isCenter) {
		TextView text = new TextView(mContext, null, R.style.MyDialog);
		text.setText(constent);
		text.setTextColor(mContext.getResources().getColor(R.color.dialog_message_color));
		// Levels 22 and 23 left-align the text even when isCenter is true; on other levels it is
		// centred only when asked, and otherwise keeps the default gravity.
		if (Utils.getBuildSDKVersion() == 22 || Utils.getBuildSDKVersion() == 23) {
			text.setGravity(Gravity.LEFT);
		} else if (isCenter) {
			text.setGravity(Gravity.CENTER);
		}
		text.setPadding(5, 40, 0, 0);
		mContentLinearLayout.addView(text);
		mListView.setVisibility(View.GONE);
		return text;
	}
	
	/**
	 * Same steps as addTextView but takes a SpannableStringBuilder, so styled spans in the text
	 * are kept.
	 */
	public TextView addHightLightTextView(
			SpannableStringBuilder hightLightTex, boolean isCenter) {
		TextView text = new TextView(mContext, null, R.style.MyDialog);
		text.setText(hightLightTex);
		text.setTextColor(mContext.getResources().getColor(R.color.dialog_message_color));
		if (Utils.getBuildSDKVersion() == 22 || Utils.getBuildSDKVersion() == 23) {
			text.setGravity(Gravity.LEFT);
		} else if (isCenter) {
			text.setGravity(Gravity.CENTER);
		}
		text.setPadding(5, 40, 0, 0);
		mContentLinearLayout.addView(text);
		mListView.setVisibility(View.GONE);
		return text;
		
	}

	public EditText addEditText(boolean pIsPassword) {

		EditText text = new EditText(mContext);
		if (pIsPassword) {
			// The password input variation plus the transformation method mask the typed
			// characters.
			text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			text.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		text.setEnabled(true);
		mContentLinearLayout.addView(text);
		mListView.setVisibility(View.GONE);
		return text;
	}

	/**
	 * From level 22 up the dialog's own setTitle is used; below that the text goes into the
	 * layout's title view.
	 */
	public void setDialogTitle(String ptitle) {
		if (Utils.getBuildSDKVersion() >= 22) {
			setTitle(ptitle);
		} else {
			mTitle.setText(ptitle);
		}
	}

	/**
	 * Switches to list mode with one row layout per item; title, content and buttons are hidden,
	 * and the list is returned so the caller can attach a click listener.
	 */
	public ListView setItems(String[] pListItems) {
		mListItems = pListItems;
		mListView.setAdapter(new ArrayAdapter<String>(mContext,
				R.layout.meitu_dialog_list_item, pListItems));
		mButtonPanelLinearLayout.setVisibility(View.GONE);
		mContentLinearLayout.setVisibility(View.GONE);
		mTitle.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.GONE);
		return mListView;
	}
	/**
	 * Like setItems but with the caller's adapter and click listener; the title container is
	 * hidden here while mTitle's own visibility is left as it is.
	 */
	public void setSingleChoiceItems(BaseAdapter adapter,AdapterView.OnItemClickListener listener)
	{
		mListView.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.GONE);
		mContentLinearLayout.setVisibility(View.GONE);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(listener);
		mButtonPanelLinearLayout.setVisibility(View.GONE);
	}
}
