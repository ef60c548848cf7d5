/*
 * Extends ListView with two overlays drawn over its rows: a section header pinned at the top,
 * which is pushed up and faded as its section scrolls away, and an alphabet index bar on the right
 * edge that jumps the list to a section when touched. The list registers itself as its own scroll
 * listener. Each scroll refreshes the header state through a PinnedHeaderListener and then goes on
 * to the caller's listener. During dispatchDraw the list clips the rows away from the header area,
 * draws the rows, then draws the header, the bar and the bar's letter notice. The bar is a View
 * that the list lays out, draws and feeds touches to by hand, and it stays hidden until a
 * SectionIndexer is set.
 */
package com.renvozo.mobile.meitulib.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.renvozo.mobile.meitulib.R;
import com.renvozo.mobile.meitulib.utils.HanziToPinyin;

import java.util.ArrayList;
import java.util.List;

public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Passed to performHapticFeedback whenever the bar's touched letter differs from the one seen
     * on the previous dispatched event.
     */
    private static final int MT_CONTACTS_INDEX_SCROLL = 30033;

    /**
     * Default right padding of the index bar in dp; setupMeiTu scales it by density, so at density
     * 3 it becomes 30 px.
     */
    public static final int SIDE_BAR_PADDING_RIGHT = 10;

    /**
     * Full width measures the header at the list's content width; left side lets the header pick
     * its own width and clips only the area under it. The right-side value is accepted but is
     * always stored as left side.
     */
    public static final int PINNED_MODE_ALL_WIDTH = 1;
    public static final int PINNED_MODE_LAYOUT_LEFT_SIDE = 2;
    public static final int PINNED_MODE_LAYOUT_RIGHT_SIDE = 3;

    /**
     * Only these two values are accepted by setNoticeShape; any other value is ignored there.
     */
    public static final int NOTICE_SHAPE_CORNER_RECTANGLE = 1;
    public static final int NOTICE_SHAPE_CIRCLE = 2;

    /**
     * refreshHeader resets mAlpha to this value on every refresh, before any fading is applied.
     */
    public static final int PINNED_HEADER_MAX_ALPHA = 0xff;
    /**
     * Default notice corner radius in dp, scaled by density in setupMeiTu, where it replaces the
     * bar's own default.
     */
    public static final int CORNER_DEGREE_DEFAULT = 4;

    private Context mContext;

    private DisplayMetrics mDisplayMetrics;

    /**
     * OnScrollListener
     */
    private AbsListView.OnScrollListener mOnScrollListener;

    /**
     * Reused each frame by prepareDrawHeader so dispatchDraw does not allocate.
     */
    private Rect mClipRect;
    private Rect mClipRect2;
    /**
     * Rebuilt each frame for the left-side clip outline.
     */
    private Path mPath = new Path();
    /**
     * Bounds of the alpha layer used while the header fades.
     */
    private RectF mFaddingBound;

    // for pinned header
    private PinnedHeaderListener mPinnedHeaderListener;
    /**
     * Holds the header view and its per-frame position, visibility and alpha. Every constructor
     * creates it through setupMeiTu and nothing clears it, so it is non-null.
     */
    private PinnedHeader mPinnedHeader;
    private boolean mPinnedHeaderVisible;
    private boolean mFaddingPinnedHeader;
    /**
     * Content width from the last onLayout (width minus horizontal padding), used as the exact
     * header width in full-width mode.
     */
    private int mHeaderWidth;
    /**
     * Holds only full width or left side, because both setupMeiTu and setPinnedHeaderMode remap
     * right side.
     */
    private int mPinnedMode;

    // for MeiTu sidebar
    private MeiTuSideBar mMeiTuSideBar;
    private boolean mSideBarVisible;
    /**
     * Letter seen on the previous touch dispatch; it is compared with the bar's current letter to
     * decide on haptic feedback.
     */
    private String mSideBarCurrent;

    /**
     * Lists of accepted values checked by setNoticeShape and setPinnedHeaderMode.
     */
    private static final ArrayList<Integer> sShapes = new ArrayList<Integer>();
    private static final ArrayList<Integer> sPinnedModes = new ArrayList<Integer>();
    static {
        sShapes.add(NOTICE_SHAPE_CORNER_RECTANGLE);
        sShapes.add(NOTICE_SHAPE_CIRCLE);

        sPinnedModes.add(PINNED_MODE_ALL_WIDTH);
        sPinnedModes.add(PINNED_MODE_LAYOUT_LEFT_SIDE);
        sPinnedModes.add(PINNED_MODE_LAYOUT_RIGHT_SIDE);
    }

    private static final String TAG = PinnedHeaderListView.class.getSimpleName();

    /**
     * Interface definition for callbacks that supply and configure the pinned header view.
     */
    public static interface PinnedHeaderListener {
        /**
         * Returns true if the specified position is the last
         * within its section.
         */
        public boolean isLastInSection(int position);

        /**
         * Called from refreshHeader on every scroll with the cached header view and the first
         * visible position, already reduced by the list header view count, so the listener can
         * fill in the header content.
         */
        public void configurePinnedHeaders(PinnedHeaderListView listview, View header, int position);

        /**
         * Called from onScroll only while no header view is cached: first on the first scroll, and
         * again after invalidPinnedHeader clears it.
         */
        public View getPinnedHeaderView(PinnedHeaderListView listview);
    }

    public PinnedHeaderListView(Context context) {
        super(context);
        setupMeiTu(context, null, 0);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupMeiTu(context, attrs, 0);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupMeiTu(context, attrs, defStyle);
    }

    /**
     * Runs on every scroll because the list is its own scroll listener. It fetches a header view
     * if none is cached, recomputes header position and alpha, then forwards the event to the
     * caller's listener.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mPinnedHeaderVisible && mPinnedHeaderListener != null) {
            if (mPinnedHeader.mHeader == null) {
                mPinnedHeader.mHeader = mPinnedHeaderListener.getPinnedHeaderView(this);
            }
            refreshHeader();
        }

        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Stores the caller's listener instead of registering it, and re-registers this list so header
     * updates keep running. Only one caller listener is kept; a later call replaces it.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mOnScrollListener = l;
        super.setOnScrollListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int oldHeaderWitdh = mHeaderWidth;
        mHeaderWidth = r - l - getPaddingLeft() - getPaddingRight();
        // The header is measured only when it has a layout request, so a width change must request
        // one for ensurePinnedHeaderLayout to re-measure at the new width.
        if (oldHeaderWitdh != mHeaderWidth && mPinnedHeader.mHeader != null) {
            mPinnedHeader.mHeader.requestLayout();
        }

        // MeiTu sidebar layout
        if (changed) {
            // The bar is positioned only when the list's bounds change. getLayoutRegion returns
            // the bar's own bound rectangle, which layout then sets again with the same edges, in
            // list coordinates.
            Rect layoutRect = mMeiTuSideBar.getLayoutRegion(l, t, r, b);
            mMeiTuSideBar.layout(layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom);
        }

        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean flag = false;
        if (isDrawSideBar()) {
            final String sideBarCurrent = mMeiTuSideBar.mCurrentTouchLetter;
            if (!TextUtils.equals(sideBarCurrent, mSideBarCurrent)) {
                mSideBarCurrent = sideBarCurrent;
                performHapticFeedback(MT_CONTACTS_INDEX_SCROLL);
            }
            if (mMeiTuSideBar.onTouchEvent(ev)) {
                flag = true;
            } else {
                flag = super.dispatchTouchEvent(ev);
            }
        } else {
            flag = super.dispatchTouchEvent(ev);
        }
        return flag;
    }

    /**
     * Called by all three constructors after super, so fields are ready before any scroll, layout
     * or draw. Dp defaults are scaled by density first, and XML attributes override them when
     * present.
     */
    protected void setupMeiTu(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();

        mClipRect = new Rect();
        mClipRect2 = new Rect();
        mFaddingBound = new RectF();

        // Pinned Header
        mPinnedHeader = new PinnedHeader();

        // MeiTu pinned side bar
        mMeiTuSideBar = new MeiTuSideBar(mContext);
        mMeiTuSideBar.setListView(this);
        mMeiTuSideBar.mCornerDegree = (int) (CORNER_DEGREE_DEFAULT * mDisplayMetrics.density);
        mMeiTuSideBar.mSideBarPaddingRight = (int) (SIDE_BAR_PADDING_RIGHT * mDisplayMetrics.density);
        // if someone want to setOnScrollerListener to PinnedHeaderListView, we need to override it
        super.setOnScrollListener(this);

        // With 0 passed for both default style arguments, only attributes given directly in attrs,
        // or the defaults below, take effect.
        TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.PinnedHeaderListView, 0, 0);
        try {
            // Both overlays and the header fading are on unless the layout turns them off.
            mSideBarVisible = array.getBoolean(R.styleable.PinnedHeaderListView_pinned_list_view_side_bar_visible, true);
            mPinnedHeaderVisible = array.getBoolean(R.styleable.PinnedHeaderListView_pinned_list_view_pinned_header_visible, true);

            mFaddingPinnedHeader = array.getBoolean(R.styleable.PinnedHeaderListView_pinned_list_view_pinned_header_fadding, true);
            mPinnedMode = array.getInteger(R.styleable.PinnedHeaderListView_pinned_list_view_pinned_mode, PINNED_MODE_ALL_WIDTH);
            // Right-side mode is stored as left-side mode.
            if (mPinnedMode == PinnedHeaderListView.PINNED_MODE_LAYOUT_RIGHT_SIDE) {
                mPinnedMode = PinnedHeaderListView.PINNED_MODE_LAYOUT_LEFT_SIDE;
            }

            mMeiTuSideBar.mCornerDegree = array.getDimensionPixelSize(R.styleable.PinnedHeaderListView_pinned_list_view_notice_corner, mMeiTuSideBar.mCornerDegree);
            mMeiTuSideBar.mNoticeShape = array.getInteger(R.styleable.PinnedHeaderListView_pinned_list_view_notice_shape, NOTICE_SHAPE_CORNER_RECTANGLE);
            mMeiTuSideBar.mSideBarPaddingRight = array.getDimensionPixelSize(R.styleable.PinnedHeaderListView_pinned_list_view_side_bar_padding_right, mMeiTuSideBar.mSideBarPaddingRight);
            mMeiTuSideBar.mShowStarred = array.getBoolean(R.styleable.PinnedHeaderListView_pinned_list_view_side_bar_starred_visible, true);
            // Picks the 28-entry letter array with the extra leading entry, or the 27-entry one
            // without it.
            mMeiTuSideBar.setShowSttarred(mMeiTuSideBar.mShowStarred);
        } finally {
            // Recycling in finally returns the TypedArray even when reading an attribute throws.
            array.recycle();
        }
    }

    public void setPinnedHeaderListener(PinnedHeaderListener pinnedAdapter) {
        mPinnedHeaderListener = pinnedAdapter;
    }

    public void setSectionIndexer(SectionIndexer indexer) {
        // The bar is drawn and takes touches only once an indexer is set; setting null hides it
        // again.
        mMeiTuSideBar.setSectionIndexer(indexer);
    }

    /**
     * Set whether the MeiTuSideBar is visible
     * @param sideBarVisible True if the side bar should be drawn.
     */
    public void setSideBarVisible(boolean sideBarVisible) {
        // Like most setters here, it invalidates only on an actual change.
        if (mSideBarVisible != sideBarVisible) {
            mSideBarVisible = sideBarVisible;
            invalidate();
        }
    }

    /**
     * Set whether the pinned header is visible
     * @param pinnedHeaderVisible True if header should be drawn
     */
    public void setPinnedHeaderVisible(boolean pinnedHeaderVisible) {
        if (mPinnedHeaderVisible != pinnedHeaderVisible) {
            mPinnedHeaderVisible = pinnedHeaderVisible;
            invalidate();
        }
    }

    public void setFaddingPinnerHeader(boolean faddingPinnerHeader) {
        if (mFaddingPinnedHeader != faddingPinnerHeader) {
            mFaddingPinnedHeader = faddingPinnerHeader;
            invalidate();
        }
    }

    /**
     * Values other than the two notice shapes are ignored and the current shape is kept.
     */
    public void setNoticeShape(int shape) {
        if (sShapes.contains(shape) && mMeiTuSideBar.mNoticeShape != shape) {
            mMeiTuSideBar.mNoticeShape = shape;
            invalidate();
        }
    }

    /**
     * Takes a radius in pixels with no density scaling, unlike the default.
     */
    public void setNoticeCorner(int corner) {
        if (mMeiTuSideBar.mCornerDegree != corner) {
            mMeiTuSideBar.mCornerDegree = corner;
            invalidate();
        }
    }

    /**
     * Pixels. The bar width changes only when getLayoutRegion next runs on a changed layout.
     */
    public void setSideBarPaddingRight(int sideBarPaddingRight) {
        if (mMeiTuSideBar.mSideBarPaddingRight != sideBarPaddingRight) {
            mMeiTuSideBar.mSideBarPaddingRight = sideBarPaddingRight;
            invalidate();
        }
    }

    public void setStarredVisible(boolean starredVisible) {
        // Swaps the letter array. The bar's width is measured from the first letter in
        // getLayoutRegion, so a width change waits for the next changed layout.
        if (mMeiTuSideBar.mShowStarred != starredVisible) {
            mMeiTuSideBar.setShowSttarred(starredVisible);
            invalidate();
        }
    }

    public void setPinnedHeaderMode(int pinnedMode) {
        // Unknown modes are ignored. Requesting right side while left side is set still passes the
        // check, stores left side and invalidates.
        if (sPinnedModes.contains(pinnedMode) && mPinnedMode != pinnedMode) {
            mPinnedMode = pinnedMode;
            if (mPinnedMode == PinnedHeaderListView.PINNED_MODE_LAYOUT_RIGHT_SIDE) {
                mPinnedMode = PinnedHeaderListView.PINNED_MODE_LAYOUT_LEFT_SIDE;
            }
            invalidate();
        }
    }

    public void setSideBarTextColor(int sideBarTextColor) {
        mMeiTuSideBar.setSideBarTextColor(sideBarTextColor);
        invalidate();
    }

    /**
     * You may want to invoke this function if header view changed
     */
    public void invalidPinnedHeader() {
        // isDrawHeader needs a cached view, so the header is not drawn until the next onScroll
        // fetches a fresh view from the listener.
        mPinnedHeader.mHeader = null;
    }

    /**
     * Recomputes mVisible, mY, mAlpha and mLast from the first visible row. mVisible is cleared
     * first, so the header stays hidden when there are no children, no listener, or a list header
     * view is still at the top.
     */
    private void refreshHeader() {
        // Turns the list position into an adapter-relative one; for example, with 2 header views
        // and first visible position 5, the listener sees 3.
        final int firstVisibleItem = getFirstVisiblePosition() - getHeaderViewsCount();

        View firstChild = getChildAt(0);

        mPinnedHeader.mVisible = false;

        if (firstChild != null && mPinnedHeaderListener != null) {
            if (firstVisibleItem >= 0 && getFirstVisiblePosition() >= getHeaderViewsCount()) {
                // We only configure headers in the pinned state, i.e. while they
                // are sticking to the top and are at their natural positions in
                // the list.

                // Update header content
                mPinnedHeaderListener.configurePinnedHeaders(this, mPinnedHeader.mHeader, firstVisibleItem);
                // Must come after configurePinnedHeaders, since new content may request layout and
                // change the mHeight used below.
                ensurePinnedHeaderLayout();

                mPinnedHeader.mY = 0;
                mPinnedHeader.mVisible = true;
                mPinnedHeader.mAlpha = PINNED_HEADER_MAX_ALPHA;
                mPinnedHeader.mLast = mPinnedHeaderListener.isLastInSection(firstVisibleItem);
                // Norml state. We also handle faddingEdge feature
                if (mPinnedHeader.mLast) {
                    // The divider is counted so the push starts only once the row plus its divider
                    // no longer fills the header height. With header height 60, row bottom 40 and
                    // divider 2, bottom is 42, so mY becomes -18 and the header slides up 18 px.
                    final int bottom = firstChild.getBottom() + getDividerHeight();
                    if (bottom < mPinnedHeader.mHeight) {
                        mPinnedHeader.mY = bottom - mPinnedHeader.mHeight;
                    }

                    // Handle fadding edge
                    if (mFaddingPinnedHeader) {
                        // available reduces to bottom, so alpha follows how much of the row
                        // remains. With bottom 42 and height 60, alpha = 42 * 255 / 60 = 178 after
                        // integer division.
                        final int available = mPinnedHeader.mHeight + bottom - mPinnedHeader.mHeight;
                        mPinnedHeader.mAlpha = available * PINNED_HEADER_MAX_ALPHA / mPinnedHeader.mHeight;
                    }
                }
            }
        }
    }

    /**
     * Measures and lays out the header only when it has a pending layout request, so scrolls with
     * unchanged content skip this work. The header is laid out at the origin, and drawHeader
     * places it by translating the canvas.
     */
    private void ensurePinnedHeaderLayout() {
        if (mPinnedHeader.mHeader != null && mPinnedHeader.mHeader.isLayoutRequested()) {
            int widthSpec = 0;
            if (mPinnedMode == PINNED_MODE_ALL_WIDTH) {
                widthSpec = MeasureSpec.makeMeasureSpec(mHeaderWidth, MeasureSpec.EXACTLY);
            } else if (mPinnedMode == PINNED_MODE_LAYOUT_LEFT_SIDE) {
                widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            int heightSpec;

            ViewGroup.LayoutParams lp = mPinnedHeader.mHeader.getLayoutParams();
            // A positive layout height is enforced exactly. Negative values such as match_parent
            // or wrap_content, or missing params, let the header measure its own height.
            if (lp != null && lp.height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }

            mPinnedHeader.mHeader.measure(widthSpec, heightSpec);
            int height = mPinnedHeader.mHeader.getMeasuredHeight();
            mPinnedHeader.mHeader.layout(0, 0, mPinnedHeader.mHeader.getMeasuredWidth(), height);
            // Read back after layout; it equals the measured height and drives clipping, push-up
            // and fading.
            mPinnedHeader.mHeight = mPinnedHeader.mHeader.getHeight();
        }
     }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The clip is set before the rows draw so they do not show through the header, then
        // removed before the header draws; the bar and notice draw last, above everything. The
        // save here pairs with the restore in drawHeader, which relies on isDrawHeader giving the
        // same answer both times.
        if (isDrawHeader()) {
            prepareDrawHeader(canvas);
        }

        super.dispatchDraw(canvas);

        if (isDrawHeader()) {
            drawHeader(canvas);
        }

        if (isDrawSideBar()) {
            drawSideBar(canvas);
        }
    }

    private boolean isDrawHeader() {
        // Besides the visibility flag, needs a cached header view and a visible state from the
        // last refresh.
        return mPinnedHeaderVisible && (mPinnedHeader.mHeader != null && mPinnedHeader.mVisible);
    }

    private boolean isDrawSideBar() {
        // The bar also needs a section indexer and VISIBLE visibility.
        return mSideBarVisible && (mMeiTuSideBar != null && mMeiTuSideBar.isDrawSideBar());
    }

    private void prepareDrawHeader(Canvas canvas) {
        if (mPinnedMode == PINNED_MODE_ALL_WIDTH) {
            canvas.save();
            // Rows are clipped to below the header's bottom edge, which rises with mY; with mY -18
            // and height 60, rows draw only at y >= 42.
            final int top = mPinnedHeader.mY + mPinnedHeader.mHeight;
            mClipRect.set(0, top, getWidth(), getHeight());
            canvas.clipRect(mClipRect);
        } else if (mPinnedMode == PINNED_MODE_LAYOUT_LEFT_SIDE) {
            canvas.save();
            final int top = mPinnedHeader.mY + mPinnedHeader.mHeight;
            final int left = mPinnedHeader.mHeader.getWidth();
            // The L-shaped path covers the whole view except a rectangle at the top-left that is
            // as wide as the header and as tall as its visible part, so rows stay visible to the
            // right of a narrower header.
            mPath.reset();
            mPath.moveTo(left, 0);
            mPath.lineTo(getWidth(), 0);
            mPath.lineTo(getWidth(), getHeight());
            mPath.lineTo(0, getHeight());
            mPath.lineTo(0, top);
            mPath.lineTo(left, top);
            mPath.lineTo(left, 0);
            canvas.clipPath(mPath);
        }
    }

    private void drawHeader(Canvas canvas) {
        // draw header after the items is drawed, using method 'restore' to delete clipRect.
        if (mPinnedMode == PINNED_MODE_ALL_WIDTH) {
            // These restores undo the clip save made in prepareDrawHeader.
            canvas.restore();
        } else if (mPinnedMode == PINNED_MODE_LAYOUT_LEFT_SIDE) {
            canvas.restore();
        }
        final int saveCount = canvas.save();
        // Shifts by the left padding and by mY, which is 0 or negative while the header is pushed
        // up.
        canvas.translate(getPaddingLeft(), mPinnedHeader.mY);
        if (mFaddingPinnedHeader && mPinnedHeader.mLast) {
            // The header was laid out at the origin, so its own edges are the layer bounds in the
            // translated canvas.
            mFaddingBound.set(mPinnedHeader.mHeader.getLeft(), mPinnedHeader.mHeader.getTop(), mPinnedHeader.mHeader.getRight(), mPinnedHeader.mHeader.getBottom());
            canvas.saveLayerAlpha(mFaddingBound, mPinnedHeader.mAlpha, Canvas.ALL_SAVE_FLAG);
        }
        mPinnedHeader.mHeader.draw(canvas);
        // Unwinds both the translation and the alpha layer, if one was pushed.
        canvas.restoreToCount(saveCount);
    }

    private void drawSideBar(Canvas canvas) {
        // MeiTu sidebar draw
        final int saveCount = canvas.save();
        // The bar draws from its own origin, so the canvas is moved to the right edge and the
        // bar's top before drawing.
        canvas.translate(canvas.getWidth() - mMeiTuSideBar.getWidth(), mMeiTuSideBar.getTop());
        mMeiTuSideBar.draw(canvas);
        canvas.restoreToCount(saveCount);
        // Drawn after the restore, so the notice is placed against the whole list canvas rather
        // than the bar.
        mMeiTuSideBar.drawNotice(canvas);
    }

    /**
     * Index bar. mBound holds its rectangle in list coordinates and is used both for hit-testing
     * touches and for sizing letter slots when drawing.
     */
    public static class MeiTuSideBar extends View {
        /**
         * Milliseconds between the end of a touch and hiding the notice.
         */
        private final static int DELAY_TIME_DEFAULT = 500;

        private final static int LETTER_TEXT_COLOR_DEFAULT = 0xff656565;
        private final static int NOTICE_BG_COLOR_DEFAULT = 0xffa7a9ac;

        /**
         * Default notice radius in dp; the list's setupMeiTu replaces it with its own default.
         */
        private final static float NOTICE_BG_RADIO_DEFAULT = 4.5f;
        private final static int LETTER_SIZE_DEFAULT = 13;
        /**
         * Sizes in dp, scaled by density in setupMeiTu.
         */
        private final static int NOTICE_TEXT_SIZE_DEFAULT = 50;
        private final static int NOTICE_STROKE_WIDTH_DEFAULT = 3;
        private final static int NOTICE_FRAME_WIDTH_DEFAULT = 70;

        /**
         * Set by setListView; used for invalidation, the header view count and scrolling, so it
         * must be set before any touch.
         */
        ListView mList = null;

        private Paint mLetterTextPaint = null;
        private Paint mNoticeBGPaint = null;
        private Paint mNoticeTextPaint = null;

        /**
         * Supplies section names and positions; while null, isDrawSideBar is false.
         */
        private SectionIndexer mSectionIndexter = null;
        private String[] mLetters = null;

        /**
         * Has one extra leading entry before the 27 shared ones.
         */
        public static final String sBases1[] = {"\u2605","A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z","#" };

        public static final String sBases2[] = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z","#" };

        private Context mContext;
        private Rect mBound = new Rect();
        private float mDrawWidth;
        private float mDrawHeight;
        /**
         * Square notice box at the origin; drawNotice translates it to the canvas center.
         */
        private RectF mNoticeRectF = new RectF();

        private float mScreenDensity;
        private int mLetterSize;
        private int mNoticeStrokeWidth;
        private int mCornerDegree;

        private int mNotioceSize;
        private int mSideBarPaddingRight;

        private int mPaintTextColor = LETTER_TEXT_COLOR_DEFAULT;
        private int mPaintBGColor = NOTICE_BG_COLOR_DEFAULT;

        boolean mDrawNotice;
        /**
         * Set when a delayed hide is posted. A new down clears it, so the already posted hide does
         * nothing.
         */
        boolean mPendingCancelDrawNotice;
        /**
         * Last letter under the finger; it persists after the gesture and is shown in the notice
         * until the notice hides.
         */
        private String mCurrentTouchLetter;

        private int mNoticeShape;
        private boolean mShowStarred;
        private Handler mHandler;
        private Runnable mCancelNoticeView = new Runnable() {

            @Override
            public void run() {
                // Skips the hide when a new down cleared the flag after this was posted, so an
                // older post cannot hide the notice of a new gesture.
                if (mPendingCancelDrawNotice) {
                    mList.postInvalidate();
                    mDrawNotice = false;
                    mPendingCancelDrawNotice = false;
                }
            }
        };

        public MeiTuSideBar(Context context) {
            super(context);
            setupMeiTu(context, null, 0);
        }

        public MeiTuSideBar(Context context, AttributeSet attrs) {
            super(context, attrs);
            setupMeiTu(context, attrs, 0);
        }

        public MeiTuSideBar(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            setupMeiTu(context, attrs, defStyle);
        }

        private void setupMeiTu(Context context, AttributeSet attrs, int defStyle) {
            mContext = context;

            // Bound to the main looper so the delayed hide runs on the UI thread.
            mHandler = new Handler(mContext.getMainLooper());

            mLetters = sBases1;

            Resources resource = mContext.getResources();

            mScreenDensity = resource.getDisplayMetrics().density;

            // At density 3 the notice square is 210 px on each side.
            final float noticeWidth = NOTICE_FRAME_WIDTH_DEFAULT * mScreenDensity;

            mNoticeRectF.set(0, 0, noticeWidth, noticeWidth);

            mCornerDegree = (int) (NOTICE_BG_RADIO_DEFAULT * mScreenDensity);

            mLetterSize = (int) (LETTER_SIZE_DEFAULT * mScreenDensity);

            mNotioceSize = (int) (NOTICE_TEXT_SIZE_DEFAULT * mScreenDensity);
            mNoticeStrokeWidth = (int) (NOTICE_STROKE_WIDTH_DEFAULT * mScreenDensity);

            mLetterTextPaint = new Paint();
            mLetterTextPaint.setColor(mPaintTextColor);
            mLetterTextPaint.setTextSize(mLetterSize);
            mLetterTextPaint.setStyle(Paint.Style.FILL);
            mLetterTextPaint.setTextAlign(Paint.Align.CENTER);

            mNoticeBGPaint = new Paint();
            mNoticeBGPaint.setColor(mPaintBGColor);

            mNoticeTextPaint = new Paint();
            mNoticeTextPaint.setTextSize(mNotioceSize);
            mNoticeTextPaint.setColor(0xffffffff);
            mNoticeTextPaint.setStyle(Paint.Style.FILL);
            mNoticeTextPaint.setStrokeWidth(mNoticeStrokeWidth);
            mNoticeTextPaint.setTextAlign(Paint.Align.CENTER);

            mDrawNotice = false;
            mPendingCancelDrawNotice = false;
        }

        public void setSideBarTextColor(int sideBarTextColor) {
            mPaintTextColor = sideBarTextColor;
            mLetterTextPaint.setColor(mPaintTextColor);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Handles only a down, or any event of a gesture that started inside the bar
            // (mHasDone). Otherwise View's default handling decides, and a false result lets the
            // list pass the event to its rows.
            if (event.getAction() == MotionEvent.ACTION_DOWN || mHasDone) {
                // Lifting or cancelling ends the gesture, inside the bar or outside it.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mHasDone = false;
                }
                if (mBound.contains((int) event.getX(), (int) event.getY())) {
                    // A down inside the bar marks the gesture as the bar's; a down outside leaves
                    // it unset, so the later moves go to the list.
                    if (event.getAction() == MotionEvent.ACTION_DOWN && !mHasDone) {
                        mHasDone = true;
                    }

                    // get touch letter
                    final int y = (int) event.getY();
                    // Each letter gets an equal integer slot, counted from the bar's top. For an
                    // 840 px bar with 28 letters the slot is 30 px, so 95 px below mBound.top gives
                    // index 3. The index is clamped into range.
                    int idx = (y - mBound.top) / (mBound.height() / mLetters.length);
                    if (idx >= mLetters.length) {
                        idx = mLetters.length - 1;
                    } else if (idx < 0) {
                        idx = 0;
                    }
                    mCurrentTouchLetter = mLetters[idx];
                    mList.invalidate();
                    // Down and move highlight the bar and jump the list. Up and cancel inside the
                    // bar clear the highlight and schedule the notice to hide.
                    if ((event.getAction() == MotionEvent.ACTION_DOWN) || event.getAction() == MotionEvent.ACTION_MOVE) {
                        setBackgroundColor(0x1f000000);

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // A down while the notice still shows cancels its pending hide
                            // instead.
                            if (!mDrawNotice) {
                                mDrawNotice = true;
                            } else {
                                mPendingCancelDrawNotice = false;
                            }
                        }
                        // Non-null here because the list forwards touches only when isDrawSideBar
                        // holds. A null section array abandons the gesture.
                        final Object[] sections = mSectionIndexter.getSections();
                        if (sections == null) {
                            mHasDone = false;
                            return super.onTouchEvent(event);
                        }

                        try {
                            // Finds the first section whose leading character converts through
                            // HanziToPinyin to a token starting with the touched letter, then
                            // scrolls to that section's first row, shifted by the list header
                            // views. If no section matches, the list does not move.
                            for (int i = 0; i < sections.length; i++) {
                                final String section = String.valueOf(sections[i]);
                                if (section != null) {
                                    if (section.length() == 0) {
                                        continue;
                                    }
                                    List<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(section.substring(0, 1));
                                    if (tokens.size() > 0 && tokens.get(0).target.substring(0, 1).equals(mLetters[idx])) {
                                        final int position = mSectionIndexter.getPositionForSection(i);
                                        int headerCounts = mList.getHeaderViewsCount();
                                        mList.setSelection(position + headerCounts);
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while matching, such as an empty token target,
                            // abandons the gesture and falls back to the default handling.
                            e.printStackTrace();
                            mHasDone = false;
                            return super.onTouchEvent(event);
                        }
                    } else {
                        processTouchClear();
                    }
                    return true;
                } else {
                    // Leaving the bar mid-gesture clears the highlight but keeps mHasDone set until
                    // the gesture ends, so returning to the bar continues it.
                    processTouchClear();
                    return super.onTouchEvent(event);
                }
            }
            return super.onTouchEvent(event);
        }

        /**
         * Clears the highlight at once and hides the notice after the delay unless a new down
         * comes first. Each call posts another delayed hide.
         */
        private void processTouchClear() {

            // Clear drawing
            setBackgroundColor(Color.TRANSPARENT);

            // Delay clear notice view
            if (mDrawNotice) {
                mPendingCancelDrawNotice = true;
                mHandler.postDelayed(mCancelNoticeView, DELAY_TIME_DEFAULT);
            }
        }

        @Override
        public void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // Stores the edges passed to layout, which getLayoutRegion computed in list
            // coordinates.
            mBound.set(l, t, r, b);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Integer division, as in onTouchEvent. Each letter is centered across the bar with
            // its baseline at the bottom of its slot; with 30 px slots the baselines are 30, 60,
            // 90 and so on.
            mDrawWidth = mBound.width() / 2;
            mDrawHeight = mBound.height() / mLetters.length;

            for (int i = 0; i < mLetters.length; i++) {
                canvas.drawText(mLetters[i], mDrawWidth, (i + 1) * mDrawHeight, mLetterTextPaint);
            }
        }

        public void drawNotice(Canvas canvas) {
            if (mDrawNotice) {
                final int saveCount = canvas.save();
                // Centers the square on the given canvas. The baseline formula centers the span
                // from ascent to descent on the square's middle, because ascent is negative.
                final float translateX = (canvas.getWidth() - mNoticeRectF.width()) / 2;
                final float translateY = (canvas.getHeight() - mNoticeRectF.height()) / 2;
                canvas.translate(translateX, translateY);
                if (mNoticeShape == NOTICE_SHAPE_CORNER_RECTANGLE) {
                    canvas.drawRoundRect(mNoticeRectF, mCornerDegree, mCornerDegree, mNoticeBGPaint);
                } else if (mNoticeShape == NOTICE_SHAPE_CIRCLE) {
                    canvas.drawCircle(mNoticeRectF.width() / 2, mNoticeRectF.height() / 2, mNoticeRectF.width() / 2, mNoticeBGPaint);
                }
                canvas.drawText(mCurrentTouchLetter, mNoticeRectF.width() / 2,
                        (mNoticeRectF.height() - (mNoticeTextPaint.ascent() + mNoticeTextPaint.descent())) / 2, mNoticeTextPaint);
                canvas.restoreToCount(saveCount);
            }
        }

        public void setListView(ListView list) {
            mList = list;
        }

        public void setSectionIndexer(SectionIndexer sectioner) {
            mSectionIndexter = sectioner;
        }

        public void setShowSttarred(boolean showSttarred) {
            mShowStarred = showSttarred;
            if (mShowStarred) {
                mLetters = sBases1;
            } else {
                mLetters = sBases2;
            }
        }

        public boolean isDrawSideBar() {
            // Requires an indexer and VISIBLE visibility.
            return mSectionIndexter != null && getVisibility() == View.VISIBLE;
        }

        private boolean mHasDone = false;
        private float[] mLetterWidths = new float[1];

        /**
         * Places the bar flush with the list's right edge, inset 20 px at top and bottom. Its
         * width is the first letter's width plus the right padding counted twice. For a 1080 x
         * 1920 list, a 39 px letter and 30 px padding, this gives left 981, right 1080, top 20,
         * bottom 1900. It returns mBound itself.
         */
        public Rect getLayoutRegion(final int l, final int t, final int r, final int b) {

            final int padding = 20;
            // Only the first entry is measured, and its width serves for the whole bar.
            mLetterTextPaint.getTextWidths(mLetters[0], mLetterWidths);
            mBound.left = r - l - (int) (mLetterWidths[0] + mSideBarPaddingRight * 2);
            mBound.right = r - l;
            mBound.top = padding;
            mBound.bottom = b - t - padding;
            return mBound;
        }

        public boolean needLayout(final int l, final int t, final int r, final int b) {
            return mBound.left != l || mBound.top != t || mBound.right != r || mBound.bottom != b;
        }
    }

    /**
     * mY is 0 or the negative push-up offset; mAlpha is used only for the fading layer when mLast
     * is set.
     */
    private static final class PinnedHeader {
        View mHeader;
        boolean mVisible;
        int mY;
        boolean mLast;
        int mHeight;
        int mAlpha;
    }
}
