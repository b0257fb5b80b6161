/*
 * Base screen for a paged list with pull-to-refresh. onCreate binds the views, builds the
 * RecyclerView around an adapter over mData, calls the subclass's initData, then wires the refresh
 * and load-more callbacks. Both callbacks go through loadData, which subclasses override to
 * request mPage. Results return through onDataLoaded, and failures through onLoadError; both clear
 * the loading flags. mPage, mPageCount and mLoading are shared by all of these methods. After the
 * last page, a short delayed check decides whether to add an end-of-list footer, and an empty view
 * is shown whenever mData is empty.
 */
package com.zalveren.call.component.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.activity.ToolBarActivity;
import com.zalveren.call.component.adapter.ViewHolder;
import com.zalveren.call.component.view.ListDividerDecoration;
import com.zalveren.call.component.view.LoadMoreRecyclerView;
import com.zalveren.call.http.BaseObserver;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecycleActivity<T> extends ToolBarActivity {

    @BindView(R.id.recyclerView)
    protected LoadMoreRecyclerView mRecyclerView;
    @BindView(R.id.swipeLayout)
    protected SwipeRefreshLayout mRefreshLayout;
    @BindColor(R.color.colorAccent)
    int swipeColor;
    protected List<T> mData = new ArrayList<>();
    protected LinearLayoutManager mLayoutManager;
    protected BaseQuickAdapter mAdapter;
    /**
     * Next page to request, starting at 1. Only onDataLoaded advances it, and refresh resets it.
     */
    public int mPage = 1;
    /**
     * Stays 0 until a response reports a positive total. While it is 0, loadMore does nothing,
     * because mPage (at least 1) is never <= 0.
     */
    protected int mPageCount = 0;
    protected int mPageSize = 20;
    /**
     * Starts true, so a pull before the first result only stops the spinner. Only onDataLoaded and
     * onLoadError clear it.
     */
    protected boolean mLoading = true;
    private View mFooterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_recycleview);
        // Must run before initRecyclerView and the refresh setup, because both dereference the
        // bound views.
        ButterKnife.bind(this);
        int resId = getTitleResId();
        if (resId != 0)
            setTitle(resId);
        // Runs before initData, so mAdapter exists by the time a subclass starts loading and
        // results arrive.
        initRecyclerView();
        initData();
        // The accent colour and the listener are attached only when the subclass leaves refresh
        // enabled.
        mRefreshLayout.setEnabled(isRefreshEnabled());
        if (mRefreshLayout.isEnabled()) {
            mRefreshLayout.setColorSchemeColors(swipeColor);
            mRefreshLayout.setOnRefreshListener(this::refresh);
        }
        mRecyclerView.setOnLoadMoreListener(this::loadMore);
    }

    protected abstract void initData();

    protected boolean isRefreshEnabled() {
        return true;
    }

    protected abstract int getTitleResId();

    /**
     * Resetting mPage to 1 makes the next onDataLoaded replace mData instead of appending to it.
     * If a load is already in flight, the pull is ignored and only the spinner is stopped.
     */
    private void refresh() {
        if (!mLoading) {
            mPage = 1;
            mPageCount = 0;
            loadData();
            mLoading = true;
        } else {
            mRefreshLayout.setRefreshing(false);
        }
    }

    protected void loadData() {
    }

    private void loadMore() {
        // Example: with mPageCount 3, pages 1 to 3 are requested. After page 3 arrives, mPage is 4
        // and further scroll-end events do nothing.
        if (mPage <= mPageCount) {
            loadData();
            mLoading = true;
        }
    }

    private void initRecyclerView() {
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = createAdapter();
        if (enableDivider()) {
            ListDividerDecoration decor = new ListDividerDecoration(this);
            mRecyclerView.addItemDecoration(decor);
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    protected BaseQuickAdapter createAdapter() {
        return new DataAdapter(mData);
    }

    protected boolean enableDivider() {
        return true;
    }

    /**
     * The footer view is inflated once and then reused. Only a view whose id is tv_bottom is cast
     * to TextView and given getFooterText.
     */
    protected void addFooter() {
        mAdapter.removeAllFooterView();
        if (mAdapter.getFooterLayoutCount() == 0) {
            if (mFooterView == null) {
                mFooterView = View.inflate(this, getFooterLayoutId(), null);
            }
            if (mFooterView.getId() == R.id.tv_bottom) {
                TextView textView = (TextView) mFooterView;
                textView.setText(getFooterText());
            }
            mAdapter.addFooterView(mFooterView);
        }
    }

    protected int getFooterLayoutId() {
        return R.layout.item_bottom;
    }

    protected boolean shouldShowFooter() {
        return false;
    }

    protected int getFooterText() {
        return R.string.load_over;
    }

    protected abstract int getItemLayoutId();

    protected abstract void bindItem(ViewHolder holder, T t);

    /**
     * Example: totalCount 45 with mPageSize 20 gives 45 / 20 = 2, plus 1 for the remainder of 5,
     * so 3 pages. A total of 0 or less keeps the previous count.
     */
    public void onDataLoaded(List<T> list, int totalCount) {
        mLoading = false;
        mRefreshLayout.setRefreshing(false);
        mRecyclerView.setLoading(false);
        if (totalCount > 0) {
            mPageCount = totalCount / mPageSize + (totalCount % mPageSize > 0 ? 1 : 0);
        }
        // The first page replaces the list and drops any old footer. Later pages append.
        if (mPage == 1) {
            mData.clear();
            mAdapter.removeAllFooterView();
        }
        mData.addAll(list);
        notifyDataChanged();
        // mPage moves past the page just shown. Going beyond mPageCount means no pages are left,
        // so the footer check runs.
        ++mPage;
        if (mPage > mPageCount) {
            postLoadMoreCheck();
        }
    }

    protected void onLoadError(int code, String msg) {
        mLoading = false;
        mRefreshLayout.setRefreshing(false);
        mRecyclerView.setLoading(false);
        updateEmptyView();
    }

    class DataAdapter extends BaseQuickAdapter<T, ViewHolder> {
        DataAdapter(List<T> data) {
            super(getItemLayoutId(), data);
        }

        @Override
        protected void convert(ViewHolder holder, T entity) {
            BaseRecycleActivity.this.bindItem(holder, entity);
        }
    }

    /**
     * The empty view is installed only once. Headers and footers are removed first so they do not
     * appear next to it.
     */
    protected void updateEmptyView() {
        if (mData.isEmpty()) {
            if (mAdapter.getEmptyViewCount() == 0) {
                mAdapter.removeAllHeaderView();
                mAdapter.removeAllFooterView();
                View emptyView = View.inflate(activity, getEmptyLayoutId(), null);
                mAdapter.setEmptyView(emptyView);
            }
        }
    }

    protected int getEmptyLayoutId() {
        return R.layout.no_data_item;
    }

    /**
     * Base callback for subclass requests. Errors go to onLoadError, which resets the spinners and
     * the loading flag and may show the empty view. Success handling is left to the subclass. It
     * is an inner class, so each instance is tied to one activity.
     */
    public abstract class RecycleHttpCallback<K> extends BaseObserver<K> {

        protected RecycleHttpCallback() {
        }

        @Override
        public void showError(int error, String msg) {
            onLoadError(error, msg);
        }
    }

    protected void postLoadMoreCheck() {
        // The 50 ms delay lets the RecyclerView lay out the new items before checkLoadMore reads
        // the visible positions.
        mRecyclerView.postDelayed(this::checkLoadMore, 50);
    }

    private void checkLoadMore() {
        int lastPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
        // No footer when the whole list is already visible, unless a subclass asks for it
        if (lastPosition + 1 == mAdapter.getItemCount() && !shouldShowFooter())
            return;
        addFooter();
    }

    protected void notifyDataChanged() {
        mAdapter.notifyDataSetChanged();
        updateEmptyView();
    }

    /**
     * index is used both as the mData position and as the adapter position for the removal
     * animation.
     */
    protected void removeItem(int index) {
        mData.remove(index);
        mAdapter.notifyItemRemoved(index);
        updateEmptyView();
    }

}
