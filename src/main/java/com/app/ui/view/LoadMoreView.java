package com.app.ui.view;

/**
 * setLoading(false) lets the next load-more request through.
 */
public interface LoadMoreView {
    void setOnLoadMoreListener(OnLoadMoreListener listener);
    void setLoading(boolean loading);
}
