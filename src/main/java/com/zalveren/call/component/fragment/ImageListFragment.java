/*
 * Shows a two-column grid of image entries loaded page by page from the server, either for one tab
 * or for the user's collection, and opens a detail screen when an entry is tapped. The factory
 * methods store the tab id and list type as arguments, onCreate reads them back, and loadData
 * picks the request from the list type. Swipe-to-refresh goes back to page 1, and reaching the end
 * of the grid requests the next page while pages remain. Each response either replaces or extends
 * the shared items list that the adapter displays. The root view is kept across view recreation so
 * the grid is set up only once.
 */
package com.zalveren.call.component.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.activity.ImageDetailActivity;
import com.zalveren.call.component.activity.MyCollectionActivity;
import com.zalveren.call.component.adapter.ImageListAdapter;
import com.zalveren.call.component.base.BaseFragment;
import com.zalveren.call.component.view.LoadMoreRecyclerView;
import com.zalveren.call.entity.ImageList;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageListFragment extends BaseFragment {

    @BindView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.recyclerView)
    LoadMoreRecyclerView mRecyclerView;

    private ImageListAdapter adapter;
    /**
     * Backing list shared with the adapter and passed to the detail screen; it is cleared only
     * when page 1 arrives or when the collection empty state is shown.
     */
    private List<ImageList.ListEntity> items = new ArrayList<>();

    private int page = 1; // 当前页
    /**
     * totalPages stays 0 until a response reports a positive count, so no further page is
     * requested before then.
     */
    private int totalPages = 0; // 总页数
    private int pageSize = 20;  // 一页多少数据

    private int tabId;
    /**
     * Values written under the "type" argument; loadData requests the tab list only for
     * TYPE_NORMAL, and every other value loads the collection.
     */
    static final int TYPE_COLLECTION = 2;
    static final int TYPE_NORMAL = 1;
    private int listType;

    /**
     * True when onCreateView reuses the cached rootView, telling onViewCreated to skip the
     * one-time setup.
     */
    private boolean bound;
    private View rootView;

    public ImageListFragment() {
    }

    public static ImageListFragment createForTab(int index) {
        return newInstance(index, TYPE_NORMAL);
    }

    public static ImageListFragment createForCollection() {
        // The collection request does not use the tab id, so 0 only fills the argument.
        return newInstance(0, TYPE_COLLECTION);
    }

    private static ImageListFragment newInstance(int index, int type) {
        ImageListFragment fragment = new ImageListFragment();
        Bundle args = new Bundle();
        args.putInt("tabId", index);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay 0, which matches neither type constant, so loadData
        // falls through to the collection request.
        if (getArguments() != null) {
            tabId = getArguments().getInt("tabId");
            listType = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates through the base class; later calls rebind the view fields to
        // the same cached view, keeping the adapter and its items.
        if (rootView == null) {
            bound = false;
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            bound = true;
            unbinder = ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_vido_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Setup has already run on the cached view; repeating it would add another item decoration
        // and reload from the current page.
        if (bound) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);

        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(refreshListener);
            mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent)); // 刷新小圆圈
        }

        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new ImageListAdapter(items);
        adapter.setOnItemClickListener(this::onItemClick);
        mRecyclerView.setAdapter(adapter);
        // Without a host activity, the decoration, load-more listener and empty view are not
        // installed and no data is loaded.
        if (getActivity() == null) {
            return;
        }
        // Each cell gets a 1 dp gap on its left, right and bottom edges; no top gap is set.
        final int margin = DeviceUtils.dpToPx(1.0F);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = margin;
                outRect.left = margin;
                outRect.bottom = margin;
            }
        });
        mRecyclerView.setOnLoadMoreListener(this::loadNextPage);
        View emptyView = View.inflate(getActivity(), R.layout.no_data_item, null);
        adapter.setEmptyView(emptyView);

        loadData();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The detail screen receives the whole loaded list plus the tapped index.
        ImageDetailActivity.start(getActivity(), items, position);
    }

    private void loadNextPage() {
        // Moves to the next page only while page is below totalPages; loadData then
        // requests the new page number.
        if (totalPages > page) {
            page++;
            loadData();
        }
    }

    private void onRefresh() {
        // Resetting page to 1 makes the response clear items instead of appending; the indicators
        // are reset right away, before the asynchronous request returns.
        page = 1;
        loadData();
        mSwipeRefreshLayout.setRefreshing(false);
        mRecyclerView.setLoading(false);
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = () -> onRefresh();


    private void loadData() {
        (listType == TYPE_NORMAL ? ApiRequests.getAtlasList2(tabId, page) : ApiRequests.getCollectionAtlas2(page))
                .compose(bindToLifecycle())
                .subscribe(new BaseObserver<ImageList>() {
                    @Override
                    protected void onSuccess(ImageList imageList) {
                        int n = imageList.getCount(); // 总共多少数据
                        if (n > 0) {
                            // Rounds the count up to whole pages: with 45 items and 20 per page,
                            // 45 % 20 = 5 > 0, so 45 / 20 + 1 = 3 pages; 40 items gives exactly 2.
                            totalPages = n % pageSize > 0 ? n / pageSize + 1 : n / pageSize;
                        }

                        // A first page replaces the list, and later pages append to it.
                        if (page == 1) {
                            items.clear();
                        }
                        // Only an empty first page triggers the empty state; an empty later page
                        // just appends nothing.
                        if (page == 1 && CommonUtils.isEmptyList(imageList.getList())) {
                            showEmptyState();
                        }
                        items.addAll(imageList.getList());
                        adapter.notifyDataSetChanged();

                        mSwipeRefreshLayout.setRefreshing(false);
                        mRecyclerView.setLoading(false);
                    }

                    @Override
                    public void showError(int code, String errorMsg) {
                        // Any failure, on any page, goes through the empty-state path, which
                        // changes the display only for the collection list.
                        showEmptyState();

                        mSwipeRefreshLayout.setRefreshing(false);
                        mRecyclerView.setLoading(false);
                    }
                });
    }

    /**
     * Only the collection list is handled here; for tab lists it does nothing, leaving the empty
     * view set in onViewCreated.
     */
    private void showEmptyState() {
        if (getActivity() == null) {
            return;
        }
        if (listType == TYPE_COLLECTION) {
            items.clear();
            View emptyView = View.inflate(getActivity(), R.layout.no_data_item, null);
            adapter.setEmptyView(emptyView);
            // 空视图铺满收藏页剩余的屏幕区域
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // While items is empty, the only child shown is the empty view, so it is
                    // stretched to the screen width and to the screen height minus the host's
                    // header height; once entries exist, the cells keep their size.
                    if (!items.isEmpty()) {
                        return;
                    }
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.width = DeviceUtils.getScreenWidth(getActivity());
                    // The cast assumes the collection list is hosted by MyCollectionActivity.
                    layoutParams.height = DeviceUtils.getScreenHeight(getActivity()) - ((MyCollectionActivity) getActivity()).getHeaderHeight();
                    view.setLayoutParams(layoutParams);
                }
            });
            adapter.notifyDataSetChanged();
        }
    }

}
