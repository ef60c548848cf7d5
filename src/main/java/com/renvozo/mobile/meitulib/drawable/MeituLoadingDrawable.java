/*
 * Draws an animated loading indicator of three coloured balls that travel along a curved path.
 * setBounds sizes everything from the smaller side of the bounds, rebuilds the three balls and the
 * path, and restarts them if they were running. Each Ball owns an AnimatorSet that moves it along
 * the path and pulses its radius, writing position and size that render later reads. Updates from
 * the first ball call invalidateSelf, and draw paints the balls and the path and calls start, so
 * the animation begins on the first draw. setBounds must run before any ball animates, because the
 * ball listeners read the path it builds.
 */
package com.renvozo.mobile.meitulib.drawable;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * Meitu loading动画
 * 
 * 
 */
public class MeituLoadingDrawable extends Drawable implements Animatable {

    public static final String TAG = "SimpleProgressDrawable";

    /**
     * A lap lasts 2700 ms and a size swing 1350 ms, so with REVERSE repeats a ball grows and
     * shrinks once per lap.
     */
    private static final int PATH_ANIM_DU = 2700;

    private static final int SIZE_ANIM_DU = 1350;

    /**
     * Ball radius and the three path radii are the smaller side divided by these rates; for a 90
     * px square, the ball is 10, r1 18.75, r2 about 20.68 and r3 31.25.
     */
    private static final float BALLSIZE_RATE = 9.0F;

    private static final float R1_RATE = 4.8F;

    private static final float R2_RATE = 4.3529F;

    private static final float R3_RATE = 2.88F;

    /**
     * Static, so every instance and every Ball reads the path built by the most recent setBounds
     * call.
     */
    protected static Path mPath;

    private boolean mIsRunning = false;

    private ArrayList<Ball> mBalls = new ArrayList<Ball>();

    private Paint mPaint;

    /**
     * Only ball1 is given this listener in setBounds, so its frames drive the redraws for all
     * three balls.
     */
    private Ball.BallAnimatorListener ballAnimatorListener = new Ball.BallAnimatorListener() {
        @Override
        public void onUpdate() {
            invalidateSelf();
        }
    };

    public MeituLoadingDrawable() {
        mPaint = new Paint();
        mPaint.setColor(Color.BLACK);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);

    }

    private void starAnimator() {
        start();
    }

    @Override
    public void draw(Canvas canvas) {
        for (Ball ball : mBalls) {
            ball.render(canvas);
        }
        canvas.drawPath(mPath, mPaint);
        // start is guarded by isRunning, so calling it on every frame only begins the animation on
        // the first draw and after a stop.
        starAnimator();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (!isRunning()) {
            mIsRunning = true;
            for (Ball ball : mBalls) {
                ball.startAnimator();
            }
        }
    }

    @Override
    public void stop() {
        if (isRunning()) {
            mIsRunning = false;
            for (Ball ball : mBalls) {
                ball.stopAnimator();
            }
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        float center_x = width / 2.0F;
        float center_y = height / 2.0F;
        int minSize = Math.min(width, height);
        float ballSize = minSize / BALLSIZE_RATE;

        // The old balls go, and the new ones run if the drawable was running.
        boolean running = isRunning();
        // Stopping first cancels the old balls' AnimatorSets before the list that holds them is
        // cleared.
        stop();
        mBalls.clear();
        Ball ball1 = new Ball(ballSize, Color.rgb(245, 70, 80));
        ball1.setBallAnimatorListener(ballAnimatorListener);
        mBalls.add(ball1);
        Ball ball2 = new Ball(ballSize, Color.rgb(130, 70, 220));
        // Start delays of 0, 300 and 600 ms keep the three balls apart along the path.
        ball2.setDelay(300);
        mBalls.add(ball2);
        Ball ball3 = new Ball(ballSize, Color.rgb(240, 75, 165));
        ball3.setDelay(600);
        mBalls.add(ball3);

        // For 90x90 bounds centred on (45, 45), the r1 arcs run from the centre to (63.75, 63.75)
        // and (45, 82.5), the r3 arcs to (13.75, 51.25) and (45, 20), and the r2 arcs to about
        // (65.68, 40.68), ending at about (45, 61.35).
        mPath = new Path();
        float r1 = minSize / R1_RATE;
        float r2 = minSize / R2_RATE;
        float r3 = minSize / R3_RATE;

        // Quarter-circle arcs approximated by cubic Bezier curves (control factor 0.55191505)
        mPath.moveTo(0.0F + center_x, 0.0F + center_y);
        mPath.cubicTo(0.55191505F * r1 + center_x, 0.0F + center_y, center_x + r1, 0.44808495F * r1 + center_y,
                center_x + r1, center_y + r1);
        mPath.cubicTo(center_x + r1, 1.551915F * r1 + center_y, 0.55191505F * r1 + center_x, 2.0F * r1 + center_y,
                0.0F + center_x, 2.0F * r1 + center_y);

        mPath.cubicTo(-r3 * 0.55191505F + center_x, 2.0F * r1 + center_y, center_x - r3,
                2.0F * r1 - r3 + center_y + 0.55191505F * r3, center_x - r3, 2.0F * r1 - r3 + center_y);
        mPath.cubicTo(center_x - r3, -(0.55191505F * r3 - (2.0F * r1 - r3)) + center_y, center_x - 0.55191505F * r3,
                -2.0F * (r3 - r1) + center_y, 0.0F + center_x, -2.0F * (r3 - r1) + center_y);

        mPath.cubicTo(0.55191505F * r2 + center_x, -2.0F * (r3 - r1) + center_y, center_x + r2,
                -(0.55191505F * r2 + 2.0F * r3 - 2.0F * r1 - r2) + center_y, center_x + r2,
                -(2.0F * r3 - 2.0F * r1 - r2) + center_y);

        mPath.cubicTo(center_x + r2, 0.55191505F * r2 + center_y - (2.0F * r3 - 2.0F * r1 - r2),
                0.55191505F * r2 + center_x, center_y + r2 - (2.0F * r3 - 2.0F * r1 - r2), 0.0F + center_x,
                center_y + r2 - (2.0F * r3 - 2.0F * r1 - r2));
        if (running) {
            start();
        }
    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    public static class Ball {

        private int color;

        private float size;

        private Point position;

        private Paint paint;

        private ValueAnimator pathAnimator;

        private ValueAnimator sizeAnimator;

        protected BallAnimatorListener mBallAnimatorListener;

        private AnimatorSet mSet;

        private int mDelay;

        /**
         * With this constructor the color stays 0, which is fully transparent.
         */
        public Ball(int size) {
            this.size = size;
            init();
        }

        public Ball(float size, int color) {
            this.color = color;
            this.size = size;
            init();
        }

        /**
         * initAnimator copies size as the upper bound of the pulse, so a later setSize changes
         * only the current radius and not the pulse range.
         */
        private void init() {
            initPaint();
            initPoint();
            initAnimator();
        }

        private void initPaint() {
            paint = new Paint();
            paint.setColor(color);
            paint.setAntiAlias(true);
        }

        private void initAnimator() {
            mSet = new AnimatorSet();

            pathAnimator = new ValueAnimator();
            pathAnimator.setRepeatMode(ValueAnimator.INFINITE);
            pathAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pathAnimator.setDuration(PATH_ANIM_DU);
            pathAnimator.setFloatValues(0.0F, 1.0F);
            pathAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The fraction from 0 to 1 scales the path length, so 0.5 places the ball at
                    // the path's midpoint; coordinates are truncated to whole pixels. A new
                    // PathMeasure each frame picks up a path rebuilt by setBounds.
                    float value = animation.getAnimatedFraction();
                    float[] aCoordinates = new float[] { 0.0F, 0.0F };
                    PathMeasure pm = new PathMeasure(mPath, false);
                    pm.getPosTan(pm.getLength() * value, aCoordinates, null);
                    setPosition((int) aCoordinates[0], (int) aCoordinates[1]);
                    if (mBallAnimatorListener != null) {
                        mBallAnimatorListener.onUpdate();
                    }
                }
            });

            sizeAnimator = new ValueAnimator();
            sizeAnimator.setFloatValues(0.0F, size);
            sizeAnimator.setDuration(SIZE_ANIM_DU);
            sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The radius runs from 0 to the ball size and back, truncated to whole pixels.
                    float value = (Float) animation.getAnimatedValue();
                    setSize((int) value);
                    if (mBallAnimatorListener != null) {
                        mBallAnimatorListener.onUpdate();
                    }
                }
            });
            sizeAnimator.setRepeatMode(ValueAnimator.REVERSE);
            sizeAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mSet.playTogether(pathAnimator, sizeAnimator);
        }

        public void startAnimator() {
            // The delay is set again on each start, so restarted balls keep their spacing.
            mSet.setStartDelay(mDelay);
            mSet.start();
        }

        public void stopAnimator() {
            mSet.cancel();
        }

        public void setBallAnimatorListener(BallAnimatorListener ballAnimatorListener) {
            this.mBallAnimatorListener = ballAnimatorListener;
        }

        public void setDelay(int delay) {
            this.mDelay = delay;
        }

        private void initPoint() {
            position = new Point();
        }

        public Paint getPaint() {
            return paint;
        }

        public void setPaint(Paint paint) {
            this.paint = paint;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public float getSize() {
            return size;
        }

        public void setSize(float size) {
            this.size = size;
        }

        public Point getPosition() {
            return position;
        }

        public void setPosition(int x, int y) {
            position.set(x, y);
        }

        public void render(Canvas canvas) {
            // A ball is drawn only while its set runs, so it stays hidden during its start delay
            // and after a stop.
            if (mSet.isRunning()) {
                canvas.drawCircle(position.x, position.y, size, paint);
            }
        }

        public static interface BallAnimatorListener {
            void onUpdate();
        }
    }

}
