/*
 * Shows a paged, pull-to-refresh list of anchors for one tab, with an optional ad banner, an
 * optional horizontal row of category tabs and a notice asking for notification permission.
 * onCreate reads the arguments that newInstance packed. onViewCreated builds the banner, adapter
 * and listeners and starts the first request, but only the first time the cached root view is
 * created. requestAnchors fetches `page` in pages of 20; applyAnchorPage merges each result into
 * the shared anchors list on the main thread, and onSuccess then redraws the adapter and the empty
 * view. onRefresh resets `page` to 1 and onLoadMore advances it, and both reuse the same request
 * path.
 */
package com.zalveren.call.component.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.ui.view.OnLoadMoreListener;
import com.app.ui.view.StickyLayout;
import com.app.ui.view.StickyRecyclerView;
import com.app.ui.view.SwipeLayout;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.activity.AnchorDetailActivity;
import com.zalveren.call.component.activity.AnchorListActivity;
import com.zalveren.call.component.activity.FollowActivity;
import com.zalveren.call.component.activity.WebActivity;
import com.zalveren.call.component.adapter.AnchorListAdapter;
import com.zalveren.call.component.adapter.HomeClassAdapter;
import com.zalveren.call.component.base.BaseRefreshListFragment;
import com.zalveren.call.entity.AnchorInfo;
import com.zalveren.call.entity.HomeHot;
import com.zalveren.call.entity.User;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.BannerImageLoader2;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class AnchorListFragment extends BaseRefreshListFragment implements SwipeLayout.RefreshListener, OnLoadMoreListener {

    /**
     * Tab id for which onViewCreated shows the category row. It is public, static and mutable, so
     * reassigning it changes that check for every instance.
     */
    public static int classTabId = 98;

    /**
     * Root view kept across onCreateView calls, so the inflated hierarchy is reused instead of
     * being inflated again.
     */
    private View rootView;
    /**
     * True when onCreateView returned the cached rootView. onViewCreated then returns early, so
     * adapters, listeners and the first request are not set up twice.
     */
    private boolean viewReused;

    @BindView(R.id.swipeLayout)
    SwipeLayout mSwipeLayout;
    @BindView(R.id.stickyLayout)
    StickyLayout mStickyLayout;
    @BindView(R.id.banner)
    Banner mBanner;
    @BindView(R.id.stickyRecyclerView)
    StickyRecyclerView mStickyRecyclerView;
    @BindView(R.id.ll_nodata)
    LinearLayout mNoData;
    @BindView(R.id.ll_notice)
    RelativeLayout mNotice;
    @BindView(R.id.rc_class)
    RecyclerView mRecyclerViewClass;
    @BindView(R.id.cl_content)
    ConstraintLayout mConstraintLayout;

    /**
     * Replaced in onCreate by the "HomeHot" argument, which may be null. Later uses check for null
     * first.
     */
    private HomeHot homeHot = new HomeHot();
    private List<HomeHot.AdBanner> adBanners = new ArrayList<>();
    /**
     * Backing list handed to the adapter. applyAnchorPage mutates it and onSuccess notifies the
     * adapter, and both run on the main thread.
     */
    private List<AnchorInfo.ListEntity> anchors = new ArrayList<>();
    private AnchorListAdapter anchorAdapter;
    /**
     * Count taken from the latest response; onLoadMore compares it with page.
     */
    private int totalCount;
    /**
     * 1-based page number sent to the server. onLoadMore increments it, onRefresh resets it, and a
     * failed load of a later page decrements it again.
     */
    private int page = 1;
    private int tabId;
    private boolean showAdStatus;

    /**
     * Stores the values under the keys that onCreate reads back. A null pHomeHot leaves both the
     * banner and the category row hidden, because adBanners stays empty and the row's null check
     * fails.
     */
    public static AnchorListFragment newInstance(int pTabId, boolean isShowAdStatus, HomeHot pHomeHot) {
        AnchorListFragment fragment = new AnchorListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TabId", pTabId);
        bundle.putBoolean("isShowAdStatus", isShowAdStatus);
        bundle.putParcelable("HomeHot", pHomeHot);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tabId = getArguments().getInt("TabId");
            showAdStatus = getArguments().getBoolean("isShowAdStatus");
            homeHot = getArguments().getParcelable("HomeHot");
            if (homeHot != null) {
                // Banners are copied once into adBanners, which both setupBanner and onBannerClick
                // index into.
                adBanners.addAll(homeHot.getAdBanners());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through the base class only the first time. Afterwards the same view is
        // returned and the annotated fields are bound to it again.
        if (rootView == null) {
            viewReused = false;
            rootView = super.onCreateView(inflater, container, savedInstanceState);
        } else {
            viewReused = true;
            unbinder = ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        if (viewReused) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);

        // updateEmptyView runs before any data arrives, so the empty view shows until the first
        // response. onSuccess is delivered through observeOn(mainThread), so it runs after this
        // method has created anchorAdapter.
        setupBanner();

        updateEmptyView();

        requestAnchors();

        anchorAdapter = new AnchorListAdapter(getContext(), anchors);
        mStickyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        anchorAdapter.bindToRecyclerView(mStickyRecyclerView);
        mStickyRecyclerView.setOnLoadMoreListener(this);
        mSwipeLayout.setOnRefreshListener(this);
        // Positions at or past the list size are ignored. Anchor items open their detail page,
        // items of type 11 open a list for tab 89 under the voice title, and other items do
        // nothing.
        anchorAdapter.setOnItemClickListener((adapter, v, position) -> {
            if (position >= anchors.size()) {
                return;
            }
            if (anchors.get(position).isAnchor()) {
                AnchorDetailActivity.start(getActivity(), anchors.get(position).getUseridx());
            } else if (anchors.get(position).getItemType() == 11) {
                HomeHot.HomeTab homeTab = new HomeHot.HomeTab(getString(R.string.anchor_voice));
                homeTab.setIsHot(0);
                homeTab.setTabId(89);
                AnchorListActivity.start(getActivity(), homeTab, null);
            }

        });

        // The category row appears only for tab classTabId with at least one home tab; it is
        // hidden in every other case.
        if (homeHot != null && getActivity() != null) {
            List<HomeHot.HomeTab> mHomeTabs = homeHot.getHomeTabs();
            if (tabId == classTabId && mHomeTabs != null && mHomeTabs.size() != 0) {
                mRecyclerViewClass.setVisibility(View.VISIBLE);
                final int innerVSpace = DeviceUtils.dpToPx(10);
                final int innerHSpace = DeviceUtils.dpToPx(15);
                final int innerBlockVSpace = DeviceUtils.dpToPx(5);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mConstraintLayout.getLayoutParams();
                // When the banner is off, a small gap is left below the content block.
                params.bottomMargin = showAdStatus ? 0 : innerBlockVSpace;
                mConstraintLayout.setLayoutParams(params);
                final boolean isThreeTabs = mHomeTabs.size() == 3;
                // With three tabs, each item gets additionalSpace on its left. For example, a 1080
                // px screen at density 3 has 240 px icons and (1080 - 720) / 4 = 90 px gaps, which
                // leaves 90 px free at the right end.
                final int classIconWidth = DeviceUtils.dpToPx(80);
                final int additionalSpace = (DeviceUtils.getScreenWidth(getActivity()) - classIconWidth * 3) / 4;// with three tabs, the free width is split into four gaps
                mRecyclerViewClass.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                mRecyclerViewClass.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        // The bottom gap is smaller when the banner is shown. With other than
                        // three tabs, every item gets a fixed right margin and the first item also
                        // gets a left margin.
                        outRect.bottom = showAdStatus ? innerBlockVSpace : innerVSpace;
                        outRect.top = innerVSpace;
                        if (isThreeTabs) {
                            outRect.left = additionalSpace;
                        } else {
                            outRect.right = innerHSpace;
                            if (parent.getChildAdapterPosition(view) == 0) {
                                outRect.left = innerHSpace;
                            }
                        }
                    }
                });
                HomeClassAdapter homeClassAdapter = new HomeClassAdapter(mHomeTabs);
                mRecyclerViewClass.setAdapter(homeClassAdapter);
                homeClassAdapter.setOnItemClickListener((adapter, v, position) -> {
                    HomeHot.HomeTab homeTab = mHomeTabs.get(position);
                    // Tab 99 opens FollowActivity; any other tab opens AnchorListActivity with the
                    // shared homeHot.
                    if (homeTab.getTabId() == 99) {
                        startActivity(new Intent(getActivity(), FollowActivity.class));
                    } else {
                        AnchorListActivity.start(getActivity(), homeTab, homeHot);
                    }
                });
            } else {
                mRecyclerViewClass.setVisibility(View.GONE);
            }
        } else {
            mRecyclerViewClass.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // getContext is null while the fragment is detached.
        if (getContext() == null) {
            return;
        }
        // The notice shows only when notifications are off and the parent HomeFragment's
        // checkRefreshOnHide returns false. The listener is removed before it is added, so
        // repeated resumes leave one registration.
        if (DeviceUtils.isNotificationEnabled(getContext())) {
            hideNotice();
        } else if (getParentFragment() instanceof HomeFragment && !((HomeFragment) getParentFragment()).checkRefreshOnHide()) {
            mNotice.setVisibility(View.VISIBLE);
            mStickyLayout.removeScrollListener(stickyScrollListener);
            mStickyLayout.addScrollListener(stickyScrollListener);
        }
    }

    /**
     * Runs applyAnchorPage on the main thread, so the anchors list is mutated on the same thread
     * the adapter reads it from.
     */
    private Observable<Boolean> toAnchorObservable(AnchorInfo anchorInfo) {
        return Observable
                .create((ObservableOnSubscribe<Boolean>) emitter -> applyAnchorPage(anchorInfo, emitter))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    private void applyAnchorPage(AnchorInfo anchorInfo, ObservableEmitter<Boolean> emitter) throws Exception {
        totalCount = anchorInfo.getCount();
        // Page 1 replaces the list; later pages are appended through CommonUtils.addAllUnique.
        if (page == 1) {
            anchors.clear();
        }
        CommonUtils.addAllUnique(anchors, anchorInfo.getList());
        emitter.onNext(true);
        emitter.onComplete();
    }

    private void requestAnchors() {
        // Asks for 20 items per page. bindToLifecycle ties the stream to the fragment's lifecycle.
        ApiRequests.getAnchorList2(tabId, page, 20)
                .compose(bindToLifecycle())
                .flatMap((Function<AnchorInfo, ObservableSource<Boolean>>) anchorInfo -> toAnchorObservable(anchorInfo))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Boolean>() {

                    @Override
                    protected void onSuccess(Boolean aBoolean) {
                        // Each item's select position is reset to 0 before the list is redrawn.
                        for (int i = 0; i < anchors.size(); i++) {
                            anchors.get(i).setSelectPostion(0);
                        }
                        mStickyRecyclerView.setLoading(false);
                        mSwipeLayout.setRefreshing(false);
                        anchorAdapter.notifyDataSetChanged();
                        updateEmptyView();
                    }

                    @Override
                    public void showError(int code, String msg) {
                        // A failed later page undoes onLoadMore's increment, so the same page is
                        // asked for again next time. Page 1 stays at 1.
                        if (page > 1) {
                            page--;
                        }
                        mStickyRecyclerView.setLoading(false);
                        mSwipeLayout.setRefreshing(false);
                        updateEmptyView();
                    }
                });
    }

    private void setupBanner() {
        // The banner shows only when ads are enabled and at least one banner was passed in.
        if (!showAdStatus || adBanners.size() == 0) {
            mBanner.setVisibility(View.GONE);
            return;
        }
        mBanner.setVisibility(View.VISIBLE);
        mBanner.setImageLoader(new BannerImageLoader2());

        mBanner.setImages(adBanners);
        mBanner.setOnBannerListener(this::onBannerClick);
        mBanner.start();

    }

    private void onBannerClick(int position) {
        MobclickAgent.onEvent(getActivity(), "main_banner_click");
        String url = adBanners.get(position).getUrl();
        // An empty URL does nothing. Otherwise the URL opens in WebActivity with the user's idx
        // and token appended as a query string.
        if (!CommonUtils.isNotEmpty(url))
            return;

        startActivity(WebActivity.createIntentForUrl(getActivity(), url + "?useridx=" + User.getIdx() + "&usertoken=" + User.get().getToken(),
                adBanners.get(position).getTitle()));
    }

    @Override
    public void onLoadMore() {
        // When the server's count equals the current page number, a toast is shown and no request
        // is made.
        if (totalCount == page) {
            ToastUtil.showToast(R.string.no_data);
            return;
        }
        page++;
        requestAnchors();
    }

    @Override
    public void onRefresh() {
        // Voice playback stops first; page 1 then makes applyAnchorPage clear the list.
        resetAdapter();
        page = 1;
        requestAnchors();
    }

    private void updateEmptyView() {
        boolean showEmptyView = anchors.size() == 0;
        mNoData.setVisibility(showEmptyView ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the notice for a positive scroll state and shows it otherwise. It is registered only
     * while the notice is visible.
     */
    private StickyLayout.DefaultScrollListener stickyScrollListener = new StickyLayout.DefaultScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int state) {
            mNotice.setVisibility(state > 0 ? View.GONE : View.VISIBLE);
        }
    };

    @OnClick({R.id.tv_ignore, R.id.tv_open})
    public void onClick(View view) {
        // Ignore tells the parent HomeFragment through dispatchVisibility(true) and hides the
        // notice. Open sends the user to the app's settings.
        switch (view.getId()) {
            case R.id.tv_ignore:
                if (getParentFragment() instanceof HomeFragment) {
                    ((HomeFragment) getParentFragment()).dispatchVisibility(true);
                }
                hideNotice();
                break;
            case R.id.tv_open:
                if (getContext() == null) {
                    return;
                }
                DeviceUtils.openAppSettings(getContext());
                break;
        }
    }

    public void hideNotice() {
        // Does nothing while the bound views are null, as they are after unbinding.
        if (mNotice == null || mStickyLayout == null)
            return;
        mNotice.setVisibility(View.GONE);
        mStickyLayout.removeScrollListener(stickyScrollListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_card_fragment;
    }

    @Override
    protected void refreshData() {
        onRefresh();
    }

    @Override
    public void onPageShown() {
        // Voice playback stops whenever the page is shown or hidden.
        super.onPageShown();
        resetAdapter();
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();
        resetAdapter();

    }

    private void resetAdapter() {
        // anchorAdapter stays null until onViewCreated has run on a fresh view.
        if (anchorAdapter != null) {
            anchorAdapter.stopVoice();
        }
    }
}
