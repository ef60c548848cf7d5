/*
 * Shrinks bitmaps and blurs them through a static BlurRenderer. The public getBlurImage overloads
 * fill in what the caller leaves out (radius 70, and a scale factor picked from the source size),
 * and they all end in the four-argument form. That form shrinks the bitmap with createScaledBitmap
 * and then hands it to beginBlur. beginBlur is synchronized because it loads, configures and reads
 * the one shared renderer in three separate calls. getBlurImageByPart crops first and then takes
 * the default path.
 */
package com.renvozo.mobile.meitulib.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.renvozo.mobile.meitulib.gaussian.BlurRenderer;

public class GaussianUtils {
	
	private static final String TAG = "GaussianUtils";
	
	/**
	 * beginBlur fetches the renderer again before each use, so blurring does not depend on
	 * initRenderer having run.
	 */
	private static BlurRenderer mBlurRenderer = null;
	
	/**
	 * At 0.2, a 720x1280 source shrinks to 144x256 before blurring.
	 */
	private static final float DEFALUT_SCALE_FACTOR_720P = 0.2f;
	
	/**
	 * At 1/8, a 1080x1920 source shrinks to 135x240.
	 */
	private static final float DEFALUT_SCALE_FACTOR_1080P = 1.0f/8.0f;
	
	private static final int DEFALUT_RADIUS = 70;
	
	public static void initRenderer(Context context) {
		mBlurRenderer = BlurRenderer.getInstance(context);
	}
	
	public static Bitmap getBlurImage(Context context, Bitmap pBitmap) {
		if (context == null || null == pBitmap) {
			return null;
		}
		return getBlurImage(context, pBitmap, DEFALUT_RADIUS);
	}
	
	public static Bitmap getBlurImage(Context context, Bitmap pBitmap, int pRadius) {
		Bitmap returnBitmap = null;
		if (context != null && null != pBitmap) {
			int width = pBitmap.getWidth();
			int height = pBitmap.getHeight();
			// Both sides must exceed the limits, so a landscape 1920x1080 image fails the height
			// test and gets 0.2, giving 384x216.
			if (width > 720 && height > 1280) {
				returnBitmap = getBlurImage(context, pBitmap, pRadius, DEFALUT_SCALE_FACTOR_1080P);
			} else {
				returnBitmap = getBlurImage(context, pBitmap, pRadius, DEFALUT_SCALE_FACTOR_720P);
			}
		}
		return returnBitmap;
	}
	
	public static Bitmap getBlurImage(Context context, Bitmap pBitmap, float pScaleFactor) {
		if (context == null || null == pBitmap) {
			return null;
		}
		return getBlurImage(context, pBitmap, DEFALUT_RADIUS, pScaleFactor);
	}
	
	public static Bitmap getBlurImage(Context context, Bitmap pBitmap, int pRadius, float pScaleFactor) {
		Bitmap returnBitmap = null;
		if (context != null && null != pBitmap) {
			// The int casts below truncate, so a scale that leaves a side under one pixel gives a
			// width or height of 0, which createScaledBitmap rejects with an
			// IllegalArgumentException.
			float width  = pBitmap.getWidth() * pScaleFactor;
			float height = pBitmap.getHeight() * pScaleFactor;
			// Passing false turns off filtering, so the shrink uses nearest-neighbour sampling;
			// the blur that follows smooths the result.
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(pBitmap, (int)width, (int)height, false);
			returnBitmap = beginBlur(context, scaledBitmap, pRadius);
		}
		return returnBitmap;
	}
	
	public static Bitmap getBlurImageByPart(Context context, int x, int y, int width, int height, Bitmap pBitmap) {
		Bitmap returnBitmap = null;
		if (context != null && null != pBitmap) {
			// createBitmap throws IllegalArgumentException if the rectangle reaches past the
			// source bounds. The crop then gets the default radius and a scale chosen from the
			// crop's own size.
			Bitmap newBitmap = Bitmap.createBitmap(pBitmap, x, y, width, height);
			returnBitmap = getBlurImage(context, newBitmap);
		}
		return returnBitmap;
	}
	
	//begin blur bitmap
	private static synchronized Bitmap beginBlur(Context context, Bitmap pBitmap, int pRadius) {
		Bitmap returnBitmap = null;
		if (context != null && null != pBitmap) {
			// The class lock stops another caller from loading a different bitmap or radius into
			// the static renderer between these three calls.
			mBlurRenderer = BlurRenderer.getInstance(context);
			mBlurRenderer.drawOffscreenBitmap(pBitmap);
			mBlurRenderer.setBlurRadius(pRadius);
			returnBitmap = mBlurRenderer.getBlur();
		}
		return returnBitmap;
	}
	
	public static Bitmap getBlurCurrentScreen(Context context) {
		Bitmap screenShot = null;
		final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		final float scaleWidth = displayMetrics.widthPixels;
		final float scaleHeight = displayMetrics.heightPixels;
		WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = mWindowManager.getDefaultDisplay();
		float degrees = getDegrees(mDisplay.getRotation());
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (screenShot == null) {
				Log.e(TAG, "Fail to SreenShot so screenShot = null");
				return null;
			} else {
				// Each side is an eighth of the display metrics, so a 1080x1920 screen gives a
				// 135x240 bitmap.
				final Bitmap bitmap = Bitmap.createBitmap((int) (scaleWidth / 8), (int) (scaleHeight / 8),
						Bitmap.Config.ARGB_8888);
				final Canvas canvas = new Canvas(bitmap);
				canvas.translate(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
				canvas.rotate(degrees);
				canvas.translate(-scaleHeight / 16, -scaleWidth / 16);
				canvas.drawBitmap(screenShot, 0, 0, null);
				canvas.setBitmap(null);
				screenShot = bitmap;
			}
		} else {
			if (screenShot == null) {
				Log.e(TAG, "Fail to SreenShot so screenShot = null");
				return null;
			} else {
				final Bitmap bitmap = Bitmap.createBitmap((int) (scaleWidth / 8), (int) (scaleHeight / 8),
						Bitmap.Config.ARGB_8888);
				final Canvas canvas = new Canvas(bitmap);
				canvas.rotate(degrees);
				canvas.drawBitmap(screenShot, 0, 0, null);
				canvas.setBitmap(null);
				screenShot = bitmap;
			}
		}
		return beginBlur(context, screenShot, 70);
	}
	
	/**
	 * Returns the angle that completes a full turn with the display rotation: 90 gives 270, 270
	 * gives 90, 180 stays 180, and any other code gives 0.
	 */
	private static float getDegrees(int screenCode) {
		float result = 0;
		switch (screenCode) {
		case Surface.ROTATION_90:
			result = 270;
			break;
		case Surface.ROTATION_180:
			result = 180;
			break;
		case Surface.ROTATION_270:
			result = 90;
			break;
		default:
			result = 0;
			break;
		}
		return result;
	}
}
