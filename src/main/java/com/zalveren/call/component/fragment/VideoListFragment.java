/*
 * Shows a two-column grid of videos loaded page by page from one of three server requests, chosen
 * by a source type stored in the fragment arguments. The static factories pack a tab or category
 * id, the type and an anchor index into the arguments, and onCreate reads them back. onViewCreated
 * builds the grid, adapter, refresh and load-more hooks and starts the first load. loadVideos
 * fetches the current page: page 1 replaces the list and computes totalPages, later pages append,
 * and a failed page rolls the counter back. Tapping an item hands the list and paging state to the
 * detail screen, whose result (request code 666) replaces both.
 */
package com.zalveren.call.component.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.app.ui.view.LoadMoreView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.activity.VideoDetailActivity;
import com.zalveren.call.component.adapter.VideoListAdapter;
import com.zalveren.call.component.base.BaseFragment;
import com.zalveren.call.entity.StartVideo;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.VideoInfo;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Listing fragment class.
 */
public class VideoListFragment extends BaseFragment {

    private LoadMoreView mLoadMoreView;
    private View rootView;
    private VideoListAdapter adapter;
    /**
     * Display the list of tabs， tab id， or Video Category id
     */
    private int tabId;
    /**
     * One-based page counter. Refresh and reload reset it to 1, loadMore increments it before
     * requesting, and a failed request on a later page decrements it.
     */
    private int page = 1;
    /**
     * Computed only from a first-page response, so it stays 0 until one arrives.
     */
    private int totalPages;
    /**
     * Sent as the owner id for both SOURCE_ANCHOR and ME_TAB requests.
     */
    private long anchorIdx;

    /**
     * Videos of a tab
     */
    private static final int SOURCE_TAB = 1;
    /**
     * Videos of an anchor
     */
    private static final int SOURCE_ANCHOR = 2;
    /**
     * Videos of a category
     */
    private static final int SOURCE_TYPE = 3;
    /**
     * Videos of the current user
     */
    private static final int ME_TAB = 4;

    private int pageSize;

    private int type;

    /**
     * Whether to reuse the view
     */
    private boolean viewReused;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * This same list instance is handed to the adapter. Clearing or appending to it and then
     * calling notifyDataSetChanged is how the grid gets updated. It is also passed to the detail
     * screen.
     */
    private List<VideoInfo.VideoListBean> videoList = new ArrayList<>();

    public VideoListFragment() {
    }

    /**
     * Create tab instance
     * id : tab id
     */
    public static VideoListFragment newTabInstance(int tabId) {
        return newInstance(tabId, SOURCE_TAB, 0);
    }

    /**
     * Create Anchor Instance
     */
    public static VideoListFragment newAnchorInstance(long anchorIdx) {
        return newInstance(0, SOURCE_ANCHOR, anchorIdx);
    }

    /**
     * Create video category instance
     * id : Category id
     */
    public static VideoListFragment newTypeInstance(int categoryId) {
        return newInstance(categoryId, SOURCE_TYPE, 0);
    }

    /**
     * Create my video instance
     */
    public static VideoListFragment newMyVideosInstance() {
        // The current user's idx is read once, here, and stored as the anchor index.
        return newInstance(0, ME_TAB, User.getIdx());
    }

    private static VideoListFragment newInstance(int id, int type, long anchorIdx) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putInt("tabId", id);
        args.putLong("anchorIdx", anchorIdx);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields stay 0. Type 0 matches no source, so loadVideos then makes
        // no request.
        if (getArguments() != null) {
            tabId = getArguments().getInt("tabId");
            type = getArguments().getInt("type");
            anchorIdx = getArguments().getLong("anchorIdx");
        }
    }

    @Override
    protected int getLayoutId() {
        return type == SOURCE_ANCHOR ? R.layout.anchor_video_list_fragment
                : R.layout.simple_vido_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        // The inflated root is kept after the view is destroyed. A later onCreateView returns the
        // same view and only re-binds the view fields. onViewCreated then returns early, so the
        // adapter, listeners and loaded items stay as they were.
        if (this.rootView == null) {
            viewReused = false;
            rootView = super.onCreateView(inflater, container, savedInstanceState);
            this.rootView = rootView;
        } else {
            viewReused = true;
            rootView = this.rootView;
            unbinder = ButterKnife.bind(this, rootView);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (viewReused) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = view.findViewById(R.id.recyclerView);
        // Paging is available only when the layout's recycler is a LoadMoreView; otherwise only
        // the first page and refreshes are ever requested.
        if (mRecyclerView instanceof LoadMoreView) {
            mLoadMoreView = (LoadMoreView) mRecyclerView;
        }
        refreshLayout = view.findViewById(R.id.swipeLayout);

        // Not every layout has a swipe layout, so refresh is wired only when one is found.
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(onRefreshListener);
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        }

        adapter = new VideoListAdapter(type, tabId, videoList);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mRecyclerView.setAdapter(adapter);
        // Only for the tab whose id equals DiscoverFragment.tabType: positions 0 and 1, the first
        // row of the 2-column grid, get a 5dp top offset.
        if (tabId == DiscoverFragment.tabType) {
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                           RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    if (position == 0 || position == 1) {
                        outRect.top = DeviceUtils.dpToPx(5.0F);
                    }
                }
            });
        }
        //video item
        adapter.setOnItemClickListener(this::openVideoDetail);

        if (mLoadMoreView != null) {
            mLoadMoreView.setOnLoadMoreListener(this::loadMore);
        }
        adapter.setEmptyView(View.inflate(getActivity(), R.layout.no_data_item, null));
        loadVideos();
    }

    private void openVideoDetail(BaseQuickAdapter adapter, View view, int position) {
        // StartVideo carries the source, ids, tapped position and paging state, so the detail
        // screen can show the same list and keep paging it.
        StartVideo startVideo = new StartVideo(type, anchorIdx, tabId, position, page, totalPages);
        //start activity to see video details
        startActivityForResult(VideoDetailActivity.newIntent(getActivity(), videoList, startVideo), 666);
    }

    /**
     * Load more data
     */
    private void loadMore() {
        // Paging stops when the current page equals totalPages. For example, 45 videos at 20 per
        // page give 3 pages, so a load-more at page 3 only shows the no-data toast.
        if (totalPages == page) {
            ToastUtil.showToast(R.string.no_data);
            return;
        }
        page++;
        loadVideos();
    }

    /**
     * Refresh data
     */
    private void onRefresh() {
        // Going back to page 1 makes the success callback clear the list and recompute totalPages.
        page = 1;
        loadVideos();
    }

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = this::onRefresh;

    /**
     * Request interface and load data
     */
    public void loadVideos() {
        io.reactivex.Observable observable = null;
        if (type == SOURCE_TAB) {
            observable = ApiRequests.getVideoList2(tabId, page);
        } else if (type == SOURCE_ANCHOR || type == ME_TAB) {
            observable = ApiRequests.getMyVideo2(anchorIdx, page);
        } else if (type == SOURCE_TYPE) {
            observable = ApiRequests.getCollectionVideo2(tabId, page);
        }

        // A type outside the three sources produces no request and no callback.
        if (observable == null) return;

        // Composing with bindToLifecycle ties the request to the fragment's lifecycle, so its
        // callbacks stop once that lifecycle ends.
        observable.compose(bindToLifecycle())
                .subscribe(new BaseObserver<VideoInfo>() {
                    @Override
                    protected void onSuccess(VideoInfo response) {
                        if (response == null) return;
                        if (mLoadMoreView != null) {
                            mLoadMoreView.setLoading(false);
                        }

                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }

                        // Ceiling division. With count 45 and pageSize 20, mod is 5, so totalPages
                        // is 45/20 + 1 = 3; with count 40 it is exactly 2. A pageSize of 0 from
                        // the server would make the % throw ArithmeticException.
                        if (page == 1) {
                            pageSize = response.getPageSize();
                            int mod = response.getCount() % pageSize;
                            //Calculate the total number of pages
                            totalPages =
                                    mod == 0 ? response.getCount() / pageSize
                                            : response.getCount() / pageSize + 1;
                            // The old items are cleared only once the first page has arrived, so
                            // they stay visible while a refresh is in flight.
                            videoList.clear();
                        }
                        videoList.addAll(response.getVideoList());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void showError(int code, String error) {
                        // A first-page failure with code 0 empties a non-empty list, which lets
                        // the adapter show its empty view. Other error codes keep the old items on
                        // screen.
                        if (page == 1 && code == 0 && videoList.size() != 0) {
                            videoList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // Rolling the page back makes the next load-more retry the same page. For
                        // example, if page 3 fails the counter returns to 2, and the next
                        // load-more asks for 3 again.
                        if (page > 1) {
                            page--;
                        }

                        if (mLoadMoreView != null) {
                            mLoadMoreView.setLoading(false);
                        }

                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Reload data from the first page
     */
    public void reload() {
        // Same effect as a pull-to-refresh, but callable from outside the fragment.
        page = 1;
        loadVideos();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 666 is the request code used in openVideoDetail.
        if (requestCode == 666 && resultCode == Activity.RESULT_OK
                && data != null) {
            videoList.clear();
            List<VideoInfo.VideoListBean> list =
                    data.getParcelableArrayListExtra("data");
            // The list and page come from the detail screen, so paging here continues from where
            // the detail screen stopped. totalPages is left unchanged.
            videoList.addAll(list);
            int position = data.getIntExtra("position", 0);
            page = data.getIntExtra("page", 1);
            adapter.notifyDataSetChanged();
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    /**
     * Affects only requests made after this call; the list already loaded is kept.
     */
    public void setAnchorIdx(long anchorIdx) {
        this.anchorIdx = anchorIdx;
    }
}
