/*
 * Draws a rounded indicator rectangle along the bottom of a horizontal LinearLayout and moves it
 * in two ways. Revert places it directly from a tab span's left and right edges, and startAnim
 * slides it between tabs with a stretching animation. Both write the shared mRect and call
 * invalidate, and onDraw only paints mRect. Revert does nothing while the slide runs, so scroll
 * updates don't fight a running animation, and startAnim splits the width recorded by
 * onSizeChanged among the tabs, so it needs a layout pass first.
 */
package com.renvozo.mobile.meitulib.actionbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.renvozo.mobile.meitulib.R;

public class ActionBarUnderline extends LinearLayout{

    public static final String TAG = "PagerSlidingTabber";
    /**
     * Left and right x-edges of the current tab span; the indicator is centred on their midpoint.
     */
    private float mLeftWidth  = 0.0f;
    private float mRightWidth = 0.0f;
    private int   mHeight= 12;
    /**
     * Only applied to the paint by setColor; until then the paint uses the colour resource set in
     * the constructor.
     */
    private int   mColor= 0xFFFC275F;
    private int   mDivideHeight = 4;
    private Context mContext;
    private Paint mRectPaint;
    private int mW;

    private int mWidth = 36;

    private float mRound = 20.0f;

    private static final int DU  = 250;

    /**
     * Quarter-circle ease-out, sqrt(1-(t-1)^2): t=0 gives 0, t=0.5 about 0.87 and t=1 gives 1, so
     * the slide starts fast and slows down.
     */
    private static final Interpolator sInterpolator = new Interpolator(){
            @Override
            public float getInterpolation(float t) {
                return (float) Math.sqrt(1.0 - Math.pow(t - 1.0f, 2.0));
            }
    };
    RectF mRect = new RectF();
    ValueAnimator translateAnimator;

    public ActionBarUnderline(Context context, AttributeSet attrs , int defStyle){
        super(context,attrs,defStyle);
        mContext = context;
		// ViewGroups skip onDraw by default; clearing this flag lets onDraw paint the indicator.
		setWillNotDraw(false);
        setOrientation(LinearLayout.HORIZONTAL);
        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setStyle(Paint.Style.FILL);

        mRectPaint.setColor(mContext.getResources().getColor(R.color.mts_button_text_enable_material_light));
        translateAnimator = new ValueAnimator();
        translateAnimator.setInterpolator(sInterpolator);
        translateAnimator.setFloatValues(0.0f, 1.0f);
    }
    public ActionBarUnderline(Context context){
        this(context,null);
    }
    public ActionBarUnderline(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }
    public void Revert(float pLeftWidth,float pRightWidth){
        if(translateAnimator==null||!translateAnimator.isRunning()){
            mLeftWidth = pLeftWidth;
            mRightWidth = pRightWidth;
            // Example: edges 100 and 300 give mid 200, and with mWidth 36 (half is 18 by integer
            // division) the rect spans 182 to 218, from getHeight()-mHeight down to the bottom.
            float mid = (mLeftWidth+mRightWidth)/2.0f;
            mRect.left = mid-mWidth/2;
            mRect.right = mWidth/2+mid;
            mRect.top = getHeight()-mHeight;
            mRect.bottom = getHeight();
            invalidate();
        }
    }
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		drawLine(canvas);
	}
    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh){
        super.onSizeChanged(w,h,oldw,oldh);
        mW = w;
        float mid = (mLeftWidth+mRightWidth)/2.0f;
        mRect.left = mid-mWidth/2;
        mRect.right = mWidth/2+mid;
        mRect.top = getHeight()-mHeight;
        mRect.bottom = getHeight();
        invalidate();
    }
	private void drawLine(Canvas canvas) 
	{
        canvas.drawRoundRect(mRect,mRound,mRound,mRectPaint);
	}
    public void startAnim(final int pos,final int oldPos, int count){
        stopAnim();
        // Example: mW 1080 and count 3 give tabWidth 360 and lineWidthOffset 162; moving from 0 to
        // 2 gives offset 2, about 353 ms, start 0 and scrollWidth 720, so the left edge runs from
        // 162 to 882. mW/count is integer division, and count must be non-zero.
        final int offset = pos-oldPos;
        final int time = (int)(Math.sqrt(Math.abs(offset))*DU);
        final float tabWidth = mW/count;
        final float lineWidthOffset = (tabWidth-mWidth)/2.0f;
        final float start = oldPos*tabWidth;
        final float scrollWidth = offset*tabWidth;
        translateAnimator.setDuration(time);
        // Old listeners hold the previous slide's start and offset and would keep writing mRect.
        translateAnimator.removeAllUpdateListeners();
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float value = animation.getAnimatedFraction();
                // Only left and right are animated; top and bottom keep the values last set by
                // Revert or onSizeChanged.
                mRect.left = start+scrollWidth*value+lineWidthOffset;
                // Width is mWidth*(1+2*|offset|*sin(pi*value)), so it swells mid-slide and is back
                // to mWidth at the end; for offset 2 it reaches 36*5=180 at value 0.5.
                mRect.right = mRect.left + (float)mWidth*(float)(1.0+Math.abs(offset)*2*Math.sin(value*Math.PI));
                invalidate();
            }
        });
        translateAnimator.start();

    }
    public void stopAnim(){
        if(translateAnimator!=null) {
            translateAnimator.cancel();
        }
    }
	public Context getTabContext() {
		return mContext;
	}

	public void setContext(Context pContext) {
		this.mContext = pContext;
	}

	public float getLeftWidth() {
		return mLeftWidth;
	}
	/**
	 * Stored edges are only read when onSizeChanged rebuilds the rect; Revert overwrites them with
	 * its own arguments.
	 */
	public void setmLeftWidth(float pLeftWidth) {
		this.mLeftWidth = pLeftWidth;
	}
	public float getRightWidth() {
		return mRightWidth;
	}
	public void setRightWidth(float pRightWidth) {
		this.mRightWidth = pRightWidth;
	}
	public int getTabHeight() {
		return mHeight;
	}
	public void setTabHeight(int pHeight) {
		this.mHeight = pHeight;
	}
	public int getColor() {
		return mColor;
	}
	public void setColor(int pColor) {
		this.mColor = pColor;
        mRectPaint.setColor(mColor);
	}
	public Paint getRectPaint() {
		return mRectPaint;
	}
	public void setRectPaint(Paint pRectPaint) {
		this.mRectPaint = pRectPaint;
	}
	public int getDivideHeight() {
		return mDivideHeight;
	}
	public void setDivideHeight(int pDivideHeight) {
		this.mDivideHeight = pDivideHeight;
	}
}
