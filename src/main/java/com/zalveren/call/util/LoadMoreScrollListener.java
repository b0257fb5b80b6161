/*
 * Watches a RecyclerView's vertical scrolling and calls a LoadListener when the list comes near
 * its end in the direction it is moving. Callers switch each edge on with the enable setters,
 * which also report the new pair of flags to the listener. They set the pixel offsets, then attach
 * with setRecyclerView. onScrolled measures distances from the view's scroll range, offset and
 * extent.
 */
package com.zalveren.call.util;

import android.support.v7.widget.RecyclerView;

/**
 * Tells its listener when a list scrolled to within an offset (px) of its bottom or top, so the
 * next page can be loaded.
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public interface LoadListener {
        void onReachBottom();

        void onReachTop();

        void onLoadStateChanged(boolean enableLoadBottom, boolean enableLoadTop);
    }

    private final LoadListener listener;
    private boolean bottomLoadEnabled;
    private boolean topLoadEnabled;
    private int bottomOffset;
    private int topOffset;

    public LoadMoreScrollListener(LoadListener listener) {
        this.listener = listener;
    }

    public void setBottomLoadEnabled(boolean enabled) {
        bottomLoadEnabled = enabled;
        listener.onLoadStateChanged(bottomLoadEnabled, topLoadEnabled);
    }

    public void setTopLoadEnabled(boolean enabled) {
        topLoadEnabled = enabled;
        listener.onLoadStateChanged(bottomLoadEnabled, topLoadEnabled);
    }

    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Removing first keeps a second call from attaching this listener twice, which would fire
        // each callback twice per scroll.
        recyclerView.removeOnScrollListener(this);
        recyclerView.addOnScrollListener(this);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy > 0 && bottomLoadEnabled) {
            // Pixels left below the visible part: range 2000, offset 1200 and extent 700 give 100,
            // so a bottomOffset of 100 or more fires onReachBottom.
            int remaining = recyclerView.computeVerticalScrollRange()
                    - recyclerView.computeVerticalScrollOffset()
                    - recyclerView.computeVerticalScrollExtent();
            // This fires again on each further downward step while the list stays within the
            // offset. With the default offset of 0 it fires only at the very bottom.
            if (remaining <= bottomOffset) {
                listener.onReachBottom();
            }
        } else if (dy < 0 && topLoadEnabled) {
            if (recyclerView.computeVerticalScrollOffset() <= topOffset) {
                listener.onReachTop();
            }
        }
    }
}
