package com.app.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Its load-more is triggered by StickyLayout when scrolling settles at the bottom.
 */
public class StickyRecyclerView extends RecyclerView implements LoadMoreView {
    OnLoadMoreListener loadMoreListener;
    private boolean loading;

    public StickyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    void triggerLoadMore() {
        // The loading flag blocks repeat calls until setLoading(false).
        if (loadMoreListener == null || loading) return;
        this.loading = true;
        loadMoreListener.onLoadMore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Never takes touches away from its item views.
        return false;
    }
}
