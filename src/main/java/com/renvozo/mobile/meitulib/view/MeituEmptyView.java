/*
 * A vertical, centred LinearLayout for empty-data screens that builds its own children in code: an
 * image, a main text, a secondary text and a hidden refresh button, in that order. Each child is
 * styled from XML attributes, with library resources as defaults. The setters replace content and
 * also force the target visible, and the getters hand out the child views for further changes. On
 * every measure the bottom padding switches between two values depending on whether the image is
 * GONE, so hiding the image through getImageView() moves the content.
 */
package com.renvozo.mobile.meitulib.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.mobile.meitulib.R;

/**
 * 无数据界面
 * <p/>
 * 显示图片、一级文字、二级文字可以灵活配置
 */
public class MeituEmptyView extends LinearLayout {

	private ImageView mEmptyImg;
	private TextView mEmptyText;
	private TextView mEmptyTextSecondary;
	private Button mRefreshBtn;

	private Context mContext;

	private int mPaddingBottom;
	private int mPaddingBottomNotImage;

	public MeituEmptyView(Context context) {
		this(context, null);
	}

	public MeituEmptyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MeituEmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.mContext = context;
		Resources lResources = context.getResources();

		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);

		// A positive bottom padding from XML is kept as the padding used when the image shows;
		// zero counts as unset and falls back to the resource default.
		if (getPaddingBottom() > 0) {
			mPaddingBottom = getPaddingBottom();
		} else {
			mPaddingBottom = lResources.getDimensionPixelOffset(R.dimen.mts_empty_padding_bottom);
		}
		mPaddingBottom = mPaddingBottom;
		// Bottom padding that onMeasure uses instead while the image is GONE.
		mPaddingBottomNotImage = lResources.getDimensionPixelOffset(R.dimen.mts_empty_padding_bottom_withnotimage);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MeituEmptyView);

		// Without android:src the view still shows the library's default empty image.
		Drawable srcDrawable = a.getDrawable(R.styleable.MeituEmptyView_android_src);
		if (srcDrawable == null) {
			srcDrawable = context.getResources().getDrawable(R.drawable.mts_empty_img);
		}
		int textColor = a.getColor(R.styleable.MeituEmptyView_android_textColor, lResources.getColor(R.color.mts_empty_text_color));
		// Read as a pixel size and applied with COMPLEX_UNIT_PX below, so the dimension is not
		// scaled a second time as sp.
		int textSize = a.getDimensionPixelSize(R.styleable.MeituEmptyView_android_textSize, lResources.getDimensionPixelOffset(R.dimen.mts_empty_text_size));
		CharSequence text = a.getText(R.styleable.MeituEmptyView_android_text);

		int textSecondaryColor = a.getColor(R.styleable.MeituEmptyView_secondaryTextColor, lResources.getColor(R.color.mts_empty_text_secondary_color));
		int textSecondarySize = a.getDimensionPixelSize(R.styleable.MeituEmptyView_secondaryTextSize, lResources.getDimensionPixelOffset(R.dimen.mts_empty_text_secondary_size));
		CharSequence textSecondary = a.getText(R.styleable.MeituEmptyView_secondaryText);
		// Passed straight to setVisibility, so the attribute's integer values must match
		// View.VISIBLE, INVISIBLE and GONE; when the attribute is absent the secondary text starts
		// GONE.
		int textSecondaryVis = a.getInt(R.styleable.MeituEmptyView_secondaryTextVis, View.GONE);

		// All attribute reads happen above this line, because the TypedArray must not be used
		// after recycle.
		a.recycle();

		//Image
		mEmptyImg = new ImageView(context);
		// Fixed library ids let layouts and callers look up each child by id.
		mEmptyImg.setId(R.id.mts_empty_img);
		mEmptyImg.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mEmptyImg.setImageDrawable(srcDrawable);
		addView(mEmptyImg);

		//Text
		mEmptyText = new TextView(context);
		mEmptyText.setId(R.id.mts_empty_text);
		mEmptyText.setText(text);
		mEmptyText.setTextColor(textColor);
		mEmptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		mEmptyText.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// The top padding spaces the main text away from the image above it.
		mEmptyText.setPadding(0, lResources.getDimensionPixelOffset(
				R.dimen.mts_empty_text_padding_top), 0, 0);
		addView(mEmptyText);

		//SecondaryText
		mEmptyTextSecondary = new TextView(context);
		mEmptyTextSecondary.setId(R.id.mts_empty_text_secondary);
		mEmptyTextSecondary.setText(textSecondary);
		mEmptyTextSecondary.setTextColor(textSecondaryColor);
		mEmptyTextSecondary.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSecondarySize);
		mEmptyTextSecondary.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mEmptyTextSecondary.setVisibility(textSecondaryVis);
		addView(mEmptyTextSecondary);

		//Button
		mRefreshBtn = new Button(context);
		mRefreshBtn.setText(R.string.meitu_common_refresh);
		mRefreshBtn.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// The button starts hidden and no method here shows it; callers reach it through
		// getRefreshButton().
		mRefreshBtn.setVisibility(View.GONE);
		mRefreshBtn.setMinWidth(getResources().getDimensionPixelSize(R.dimen.mts_empty_button_minwidth));
		addView(mRefreshBtn);
	}

	public void setMainText(CharSequence mainText) {
		if (mEmptyText != null) {
			mEmptyText.setText(mainText);
			// Setting text also makes the view visible again, even if it was hidden before.
			mEmptyText.setVisibility(View.VISIBLE);
		}
	}

	public void setSecondaryText(CharSequence secondaryText) {
		if (mEmptyTextSecondary != null) {
			mEmptyTextSecondary.setText(secondaryText);
			// This overrides a GONE visibility taken from the secondaryTextVis attribute.
			mEmptyTextSecondary.setVisibility(View.VISIBLE);
		}
	}

	public void setImage(Drawable drawable) {
		mEmptyImg.setImageDrawable(drawable);
		// Making the image visible switches onMeasure back to mPaddingBottom on the next measure.
		mEmptyImg.setVisibility(View.VISIBLE);
	}

	public TextView getMainTextView() {
		return mEmptyText;
	}

	public TextView getSecondaryTextView() {
		return mEmptyTextSecondary;
	}

	public ImageView getImageView() {
		return mEmptyImg;
	}

	public Button getRefreshButton() {
		return mRefreshBtn;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, if the image is GONE, paddingBottom becomes mPaddingBottomNotImage. Padding
		// is set before super.onMeasure so that the measured height already includes the chosen
		// value; left, top and right padding are kept unchanged.
		int paddingBottom = mPaddingBottom;
		if (mEmptyImg.getVisibility() == View.GONE) {
			paddingBottom = mPaddingBottomNotImage;
		}
		this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), paddingBottom);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
