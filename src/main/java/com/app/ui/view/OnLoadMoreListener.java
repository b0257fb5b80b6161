package com.app.ui.view;

/**
 * Called by the list views when the user has scrolled to the end and the next page is wanted.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
