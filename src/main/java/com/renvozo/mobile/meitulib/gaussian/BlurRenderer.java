/*
 * Blurs a private copy of a caller's bitmap on RenderScript through one shared instance.
 * drawOffscreenBitmap copies the source and sizes the two pixel allocations. setBlurRadius scales
 * the radius and fills a lookup table in script memory. getBlur pushes the pixels, the table and
 * both parameter structs into the script, runs a horizontal then a vertical pass, and copies the
 * result back. Both setup calls must come before getBlur, which reads mBitmap, mAllocationBitmap
 * and mAllocationDv without null checks.
 */
package com.renvozo.mobile.meitulib.gaussian;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.util.Log;

/**
 * Blurs a copy of a bitmap with a RenderScript stack blur kernel.
 */
public class BlurRenderer {

    /**
     * Used only to scale the requested radius in setBlurRadius; the bitmap itself is blurred at
     * its full size.
     */
    private static final float BITMAP_SCALE_FACTOR = 0.25f;
    private static final String TAG = "BlurRenderer";

    private static BlurRenderer sInstance;
    final static Object sInstanceSync = new Object();

    private final Canvas mCanvas = new Canvas();
    private final int[] mLocationInWindow = new int[2];
    private final Matrix mMatrixScale = new Matrix();
    private final Matrix mMatrixScaleInv = new Matrix();
    private Bitmap mBitmap;

    private final RenderScript mRS;
    private final Script.LaunchOptions mLaunchOptions;
    private final ScriptC_StackBlur mScriptStackBlur;
    private final ScriptField_RadiusStruct.Item mRadiusStruct;
    private final ScriptField_SizeStruct.Item mSizeStruct;
    private Allocation mAllocationBitmap;
    private Allocation mAllocationBitmapTmp;
    private Allocation mAllocationDv;


    /**
     * Creates the renderer lazily under sInstanceSync. The first caller's context creates the
     * RenderScript, and later calls return that same instance whatever context they pass.
     */
    public static BlurRenderer getInstance(Context context) {
        synchronized (sInstanceSync) {
            if (sInstance == null) {
                sInstance = new BlurRenderer(context);
            }
        }
        return sInstance;
    }

    private BlurRenderer(Context context) {
        mRS = RenderScript.create(context);
        mScriptStackBlur = new ScriptC_StackBlur(mRS);
        mLaunchOptions = new Script.LaunchOptions();
        mRadiusStruct = new ScriptField_RadiusStruct.Item();
        mSizeStruct = new ScriptField_SizeStruct.Item();
    }

    public void setBlurRadius(final int radius) {

        // init allocation for initializeDv, dependent on radius
        mRadiusStruct.radius = Math.round(radius * BITMAP_SCALE_FACTOR);
        // Clamps the scaled radius to 1..254. For example, 40 becomes round(10.0) = 10, and 0
        // becomes 0 and is then raised to 1.
        mRadiusStruct.radius = Math.max(1, Math.min(254, mRadiusStruct.radius));
        // For radius 10, div is 21 taps and divsum is ((21+1)>>1)^2 = 121. For the maximum radius
        // of 254, divsum is 255^2 = 65025.
        mRadiusStruct.div = mRadiusStruct.radius + mRadiusStruct.radius + 1;
        mRadiusStruct.divsum = (mRadiusStruct.div + 1) >> 1;
        mRadiusStruct.divsum *= mRadiusStruct.divsum;
        // The table's size depends on divsum, so it can't be reused after a radius change; the old
        // one is destroyed to free its memory.
        if (mAllocationDv != null) {
            mAllocationDv.destroy();
        }
        // Holds one unsigned byte per entry and divsum*256 entries, so a radius of 10 gives 30976
        // bytes.
        mAllocationDv =
                Allocation.createSized(mRS, Element.U8(mRS), mRadiusStruct.divsum * 256);
        // divsum must reach the script before the launch below fills every byte of the table.
        mScriptStackBlur.set_initializeDv_divsum(mRadiusStruct.divsum);
        mScriptStackBlur.forEach_initializeDv(mAllocationDv);
    }

    public Bitmap getBlur() {
        long start = System.currentTimeMillis();

        /**
         * Run the horizontal and vertical blur passes
         */
        mAllocationBitmap.copyFrom(mBitmap);
        // Bindings and structs are sent again on every call, so changes made by setBlurRadius or
        // drawOffscreenBitmap between calls take effect.
        mScriptStackBlur.bind_dv(mAllocationDv);
        mScriptStackBlur.set_bitmap(mAllocationBitmap);
        mScriptStackBlur.set_bitmapTmp(mAllocationBitmapTmp);
        mScriptStackBlur.set_sizeStruct(mSizeStruct);
        mScriptStackBlur.set_radiusStruct(mRadiusStruct);

        // An X range of one column with Y over all rows launches blurHorizontal once per row at
        // x=0. The vertical pass below swaps this to run once per column.
        mLaunchOptions.setX(0, 1);
        mLaunchOptions.setY(0, mBitmap.getHeight());
        mScriptStackBlur.forEach_blurHorizontal(mAllocationBitmap, mLaunchOptions);
        mLaunchOptions.setX(0, mBitmap.getWidth());
        mLaunchOptions.setY(0, 1);
        mScriptStackBlur.forEach_blurVertical(mAllocationBitmap, mLaunchOptions);
        // The result goes back into mBitmap, so a further call blurs the already blurred image
        // again. The returned bitmap is the renderer's own and is replaced on the next
        // drawOffscreenBitmap.
        mAllocationBitmap.copyTo(mBitmap);

        long end = System.currentTimeMillis();
        long duration = end - start;
        Log.i(TAG, " duration = " + duration);

        return mBitmap;
    }

    public void drawOffscreenBitmap(final Bitmap bitmap) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        width = Math.max(width, 1);
        height = Math.max(height, 1);
        mBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        // For a whole immutable bitmap createBitmap returns the bitmap itself: the blur must not
        // write into the caller's image.
        if (mBitmap == bitmap) {
            mBitmap = bitmap.copy(bitmap.getConfig(), true);
        }
        // Both allocations are always created together, so checking one is enough before
        // destroying the pair.
        if (mAllocationBitmap != null) {
            mAllocationBitmap.destroy();
            mAllocationBitmapTmp.destroy();
        }
        mAllocationBitmap = Allocation.createFromBitmap(mRS, mBitmap);
        // A second buffer of the same type and size as the main allocation, given to the script as
        // bitmapTmp.
        mAllocationBitmapTmp = Allocation.createFromBitmap(mRS, mBitmap);
        // Sent to the script as sizeStruct on each getBlur.
        mSizeStruct.width = width;
        mSizeStruct.height = height;
    }

}
