/*
 * Lays its children side by side as full-width pages and lets the user swipe between them. While a
 * finger drags, the GestureDetector's onScroll moves the content with scrollBy, damping it at the
 * first and last page. On release, either onFling has already started a page change or
 * scrollToNearestPage snaps to the closest page, and the Scroller animates that move through
 * computeScroll. onInterceptTouchEvent takes horizontal drags away from children once they pass
 * the touch slop. Page and page-count changes go to registered listeners, and padding set on this
 * view is applied to each child instead.
 */
package com.mivovia.wu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class PageScrollView extends ViewGroup implements PageScrollable {

    private final static int DEFAULT_OFFSET = 0;

    /**
     * Drag multiplier at the outer pages: with 0.5, a 40 pixel finger move past the first page
     * scrolls only 20 pixels.
     */
    private final static float DEFAULT_RESISTANCE_FACTOR = 0.5f;

    private int mTouchSlop;
    private boolean mCanScrollByFinger = true;
    /**
     * Static, so a single drag state is shared by every PageScrollView instance.
     */
    public static boolean mIsScrolling = false;
    private float mLastMotionX;
    private boolean canFlip = true;

    private Scroller scroller;
    private GestureDetector gestureDetector;

    private int currentPageIndex = 0;
    /**
     * Pixels by which neighbouring pages overlap. Page i starts at i * (width - mOffset), so 0
     * places pages exactly one width apart.
     */
    private int mOffset = DEFAULT_OFFSET;
    /**
     * Set to the view width on each layout. It bounds how far the outer pages can be dragged with
     * resistance.
     */
    private int mWholeOffset = DEFAULT_OFFSET;
    private float mEdgeResistanceFactor = DEFAULT_RESISTANCE_FACTOR;
    /**
     * Set when onFling has already started a page change, so the following up event skips snapping
     * to the nearest page. It is cleared on every up or cancel.
     */
    private boolean fling;

    private int mChildPaddingLeft;
    private int mChildPaddingTop;
    private int mChildPaddingRight;
    private int mChildPaddingBottom;

    private List<OnPageChangeListener> mOnPageChangeListeners = new ArrayList<OnPageChangeListener>();
    private AdapterView.OnItemClickListener mOnItemClickListener = null;
    private OnTouchListener mOnPolicyTouchListener = null;

    public PageScrollView(Context context) {
        super(context);
        initializeViews(context);
    }

    public PageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
        initializeWithAttrs(context, attrs);
    }

    public PageScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
        initializeWithAttrs(context, attrs);
    }

    public boolean isCanScrollByFinger() {
        return mCanScrollByFinger;
    }

    public void setCanScrollByFinger(boolean mCanScrollByFinger) {
        this.mCanScrollByFinger = mCanScrollByFinger;
    }

    public boolean isCanFlip() {
        return canFlip;
    }

    public void setCanFlip(boolean canFlip) {
        this.canFlip = canFlip;
    }

    @Override
    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    @Override
    public View getCurrentPage() {
        return getChildAt(currentPageIndex);
    }

    @Override
    public int getPageCount() {
        return getChildCount();
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // A listener that is already registered is not added a second time.
        if (!mOnPageChangeListeners.contains(listener)) {
            mOnPageChangeListeners.add(listener);
        }
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListeners.remove(listener);
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public OnTouchListener getOnPolicyTouchListener() {
        return mOnPolicyTouchListener;
    }

    public void setOnPolicyTouchListener(OnTouchListener onPolicyTouchListener) {
        this.mOnPolicyTouchListener = onPolicyTouchListener;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Padding is applied to the children, not to this view
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            // An all-zero call is ignored, so setPadding(0, 0, 0, 0) cannot clear child padding;
            // clearPadding does that.
            return;
        }

        boolean changeOccured = false;
        if (mChildPaddingLeft != left) {
            changeOccured = true;
            mChildPaddingLeft = left;
        }
        if (mChildPaddingTop != top) {
            changeOccured = true;
            mChildPaddingTop = top;
        }
        if (mChildPaddingRight != right) {
            changeOccured = true;
            mChildPaddingRight = right;
        }
        if (mChildPaddingBottom != bottom) {
            changeOccured = true;
            mChildPaddingBottom = bottom;
        }

        // Children are re-padded and laid out again only when at least one side actually changed.
        if (changeOccured) {
            updateChildrenPadding();
        }
    }

    public void clearPadding() {
        mChildPaddingLeft = 0;
        mChildPaddingTop = 0;
        mChildPaddingRight = 0;
        mChildPaddingBottom = 0;
        updateChildrenPadding();
    }

    private void updateChildrenPadding() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            v.setPadding(mChildPaddingLeft, mChildPaddingTop, mChildPaddingRight, mChildPaddingBottom);
        }
        if (count > 0) {
            requestLayout();
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup's shorter addView overloads all end in this one. Every added page therefore
        // gets the current child padding, and listeners hear the new count once the page is
        // attached.
        child.setPadding(mChildPaddingLeft, mChildPaddingTop, mChildPaddingRight, mChildPaddingBottom);
        super.addView(child, index, params);
        onPageCountChange();
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        onPageCountChange();
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        onPageCountChange();
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        onPageCountChange();
    }

    /**
     * Called from scrollToPage as soon as the target is chosen, before the scroll animation ends.
     */
    public void onPageChange(int currentIndex, View currentPage) {
        for (OnPageChangeListener listener : mOnPageChangeListeners) {
            listener.onPageChange(currentIndex, currentPage);
        }
    }

    public void onPageCountChange() {
        for (OnPageChangeListener listener : mOnPageChangeListeners) {
            listener.onPageCountChange(getChildCount());
        }
    }

    private void initializeViews(final Context context) {
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap anywhere is reported as a click on the current page. The parent view is
                // null, and the page index is given as both position and id.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(null, getCurrentPage(), currentPageIndex, currentPageIndex);
                }
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e1 == null || e2 == null) {
                    return false;
                }

                // distanceX is positive when the finger moves left. The content follows the finger
                // freely while a page exists in that direction.
                if (distanceX > 0 && currentPageIndex < getChildCount() - 1 || distanceX < 0 && currentPageIndex > 0) {
                    scrollBy((int) distanceX, 0);
                } else if (currentPageIndex == 0 && Math.abs(e2.getX() - e1.getX()) < mWholeOffset) {
                    scrollBy((int) (mEdgeResistanceFactor * distanceX), 0);
                } else if (currentPageIndex == getChildCount() - 1 && Math.abs(e1.getX() - e2.getX()) < mWholeOffset) {
                    scrollBy((int) (mEdgeResistanceFactor * distanceX), 0);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (!canFlip) {
                    return false;
                }

                // Swipes slower than the system minimum change nothing here and are left to
                // scrollToNearestPage on release. A rightward fling goes back one page and a
                // leftward one goes forward, never past either end.
                if (Math.abs(velocityX) > ViewConfiguration.get(context).getScaledMinimumFlingVelocity()) {
                    if (velocityX > 0 && currentPageIndex > 0) {
                        fling = true;
                        scrollToPage(currentPageIndex - 1);
                    } else if (velocityX < 0 && currentPageIndex < getChildCount() - 1) {
                        fling = true;
                        scrollToPage(currentPageIndex + 1);
                    }
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

        });
        // Minimum finger travel, in pixels, before onInterceptTouchEvent claims a drag from a
        // child.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void initializeWithAttrs(Context context, AttributeSet attrs) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (getChildCount() == 0) {
            setMeasuredDimension(width, height);
        }

        int measureWidth = 0;
        int measureHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            // Each child is measured with this view's own specs, so every page may take the full
            // available size.
            child.measure(widthMeasureSpec, heightMeasureSpec);

            measureWidth = Math.max(measureWidth, child.getMeasuredWidth());
            measureHeight = Math.max(measureHeight, child.getMeasuredHeight());
        }

        // Under AT_MOST the view wraps to its widest and tallest child; under EXACTLY or
        // UNSPECIFIED it keeps the size from the spec.
        if (widthMode == MeasureSpec.AT_MOST) {
            width = measureWidth;
        }

        if (heightMode == MeasureSpec.AT_MOST) {
            height = measureHeight;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Refreshed on every layout, because the edge-drag limit depends on the current width.
        mWholeOffset = this.getWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = this.getChildAt(i);
            // Every child is forced VISIBLE. With a width of 1080 and mOffset 0, child 2 is placed
            // from 2160 to 3240, so a scrollX of 2160 shows it.
            child.setVisibility(View.VISIBLE);
            //Note: child location = child index * (range settings - offset)
            child.layout(0 + (this.getWidth() - mOffset) * i, 0, this.getWidth() + (this.getWidth() - mOffset) * i, this.getHeight());
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame jumps to its current x and posts another invalidate,
        // so the animation goes on until computeScrollOffset returns false. Only the horizontal
        // position is animated.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCanScrollByFinger) {
            if (mOnPolicyTouchListener != null) {
                // When the policy listener consumes an event, that event is kept from paging.
                // ACTION_DOWN is the exception and is still processed here.
                if (mOnPolicyTouchListener.onTouch(this, event) && event.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
            }
        } else {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // With no pages the down event is refused, so no further events of this gesture
                // arrive here.
                if (getChildCount() == 0) {
                    mIsScrolling = false;
                    return false;
                }

                mIsScrolling = true;

                // Touching during an animation stops the page where it is, so the finger takes
                // over from the current position.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                mLastMotionX = event.getX();

                gestureDetector.onTouchEvent(event);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsScrolling) {
                    gestureDetector.onTouchEvent(event);
                }

                if (!fling) {
                    scrollToNearestPage();
                }
                fling = false;
                mIsScrolling = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mIsScrolling) {
                    gestureDetector.onTouchEvent(event);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mCanScrollByFinger) {
            if (mOnPolicyTouchListener != null) {
                // Returning false while the policy listener consumes events leaves the touches
                // with the children.
                if (mOnPolicyTouchListener.onTouch(this, ev)) {
                    return false;
                }
            }
        } else {
            return false;
        }

        // Keep intercepting moves once a scroll is in progress
        if (ev.getAction() == MotionEvent.ACTION_MOVE && mIsScrolling) {
            return true;
        }

        // The detector is fed here as well, so it sees the down event that goes to a child and can
        // follow the gesture before interception begins.
        gestureDetector.onTouchEvent(ev);

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                // A down during a running animation is intercepted at once, because the pages are
                // still moving.
                mIsScrolling = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!fling) {
                    scrollToNearestPage();
                }
                fling = false;
                mIsScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Start scrolling once the movement passes the touch slop
                final int xDiff = (int) Math.abs(mLastMotionX - ev.getX());
                // Example: with a slop of 16, a 20 pixel horizontal move starts interception, and
                // later moves then go to onTouchEvent.
                if (xDiff > mTouchSlop) {
                    mIsScrolling = true;
                    mLastMotionX = ev.getX();
                }
                break;
        }
        return mIsScrolling;
    }

    @Override
    public void scrollToPage(int pageIndex) {
        // Focus is cleared only when leaving the page that holds it, so a page moving off screen
        // does not keep focus.
        if (getFocusedChild() != null && pageIndex != currentPageIndex && getFocusedChild() == getChildAt(currentPageIndex)) {
            getFocusedChild().clearFocus();
        }

        // Calculate the destination position
        final int newX = pageIndex * (getWidth() - mOffset);
        // Calculate scroll distance
        final int delta = newX - getScrollX();
        // Two milliseconds of duration per pixel of distance
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        // Example: width 1080, mOffset 0, scrollX 1300 and pageIndex 1 give newX 1080, delta -220
        // and a 440 ms animation.
        invalidate();
        // The index changes at once, so getCurrentPageIndex reports the target while the animation
        // is still running. An index outside the children still scrolls, and listeners then get a
        // null page from getChildAt.
        currentPageIndex = pageIndex;

        View currentPage = getChildAt(currentPageIndex);
        onPageChange(currentPageIndex, currentPage);
    }

    // Scroll the view to the page nearest
    private void scrollToNearestPage() {
        final int newPosInPixel = getWidth() - mOffset;
        final int offset = getScrollX();
        // Adding half a page before the integer division rounds to the closest page. With a width
        // of 1080, scrollX 600 gives (600 + 540) / 1080 = 1, while 500 gives 0.
        final int offsetToNearestPage = (offset + newPosInPixel / 2) / newPosInPixel;
        int nearestPage = 0;
        // Results beyond either end, from dragging past the first or last page, are clamped to a
        // real page.
        if (offsetToNearestPage >= getChildCount()) {
            nearestPage = getChildCount() - 1;
        } else if (offsetToNearestPage < 0) {
            nearestPage = 0;
        } else {
            nearestPage = offsetToNearestPage;
        }
        scrollToPage(nearestPage);
    }

    public void reset() {
        // The scroll back to page 0 and its listener call happen before the children are removed.
        // After the removal, listeners get a count of 0.
        scrollToPage(0);
        currentPageIndex = 0;
        removeAllViews();
    }
}
