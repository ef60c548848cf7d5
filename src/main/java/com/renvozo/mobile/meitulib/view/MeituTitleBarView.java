/*
 * A title-bar FrameLayout that creates no children of its own. After inflation it looks up seven
 * child views by fixed library ids: a nav button, left text and image, title, subtitle, and right
 * image and text. Every getter and setter only forwards to those children, so they work only after
 * onFinishInflate has run on a layout that contains views of those types under those ids. Each
 * slot has overloads: text slots take a Character, a String or a string resource id, and image
 * slots take a Drawable, a drawable resource id or a Bitmap.
 */
package com.renvozo.mobile.meitulib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.mobile.meitulib.R;

public class MeituTitleBarView extends FrameLayout {

    private TextView mTextLeft;
    private ImageView mImageLeft;
    private TextView mTitle;
    private TextView mSubTitle;
    private ImageView mImageRight;
    private TextView mTextRight;

    private ImageButton mNav;

    private Context mContext;

    public MeituTitleBarView(Context context) {
        this(context, null);
    }

    public MeituTitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeituTitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Lookups happen here and not in the constructor because the children exist only once
        // inflation is finished. A child of the wrong type fails at these casts with
        // ClassCastException.
        mNav = (ImageButton) findViewById(R.id.mts_titlebar_nav);

        mTextLeft = (TextView) findViewById(R.id.mts_titlebar_text_left);
        mImageLeft = (ImageView) findViewById(R.id.mts_titlebar_image_left);

        mTitle = (TextView) findViewById(R.id.mts_titlebar_title);
        mSubTitle = (TextView) findViewById(R.id.mts_titlebar_subtitle);

        mImageRight = (ImageView) findViewById(R.id.mts_titlebar_image_right);
        mTextRight = (TextView) findViewById(R.id.mts_titlebar_text_right);
    }

    /**
     * Most getters return plain View, so a caller must cast to reach text or image methods; only
     * the title and subtitle come back as TextView.
     */
    public View getNavView() {
        return mNav;
    }

    public View getTextLeftView() {
        return mTextLeft;
    }

    public View getImageLeftView() {
        return mImageLeft;
    }

    public TextView getTitleView() {
        return mTitle;
    }

    public TextView getSubTitleView() {
        return mSubTitle;
    }

    public View getImageRightView() {
        return mImageRight;
    }

    public View getTextRightView() {
        return mTextRight;
    }

    // --------- textleft -----------
    public void setTextLeft(Character c) {
        // charValue() unboxes the Character, so a null argument throws NullPointerException; 'A'
        // is shown as the one-character string "A".
        mTextLeft.setText(String.valueOf(c.charValue()));
    }

    public void setTextLeft(String str) {
        mTextLeft.setText(str);
    }

    public void setTextLeft(int resId) {
        // The int is treated as a string resource id, not as a number to display.
        mTextLeft.setText(resId);
    }

    // --------- imageleft -----------
    public void setImageLeft(Drawable drawable) {
        mImageLeft.setImageDrawable(drawable);
    }

    public void setImageLeft(int resId) {
        // The int is a drawable resource id.
        mImageLeft.setImageResource(resId);
    }

    public void setImageLeft(Bitmap bm) {
        mImageLeft.setImageBitmap(bm);
    }

    // --------- title -----------
    public void setTitle(Character c) {
        // Same unboxing as setTextLeft(Character): the character becomes one-character title text.
        mTitle.setText(String.valueOf(c.charValue()));
    }

    public void setTitle(String str) {
        mTitle.setText(str);
    }

    public void setTitle(int resId) {
        // Resource id overload, so a plain number here is looked up as a string resource.
        mTitle.setText(resId);
    }

    // --------- subtitle -----------
    public void setSubTitle(Character c) {
        // A null Character throws when it is unboxed.
        mSubTitle.setText(String.valueOf(c.charValue()));
    }

    public void setSubTitle(String str) {
        mSubTitle.setText(str);
    }

    public void setSubTitle(int resId) {
        mSubTitle.setText(resId);
    }

    // --------- imageright -----------
    public void setImageRight(Drawable drawable) {
        mImageRight.setImageDrawable(drawable);
    }

    public void setImageRight(int resId) {
        mImageRight.setImageResource(resId);
    }

    public void setImageRight(Bitmap bm) {
        mImageRight.setImageBitmap(bm);
    }

    // --------- textright -----------
    public void setTextRight(Character c) {
        // One-character text for the right slot; a null argument throws on unboxing.
        mTextRight.setText(String.valueOf(c.charValue()));
    }

    public void setTextRight(String str) {
        mTextRight.setText(str);
    }

    public void setTextRight(int resId) {
        // The int is resolved as a string resource id.
        mTextRight.setText(resId);
    }
}
