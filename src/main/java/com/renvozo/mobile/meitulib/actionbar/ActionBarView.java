/*
 * Builds a tab strip: a horizontal LinearLayout of tab views filling a RelativeLayout, with an
 * ActionBarUnderline pinned to the bottom. AddTab appends tabs and wires each click to start the
 * underline slide and notify the tab's listener. The pager callbacks onTabStripScrolled and
 * onPageSelected keep mCurrentPosition, the underline and the selected tab view in step with the
 * pager. Underline positions come from the screen width divided by mCount, not from the measured
 * tab views, and SavedState carries mCurrentPosition across a state save and restore.
 */
package com.renvozo.mobile.meitulib.actionbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvozo.mobile.meitulib.R;

import java.util.ArrayList;

public class ActionBarView extends RelativeLayout {

    public interface IconTabProvider {
        public int getPageIconResId(int position);
    }

    public static final String TAG = "PagerSlidingTabStrip";


    private ActionBarUnderline mUderlinebar;
    private LinearLayout   mTabsContainer;
    /**
     * Index of the page last reported to onPageSelected; slides and scroll tracking start from it.
     */
    private int mCurrentPosition = 0;
    private float mCurrentPositionOffset = 0f;

    private int mIndicatorColor = 0xFC275F;
    private int mUnderlineColor = 0xffffff;


    /**
     * These sizes start in dp and are turned into pixels in InitBaseElement.
     */
    private int mScrollOffset = 52;
    private int mIndicatorHeight = 8;
    private int mUnderlineHeight = 4;
    private int mActionBarColor = 0x000000;
    private int mLastScrollX = 0;
    private int mCount = 0;
    private int mDisplayHeight = 0;
    private int mDisplayWidth = 0;
    private ArrayList<Tab> mTabArray =null;
    private Context mContext = null;


    public ActionBarView(Context context) {
        this(context, null);
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.mtsTabStyle);
    }

    @SuppressLint("ResourceAsColor")
	public ActionBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        RelativeLayout.LayoutParams ll =  new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(ll);
        mContext = context;
        mTabArray = new ArrayList<Tab>();
        // Attributes must be read before AddViewInActionBar, which hands the heights and colours
        // to the underline, and before the background colour is set.
        InitBaseElement(attrs, defStyle);
        AddViewInActionBar();
        setBackgroundColor(mActionBarColor);
    }

  

	public void InitBaseElement(AttributeSet attrs, int defStyle) {
        DisplayMetrics lDisplay = getResources().getDisplayMetrics();
        mDisplayHeight = lDisplay.heightPixels;
        mDisplayWidth  = lDisplay.widthPixels;
        mScrollOffset = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mScrollOffset, lDisplay);
        mIndicatorHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mIndicatorHeight, lDisplay);
        mUnderlineHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, mUnderlineHeight, lDisplay);

        // Style attributes override the defaults; the heights are read in pixels and replace the
        // converted dp values when set. The array is recycled once read.
        TypedArray typedArray =
                mContext.obtainStyledAttributes(attrs, R.styleable.ActionBarView, defStyle, 0);
        mIndicatorColor = typedArray.getColor(R.styleable.ActionBarView_MtsIndicatorColor, mIndicatorColor);
        mUnderlineColor = typedArray.getColor(R.styleable.ActionBarView_MtsUnderlineColor, mUnderlineColor);
        mIndicatorHeight = typedArray.getDimensionPixelSize(R.styleable.ActionBarView_MtsIndicatorHeight, mIndicatorHeight);
        mUnderlineHeight = typedArray.getDimensionPixelSize(R.styleable.ActionBarView_MtsUnderlineHeight, mUnderlineHeight);
        mActionBarColor  = typedArray.getColor(R.styleable.ActionBarView_MtsActionBarColor,mActionBarColor);
        typedArray.recycle();

    }

	public void AddViewInActionBar() {
		mTabsContainer = new LinearLayout(mContext);

		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout.LayoutParams lLp= new RelativeLayout.LayoutParams(
                                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                                            ViewGroup.LayoutParams.MATCH_PARENT);
        mTabsContainer.setLayoutParams(lLp);
        addView(mTabsContainer);

        // The indicator height and colour go to the moving rectangle, while the underline colour
        // becomes the strip's background and the underline height its layout height.
        mUderlinebar = new ActionBarUnderline(mContext);
        mUderlinebar.setTabHeight(mIndicatorHeight);
        mUderlinebar.setBackgroundColor(mUnderlineColor);
        mUderlinebar.setGravity(Gravity.CENTER_VERTICAL);
        mUderlinebar.setColor(mIndicatorColor);
        RelativeLayout.LayoutParams lLp1 =  new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,mUnderlineHeight);
        lLp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lLp1.setMargins(0,5,0,5);
        mUderlinebar.setLayoutParams(lLp1);
        addView(mUderlinebar);
    }

    /**
     * 用于外部调用去添加一个view
     */
    public void AddTab(Tab pTab,int pLocation){
        // The count rises before insertion, and the tab gets position mCount-1, the last index;
        // that equals pLocation only when appending, as AddTab(Tab) does. The view is added at the
        // end of the container whatever pLocation is, and a pLocation above the list size throws
        // IndexOutOfBoundsException.
        mCount++;
        mTabArray.add(pLocation, pTab);
        mTabsContainer.addView(pTab.getCustomView());
        pTab.getCustomView().setFocusable(true);
        pTab.setPostion(mCount-1);
        // The first tab added starts out selected.
        if(mCount==1)
        {
            pTab.getCustomView().setSelected(true);
        }

        pTab.getCustomView().setOnClickListener(
                new OnClickListener(){

					@Override
					public void onClick(View v) {
						// A click slides the underline from mCurrentPosition to this tab's
						// pLocation and then tells the tab's listener; mCurrentPosition itself
						// changes only in onPageSelected or on restore.
						mUderlinebar.startAnim(pLocation,mCurrentPosition, mTabArray.size());
						pTab.getTabListener().onTabSelected(pTab, null);
					}
                });
       // After each add, every tab's listener, the new one's included, gets onTabUnselected with
       // the newly added tab as its argument.
       for(int i=0;i<mTabArray.size();i++){
            mTabArray.get(i).getTabListener().onTabUnselected(pTab, null);
       }

    }

    public void AddTab(Tab pTab){
        AddTab(pTab, mCount);
    }
    /**
     * Only the list entry and the count change; the tab's view stays in mTabsContainer. Returns
     * false if the tab is not in the list.
     */
    public boolean removeTab(Tab pTab)
    {
    	if(!mTabArray.contains(pTab))
    	{
    		return false;
    	}
    	mTabArray.remove(pTab);
    	mCount--;
    	return true;
    }




    /**
     * Scrolls so the child's left edge plus offset lands mScrollOffset px from the left, except
     * for the first tab at zero offset; for example, left 400, offset 0, position 2 and
     * mScrollOffset 156 give 244. Nothing happens with no tabs or an unchanged target.
     */
    private void scrollToChild(int position, int offset) {

        if (mCount == 0) {
            return;
        }
        int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= mScrollOffset;
        }

        if (newScrollX != mLastScrollX) {
            mLastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    /**
     * Example with mDisplayWidth 1080 and 3 tabs (tabWidth 360) at current 1: position 1 with
     * offset 0.5 gives xOffset 540, centring the underline at 720, and position 0 with offset 0.75
     * gives -90+360=270. Other positions are ignored, mCount must be positive for the integer
     * division, and Revert drops these updates while the underline animates.
     */
    public void  onTabStripScrolled(int position, float positionOffset){
        float tabWidth = (float) (mDisplayWidth*1.0/mCount);
        if(mCurrentPosition>position){
          if(mCurrentPosition -position==1){
            // Position one below the current one: the underline sits (1-offset) tab widths left of
            // the current tab.
            int xOffset = (int) (-(1.0f-positionOffset)*(mDisplayWidth*1.0/mCount) + mCurrentPosition * (mDisplayWidth / mCount));
            mUderlinebar.Revert(xOffset,xOffset+tabWidth);
        }
    }else if(mCurrentPosition == position){
            int xOffset = (int) (positionOffset * (mDisplayWidth*1.0/mCount) + mCurrentPosition * (mDisplayWidth / mCount));
            mUderlinebar.Revert(xOffset,xOffset+tabWidth);
        }
        invalidate();
    }
    public void onPageScrollStateChanged(int state) {

    }
    /**
     * Deselects every tab view, then selects the one at position, which must be a valid index into
     * mTabArray.
     */
    public void onPageSelected(int position){
        mCurrentPosition = position;
        for(int i=0;i<mTabArray.size();i++){
        	mTabArray.get(i).getCustomView().setSelected(false);
        }
        mTabArray.get(position).getCustomView().setSelected(true);
        invalidate();
    }


    /**
     * Only the position is restored; the underline and the selected tab view are not updated here.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        mCurrentPosition = savedState.mCurrentPosition;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Log.i(TAG, "onSaveInstanceState");
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.mCurrentPosition = mCurrentPosition;
        return savedState;
    }

    /**
     * Writes the superclass state first and the position after it; the Parcel constructor reads
     * them back in that order.
     */
    static class SavedState extends BaseSavedState {

        int mCurrentPosition;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            mCurrentPosition = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mCurrentPosition);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
