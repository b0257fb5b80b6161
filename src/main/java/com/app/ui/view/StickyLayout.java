package com.app.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ScrollingView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.app.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical layout made of a header (first child), middle children and a last child that holds the
 * scrolling view. Scrolling down moves this layout until the header is off screen, then passes the
 * rest to the inner view; scrolling up empties the inner view first.
 */
public class StickyLayout extends LinearLayout implements NestedScrollingChild {
    private ScrollingView scrollingChild;
    private OverScroller scroller;
    private VelocityTracker velocityTracker;
    private int lastFlingY;

    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;

    /**
     * Total distance nested parents have moved this view during the current gesture; later events
     * are shifted by it so velocity is measured in a steady frame.
     */
    private final int[] nestedScrollOffset = new int[2];
    private final int[] parentConsumed = new int[2];
    private final int[] childConsumed = new int[2];

    private int downX;
    private int downY;
    private int lastX;
    private int lastY;
    private int activePointerId;

    private int headerHeight;

    private int middleHeight;
    private int viewportHeight;

    /**
     * Added once per middle child when measuring, and subtracted once from the maximum layout
     * scroll.
     */
    private int middleViewMarginTop;

    private List<ScrollListener> scrollListeners;

    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    private float overscrollDistance;
    private PullListener pullListener;

    private NestedScrollingChildHelper nestedHelper;

    public StickyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StickyLayout);
            middleViewMarginTop = a.getDimensionPixelSize(R.styleable.StickyLayout_middle_view_margin_top, 0);
            a.recycle();
        }
        setOrientation(LinearLayout.VERTICAL);
        nestedHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        velocityTracker = VelocityTracker.obtain();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        // With fewer than two children scrollingChild stays null, and scrollBy then does nothing.
        if (childCount < 2) return;
        View child = getChildAt(childCount - 1);
        // Inside a ViewPager the scrolling view depends on the current page, so it is looked up
        // again on every page change and after the first layout, when pages exist.
        if (child instanceof ViewPager) {
            final ViewPager pager = (ViewPager) child;
            final RecyclerView.OnScrollListener pagerScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    notifyScrolled(dy);
                }
            };
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    scrollingChild = findScrollViewInPager(pager);
                    if (scrollingChild instanceof RecyclerView) {
                        ((RecyclerView) scrollingChild).removeOnScrollListener(pagerScrollListener);
                        ((RecyclerView) scrollingChild).addOnScrollListener(pagerScrollListener);
                    }
                }
            });
            pager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so this lookup runs only once.
                    pager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    scrollingChild = findScrollViewInPager(pager);
                    if (scrollingChild instanceof RecyclerView) {
                        // Lets listeners see the RecyclerView once before any real scroll.
                        notifyScrolled(0);
                        ((RecyclerView) scrollingChild).addOnScrollListener(pagerScrollListener);
                    }
                }
            });
            // The pager case registers its RecyclerView listener in the layout and page callbacks,
            // so the registration below is skipped.
            return;
        } else if (child instanceof ViewGroup) {
            scrollingChild = findScrollViewIn((ViewGroup) child);
        }
        if (scrollingChild instanceof RecyclerView) {
            ((RecyclerView) scrollingChild).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    notifyScrolled(dy);
                }
            });
        }
    }

    private ScrollingView findScrollViewInPager(ViewPager pager) {
        if (pager == null) return null;
        View child = pager.getChildAt(pager.getCurrentItem());
        ScrollingView scrollView = null;
        if (child instanceof ScrollingView) {
            scrollView = (ScrollingView) child;
        } else if (child instanceof ViewGroup) {
            scrollView = findScrollViewIn((ViewGroup) child);
        }
        return scrollView;
    }

    /**
     * Checks only the group itself and its direct children, and the first match wins. Returns null
     * when nothing matches.
     */
    private ScrollingView findScrollViewIn(ViewGroup viewGroup) {
        if (viewGroup instanceof ScrollingView) {
            return (ScrollingView) viewGroup;
        } else {
            ScrollingView scrollView = null;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                if (child instanceof ScrollingView) {
                    scrollView = (ScrollingView) child;
                    break;
                }
            }
            return scrollView;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Kept as the spec size in every mode; scroll limits are computed against it.
        viewportHeight = height;

        int maxWidth = 0;
        int maxHeight = 0;

        final int count = getChildCount();
        middleHeight = 0;
        for (int index = 0; index < count; index++) {
            View child = getChildAt(index);

            // The last child gets the height left after the middle children, so middle plus last
            // fill the viewport once the header is scrolled away. Example: height 1000,
            // middleHeight 200 gives 800.
            if (index == count - 1) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height - middleHeight, modeH);
            }

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (index == 0) {
                measureHeader(child, widthMeasureSpec, heightMeasureSpec);
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }

            // For a ScrollView its content's measured size is used.
            if (child instanceof ScrollView) child = ((ScrollView) child).getChildAt(0);

            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (index == 0) {
                headerHeight = childHeight;
            } else if (index < count - 1) {
                // A GONE middle child counts as 0 but still adds middleViewMarginTop.
                if (child.getVisibility() == GONE) childHeight = 0;
                middleHeight = middleHeight + childHeight + middleViewMarginTop;
            }
            maxHeight += childHeight;
        }

        if (modeW != MeasureSpec.EXACTLY) width = maxWidth + getPaddingLeft() + getPaddingRight();

        if (modeH != MeasureSpec.EXACTLY) height = maxHeight + getPaddingTop() + getPaddingBottom();

        // Never smaller than the spec height.
        setMeasuredDimension(width, height < viewportHeight ? viewportHeight : height);
    }

    protected void measureHeader(View view, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();

        final int horizontalPadding = getPaddingLeft() + getPaddingRight();
        final int verticalPadding = getPaddingTop() + getPaddingBottom();

        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, horizontalPadding, lp.width);
        // UNSPECIFIED height lets the header take its full content height.
        final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(parentHeightMeasureSpec) - verticalPadding), MeasureSpec.UNSPECIFIED);

        view.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event reaches the tracker, including ones that are not intercepted.
        velocityTracker.addMovement(ev);

        int action = ev.getActionMasked();

        boolean intercept = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(ev.getActionIndex());
                downX = lastX = clamp(ev.getX());
                downY = lastY = clamp(ev.getY());

                nestedScrollOffset[0] = nestedScrollOffset[1] = 0;
                // nested scroll type 0: touch
                startNestedScrollOfType(View.SCROLL_AXIS_VERTICAL, 0);

                // A new touch stops a running fling so the finger takes over.
                stopFling();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                handlePointerDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) return false;
                int x = clamp(ev.getX(index));
                int y = clamp(ev.getY(index));
                // Intercepts only after the vertical travel reaches touch slop and exceeds the
                // horizontal travel, so horizontal swipes stay with the children. Resetting downY
                // makes the drag start at this point instead of jumping by the slop.
                if (Math.abs(downY - y) >= touchSlop && Math.abs(y - downY) > Math.abs(x - downX)) {
                    intercept = true;
                    downY = y;
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScrollOfType(0);
                updateScrollState(RecyclerView.SCROLL_STATE_IDLE);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(ev);
                break;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The copy is shifted and fed to the tracker, so the original event stays unchanged; it is
        // recycled at the end.
        MotionEvent vtev = MotionEvent.obtain(e);

        boolean eventAddedToVelocityTracker = false;
        final int action = e.getActionMasked();

        if (action == MotionEvent.ACTION_DOWN) {
            nestedScrollOffset[0] = nestedScrollOffset[1] = 0;
        }
        vtev.offsetLocation(nestedScrollOffset[0], nestedScrollOffset[1]);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = e.getPointerId(e.getActionIndex());
                downX = lastX = clamp(e.getX());
                downY = lastY = clamp(e.getY());
                startNestedScrollOfType(View.SCROLL_AXIS_VERTICAL, 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                handlePointerDown(e);
                break;
            case MotionEvent.ACTION_MOVE:
                int index = e.findPointerIndex(activePointerId);
                if (index < 0) {
                    vtev.recycle();
                    return false;
                }

                int x = clamp(e.getX(index));
                int y = clamp(e.getY(index));

                // Positive when the finger moves up. Example: lastY 500, y 480 gives dy 20.
                int dy = lastY - y;

                int yDiff = downY - y;

                int unconsumedX = 0;
                int unconsumedY = dy;

                // Nested parents get the first claim on the move, and what they consume is taken
                // out of unconsumedY.
                if (dispatchNestedPreScrollOfType(0, dy, childConsumed, parentConsumed, 0)) {
                    unconsumedX = -childConsumed[0];
                    unconsumedY -= childConsumed[1];
                    vtev.offsetLocation(parentConsumed[0], parentConsumed[1]);
                    nestedScrollOffset[0] += parentConsumed[0];
                    nestedScrollOffset[1] += parentConsumed[1];
                }
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateScrollState(RecyclerView.SCROLL_STATE_DRAGGING);
                }

                // Total drag since downY minus what parents took; negative means the finger pulled
                // down.
                yDiff -= childConsumed[1];

                // False without a scrollingChild. True means the inner view is not at its top.
                final boolean canScrollDown = scrollingChild != null && ((View) scrollingChild).canScrollVertically(-1);
                // Pull-to-refresh applies when the layout and the inner view are both at the top.
                // The distance is reported instead of scrolled. Example: downY 300, y 420 gives
                // yDiff -120 and onPull(120).
                if (yDiff < 0 && getScrollY() <= 0 && !canScrollDown) {
                    if (pullListener != null) pullListener.onPull(-yDiff);
                    overscrollDistance = -yDiff;
                } else if (overscrollDistance > 0) {
                    overscrollDistance = 0;
                    if (pullListener != null) pullListener.onPull((int) overscrollDistance);
                } else {
                    // downY and lastY follow the finger, so the next move is measured from here.
                    lastX = x - parentConsumed[0];
                    lastY = downY = y - parentConsumed[1];

                    if (dispatchNestedScroll(childConsumed[0], childConsumed[1], unconsumedX, unconsumedY, parentConsumed)) {
                        lastX -= parentConsumed[0];
                        lastY -= parentConsumed[1];
                        vtev.offsetLocation(parentConsumed[0], parentConsumed[1]);
                        nestedScrollOffset[0] += parentConsumed[0];
                        nestedScrollOffset[1] += parentConsumed[1];
                    }

                    // The scrollBy override splits the distance between this layout and the inner
                    // view.
                    scrollBy(0, unconsumedY);
                }
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.addMovement(vtev);
                eventAddedToVelocityTracker = true;

                // Pixels per second, capped at maxFlingVelocity. The sign is flipped to match
                // scrollBy, where positive scrolls content down.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float yvel = -velocityTracker.getYVelocity(activePointerId);

                velocityTracker.clear();

                if (Math.abs(yvel) > minFlingVelocity) {
                    // Flings only when no nested parent claims the fling first.
                    if (!dispatchNestedPreFling(0, yvel)) {
                        dispatchNestedFling(0, yvel, true);
                        // nested scroll type 1: non-touch (fling)
                        startNestedScrollOfType(View.SCROLL_AXIS_VERTICAL, 1);
                        updateScrollState(RecyclerView.SCROLL_STATE_SETTLING);
                        fling((int) yvel);
                    } else {
                        updateScrollState(RecyclerView.SCROLL_STATE_IDLE);
                    }
                } else if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    updateScrollState(RecyclerView.SCROLL_STATE_IDLE);
                }

                // Releasing after a pull lets the listener decide whether to refresh.
                if (getScrollY() <= 0 && overscrollDistance > 0) {
                    if (pullListener != null) pullListener.onRelease();
                    overscrollDistance = 0;
                }

                stopNestedScrollOfType(0);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopNestedScrollOfType(0);
                updateScrollState(RecyclerView.SCROLL_STATE_IDLE);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(e);
                break;
        }

        if (!eventAddedToVelocityTracker) {
            velocityTracker.addMovement(vtev);
        }
        vtev.recycle();

        return true;
    }

    /**
     * When the tracked pointer lifts, the other pointer (index 0 or 1) takes over, and its down
     * and last positions are reset so the drag does not jump.
     */
    private void handlePointerUp(MotionEvent e) {
        final int actionIndex = MotionEventCompat.getActionIndex(e);
        if (e.getPointerId(actionIndex) == activePointerId) {
            final int newIndex = actionIndex == 0 ? 1 : 0;
            activePointerId = e.getPointerId(newIndex);
            downX = lastX = clamp(e.getX(newIndex));
            downY = lastY = clamp(e.getY(newIndex));
        }
    }

    /**
     * The newest pointer becomes the active one.
     */
    private void handlePointerDown(MotionEvent e) {
        final int index = MotionEventCompat.getActionIndex(e);
        activePointerId = e.getPointerId(index);
        downX = lastX = clamp(e.getX(index));
        downY = lastY = clamp(e.getY(index));
    }

    /**
     * Rounds non-negative coordinates to the nearest pixel: 12.5 gives 13, 12.4 gives 12.
     */
    private int clamp(float f) {
        return (int) (f + 0.5f);
    }

    public void fling(int velocityY) {
        lastFlingY = 0;
        // Starts at 0 with no bounds. computeScroll applies only per-frame deltas, and scrollBy
        // does the clamping.
        scroller.fling(0, 0, 0, velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
        invalidate();
    }

    private void stopFling() {
        if (scroller != null) {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // Distance for this frame only. Example: currY 340 after 300 gives dy 40.
            int dy = y - lastFlingY;
            // Non-touch nested pre-scroll; parents may take part of each frame.
            if (dispatchNestedPreScrollOfType(0, dy, childConsumed, null, 1)) {
                dy -= childConsumed[1];
            }
            scrollBy(0, dy);
            lastFlingY = y;
            invalidate();
        } else {
            // When the fling ends, the non-touch nested scroll is closed and the state goes idle,
            // which may trigger load-more.
            if (scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                stopNestedScrollOfType(1);
                updateScrollState(RecyclerView.SCROLL_STATE_IDLE);
            }
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        if (y == 0 || scrollingChild == null) return;
        View child = (View) scrollingChild;
        int scrollY = getScrollY();
        if (y > 0) {
            int maxScrollY = 0;
            int childHeight = headerHeight + middleHeight + child.getMeasuredHeight();
            // How far the layout may scroll before the last child fills the viewport. Example:
            // header 300, middle 200, child 1200, viewport 1000, margin 20 gives 680.
            if (childHeight > viewportHeight) maxScrollY = childHeight - viewportHeight - middleViewMarginTop;

            if (scrollY < maxScrollY) {
                // Clamped to the limit; the rest of this step is dropped, not passed to the inner
                // view.
                if (y + scrollY > maxScrollY) y = maxScrollY - scrollY;
                super.scrollBy(x, y);
                notifyScrolled(y);
                return;
            } else if (child.canScrollVertically(1)) {
                int scrollYListView = scrollingChild.computeVerticalScrollOffset();
                int scrollRangeListView = scrollingChild.computeVerticalScrollRange();
                int scrollHeightListView = scrollingChild.computeVerticalScrollExtent();
                if (y + scrollYListView + scrollHeightListView > scrollRangeListView) {
                    y = scrollRangeListView - scrollYListView - scrollHeightListView;
                }
                child.scrollBy(x, y);
                return;
            }
        } else {
            // Scrolling up: the inner view returns to its top before the layout scrolls back.
            if (child.canScrollVertically(-1)) {
                int scrollYListView = scrollingChild.computeVerticalScrollOffset();
                if (y + scrollYListView < 0) y = -scrollYListView;
                child.scrollBy(x, y);
                return;
            } else if (getScrollY() > 0) {
                if (getScrollY() + y < 0) y = -getScrollY();
                super.scrollBy(x, y);
                notifyScrolled(y);
                return;
            }
        }
        // If neither can move, a running fling is stopped.
        if (scrollState == RecyclerView.SCROLL_STATE_SETTLING) stopFling();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Keeps the layout scroll within 0..headerHeight. super.scrollBy also ends up here.
        if (y < 0) {
            y = 0;
        }
        if (y > headerHeight) {
            y = headerHeight;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    private void notifyScrolled(int y) {
        // Listeners are called only when the scrolling view is a RecyclerView. dy comes from
        // either the layout or the RecyclerView itself.
        if (scrollListeners == null || !(scrollingChild instanceof RecyclerView)) return;

        for (ScrollListener listener : scrollListeners) {
            if (listener == null) continue;

            listener.onScrolled((RecyclerView) scrollingChild, y);
        }
    }

    private void updateScrollState(int state) {
        // Repeated states are ignored, so listeners see only changes.
        if (scrollState == state) return;

        scrollState = state;

        if (!(scrollingChild instanceof RecyclerView)) return;

        if (scrollListeners != null) {
            for (ScrollListener listener : scrollListeners) {
                if (listener == null) continue;
                listener.onScrollStateChanged((RecyclerView) scrollingChild, scrollState);
            }
        }
        // Load-more runs only on idle, when the content is taller than the viewport and nothing
        // can scroll further down.
        if (state != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        if (!(scrollingChild instanceof StickyRecyclerView)) return;
        StickyRecyclerView recyclerView = (StickyRecyclerView) scrollingChild;
        if (headerHeight + middleHeight + recyclerView.getMeasuredHeight() < viewportHeight) return;
        if (!canScrollVertically(1)) recyclerView.triggerLoadMore();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (direction < 0) {
            // Up is true only while the header is partly scrolled off.
            return getScrollY() > 0;
        }
        View view = (View) scrollingChild;
        if (view.canScrollVertically(1)) return true;
        int maxScrollY = 0;
        int childHeight = headerHeight + middleHeight + view.getMeasuredHeight();
        if (childHeight <= viewportHeight) return false;
        if (childHeight > viewportHeight) {
            maxScrollY = childHeight - viewportHeight - middleViewMarginTop;
        }
        return getScrollY() < maxScrollY;
    }

    public void setMiddleViewMarginTop(int middleViewMarginTop) {
        // Takes effect on the next measure; no layout is requested here.
        this.middleViewMarginTop = middleViewMarginTop;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void addScrollListener(ScrollListener listener) {
        // Nulls and duplicates are accepted; null entries are skipped when notifying.
        if (scrollListeners == null) {
            scrollListeners = new ArrayList<>();
        }
        scrollListeners.add(listener);
    }

    public void removeScrollListener(ScrollListener listener) {
        if (scrollListeners == null) return;
        scrollListeners.remove(listener);
    }

    void setOnRefreshListener(PullListener listener) {
        pullListener = listener;
    }

    interface PullListener {
        void onRelease();

        void onPull(int y);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedHelper.isNestedScrollingEnabled();
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    public boolean startNestedScrollOfType(int axes, int type) {
        return nestedHelper.startNestedScroll(axes, type);
    }

    public void stopNestedScrollOfType(int type) {
        nestedHelper.stopNestedScroll(type);
    }

    public boolean dispatchNestedPreScrollOfType(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    public interface ScrollListener {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dy);
    }

    public static class DefaultScrollListener implements ScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dy) {

        }
    }
}
