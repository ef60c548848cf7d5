package com.renvozo.mobile.findphone.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that also pages vertically: after setOrientation(VERTICAL) an up or down swipe turns
 * the page, as a left or right one does in the horizontal pager.
 */
public class DirectionalViewPager extends ViewPager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private int mOrientation = HORIZONTAL;

    public DirectionalViewPager(Context context) {
        super(context);
    }

    public DirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mOrientation != VERTICAL) {
            return super.onInterceptTouchEvent(ev);
        }
        MotionEvent swapped = swapXY(ev);
        try {
            return super.onInterceptTouchEvent(swapped);
        } finally {
            swapped.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mOrientation != VERTICAL) {
            return super.onTouchEvent(ev);
        }
        MotionEvent swapped = swapXY(ev);
        try {
            return super.onTouchEvent(swapped);
        } finally {
            swapped.recycle();
        }
    }

    /** The event with its axes swapped and scaled, so the horizontal pager reads a vertical move. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        MotionEvent swapped = MotionEvent.obtain(ev);
        float x = height == 0 ? ev.getY() : ev.getY() / height * width;
        float y = width == 0 ? ev.getX() : ev.getX() / width * height;
        swapped.setLocation(x, y);
        return swapped;
    }
}
