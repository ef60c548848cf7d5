/*
 * Extends the platform SearchView and restyles its internal children. The constructor reads three
 * library dimensions, switches to vertical orientation, appends a one-pixel underline, and then
 * finds the platform's own text field, edit frame and magnifier icon by resolving their id names
 * at runtime. It sets the text field's left padding and height from the dimensions, and
 * setIconPadding later recomputes the left padding of both the text field and the edit frame from
 * one value. The nested interfaces re-expose the platform listener interfaces under this class's
 * name.
 */
package com.renvozo.mobile.meitulib.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvozo.mobile.meitulib.R;

public class SearchView extends android.widget.SearchView {

    private static final String TAG = "SearchView";

    private View mUnderLine;
    private View mSearchSrc;

    private int mDefaultInputHeight;
    private int mDefaultIconPadding;
    private int mDefaultIconPaddingOffset;

    private View mSearchMagIcon;
    private View mSearchEditFrame;


    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources lResources = context.getResources();
        mDefaultInputHeight = lResources.getDimensionPixelSize(R.dimen.mts_searchview_default_input_height);
        mDefaultIconPadding = lResources.getDimensionPixelSize(R.dimen.mts_searchview_default_icon_padding);
        mDefaultIconPaddingOffset = lResources.getDimensionPixelSize(R.dimen.mts_searchview_default_icon_padding_offset);

        // Vertical orientation stacks the underline added next below the existing children instead
        // of beside them.
        setOrientation(LinearLayout.VERTICAL);

        mUnderLine = new View(context);
        mUnderLine.setBackgroundResource(R.drawable.mts_list_divider_material);
        // Full width and exactly one pixel high; gravity BOTTOM keeps it at the bottom edge.
        LinearLayout.LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lp.gravity = Gravity.BOTTOM;
        addView(mUnderLine, lp);

        // These ids belong to the platform's internal layout, so they are found by name in the
        // "android" package at runtime instead of through a compile-time constant.
        int lSearchSrcId = lResources.getIdentifier("search_src_text", "id", "android");
        mSearchSrc = findViewById(lSearchSrcId);

        // Left padding is the default icon padding minus the offset; with 16 px and 4 px it would
        // be 12 px. Top, right and bottom padding are kept.
        mSearchSrc.setPadding(mDefaultIconPadding - mDefaultIconPaddingOffset,
                mSearchSrc.getPaddingTop(), mSearchSrc.getPaddingRight(), mSearchSrc.getPaddingBottom());
        // The height is changed directly in the existing layout params; this happens in the
        // constructor, before the first layout pass.
        mSearchSrc.getLayoutParams().height = mDefaultInputHeight;

        int searchEditFrameId = lResources.getIdentifier("search_edit_frame", "id", "android");
        mSearchEditFrame = findViewById(searchEditFrameId);

        int searchMagIconId = lResources.getIdentifier("search_mag_icon", "id", "android");
        mSearchMagIcon = findViewById(searchMagIconId);
    }

    /**
     * 设置输入框左侧ICON与左侧边距的距离
     *
     * @param iconPaddingPx
     */
    public void setIconPadding(int iconPaddingPx) {
        // With iconPaddingPx 20, offset 4 and default 16, the text field gets 16 px and the edit
        // frame 4 px. Passing the default value gives the frame 0 and restores the constructor's
        // text padding.
        mSearchSrc.setPadding(iconPaddingPx - mDefaultIconPaddingOffset,
                mSearchSrc.getPaddingTop(), mSearchSrc.getPaddingRight(), mSearchSrc.getPaddingBottom());
        mSearchEditFrame.setPadding(iconPaddingPx - mDefaultIconPadding,
                mSearchEditFrame.getPaddingTop(), mSearchEditFrame.getPaddingRight(), mSearchEditFrame.getPaddingBottom());
    }

    public View getSearchMagIcon() {
        return mSearchMagIcon;
    }

    public void showUnderLine() {
        mUnderLine.setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden underline also gives up its one pixel of height.
     */
    public void showUnderLine(boolean needShow) {
        mUnderLine.setVisibility(needShow ? View.VISIBLE : View.GONE);
    }

    /**
     * These extend the platform interfaces unchanged, so an implementation can be passed to any
     * setter that expects the platform listener.
     */
    public interface OnSuggestionListener extends android.widget.SearchView.OnSuggestionListener {
    }

    public interface OnQueryTextListener extends android.widget.SearchView.OnQueryTextListener {
    }

    public interface OnCloseListener extends android.widget.SearchView.OnCloseListener {
    }

}
