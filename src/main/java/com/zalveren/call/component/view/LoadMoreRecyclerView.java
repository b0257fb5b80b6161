/*
 * A RecyclerView that asks its listener for more items when scrolled near the bottom. Setting the
 * load-more listener attaches a LoadMoreScrollListener, which calls back onReachBottom. The
 * loading flag lets one request run at a time, and the caller ends it with setLoading(false). Only
 * linear layout managers are accepted.
 */
package com.zalveren.call.component.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.app.ui.view.LoadMoreView;
import com.app.ui.view.OnLoadMoreListener;
import com.zalveren.call.util.LoadMoreScrollListener;

public class LoadMoreRecyclerView extends RecyclerView implements LoadMoreView, LoadMoreScrollListener.LoadListener {

    private OnLoadMoreListener loadMoreListener;
    private boolean loading = false;
    private LoadMoreScrollListener loadMoreHelper;


    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // GridLayoutManager extends LinearLayoutManager, so it also passes this check.
        if (layout instanceof LinearLayoutManager) {
            super.setLayoutManager(layout);
        } else {
            throw new IllegalArgumentException("LoadMoreRecyclerView must have a LinearLayoutManager!");
        }
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return loadMoreListener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;

        // A new helper is built on each call, with bottom loading on and 100 as both edge offsets.
        loadMoreHelper = new LoadMoreScrollListener(this);
        loadMoreHelper.setBottomLoadEnabled(true);
        loadMoreHelper.setBottomOffset(100);
        loadMoreHelper.setTopOffset(100);
        loadMoreHelper.setRecyclerView(this);
    }

    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Sets loading before calling the listener, so repeated bottom events during a load are
     * ignored until setLoading(false).
     */
    @Override
    public void onReachBottom() {
        if (!loading && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onReachTop() {
    }

    @Override
    public void onLoadStateChanged(boolean enableLoadBottom, boolean enableLoadTop) {
    }
}
