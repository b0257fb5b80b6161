/*
 * Builds the home screen: a three-page tabbed pager, a floating ad driven by a config switch, and
 * search and recharge buttons. onViewCreated hides recharge for star users, shows the ad if it is
 * configured, registers for config events and requests the home tabs. On success, the hot tab's id
 * goes into AnchorListFragment.classTabId and the pages are created once. Then the pager, tab
 * strip and page listener are set up with the middle page selected. The EventBus register in
 * onViewCreated is balanced by the unregister in onDestroyView.
 */
package com.zalveren.call.component.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.activity.SearchActivity;
import com.zalveren.call.component.activity.WebActivity;
import com.zalveren.call.component.adapter.FragmentTabsAdapter;
import com.zalveren.call.component.base.BaseRefreshListFragment;
import com.zalveren.call.component.manager.ConfigManager;
import com.zalveren.call.component.view.PhotoView;
import com.zalveren.call.entity.HomeHot;
import com.zalveren.call.entity.SwitchId;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.event.UpdateConfigEvent;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseRefreshListFragment {
    @BindView(R.id.iv_float_img)
    PhotoView floatImg;
    @BindView(R.id.fl_float_view)
    FrameLayout floatView;
    @BindView(R.id.iv_float_close)
    ImageView ivFloatClose;
    @BindView(R.id.iv_recharge)
    ImageView ivRecharge;
    private FragmentTabsAdapter adapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private List<HomeHot.HomeTab> homeTabs = new ArrayList<>();
    @BindView(R.id.stl_home)
    SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    /**
     * Written by dispatchVisibility and read by checkRefreshOnHide; nothing else in this class
     * touches it.
     */
    private boolean tabSwitched;
    /**
     * Titles for pages 0 to 2. Page 1 has an empty title, and its tab is marked with a background
     * drawable instead.
     */
    private String[] titles = new String[3];

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.titles[0] = getString(R.string.discover);
        this.titles[1] = "";
        this.titles[2] = getString(R.string.anchor_voice);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (view != null) {
            addStatusBarHeight(view.findViewById(R.id.appBarLayout));
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Here 8 is View.GONE and 0 is View.VISIBLE, so star users see no recharge button.
        this.ivRecharge.setVisibility(User.get().isStar() ? 8 : 0);
        setupFloatAd();
        // Paired with the unregister in onDestroyView; without that pairing, a recreated view
        // would register twice and EventBus would throw.
        EventBus.getDefault().register(this);
        loadHomeTabs();
    }

    // The HOME_AD switch value has the form "image;link".
    private void setupFloatAd() {
        String switchValue = ConfigManager.getInstance().getSwitchValue(SwitchId.HOME_AD);
        if (!TextUtils.isEmpty(switchValue)) {
            // Only split[0], the image part, is used here; the link part is read on click. An
            // empty value leaves the ad view as it was.
            String[] split = switchValue.split(";");
            this.floatView.setVisibility(0);
            this.floatImg.setImage(split[0]);
        }
    }

    private void loadHomeTabs() {
        // Results are tied to the fragment lifecycle. Errors are ignored, so a failed request
        // leaves the pager without an adapter.
        ApiRequests.getHomeHost2(1).compose(bindToLifecycle()).subscribe(new BaseObserver<HomeHot>() {
            @Override
            public void showError(int i, String str) {
            }

            @Override
            protected void onSuccess(HomeHot homeHot) {
                List<HomeHot.HomeTab> homeTabs = homeHot.getHomeTabs();
                if (homeTabs != null && homeTabs.size() != 0) {
                    int i = 0;
                    // Stores the id of the first tab flagged hot in the shared static classTabId.
                    // If no tab is hot, the value from an earlier run stays.
                    while (true) {
                        if (i < homeTabs.size()) {
                            HomeHot.HomeTab homeTab = homeTabs.get(i);
                            if (homeTab.isHot()) {
                                AnchorListFragment.classTabId = homeTab.getTabId();
                                break;
                            }
                            i++;
                        } else {
                            break;
                        }
                    }
                    int size = homeTabs.size();
                    int index = 0;
                    // Removes the hot tab, plus tab 99 for star users. After a removal, index
                    // steps back so the element that shifted into that slot is checked next. With
                    // ids [5, 7, 99] and hot id 5, removing index 0 leaves size 2 and the loop
                    // checks index 0 again, which now holds 7. The list belongs to homeHot, so the
                    // hot page receives the pruned list.
                    while (index < size) {
                        HomeHot.HomeTab tab = homeTabs.get(index);
                        if (tab.getTabId() == AnchorListFragment.classTabId || (tab.getTabId() == 99 && User.get().isStar())) {
                            homeTabs.remove(index);
                            size--;
                            index--;
                        }
                        index++;
                    }
                }
                // Skipped if the fragment is no longer attached to an activity when the response
                // arrives.
                if (HomeFragment.this.getActivity() != null) {
                    // A recreated view keeps the first pages: the child manager still holds them
                    // and the pager adapter reattaches them by tag instead of calling getItem.
                    if (HomeFragment.this.fragments.isEmpty()) {
                        HomeFragment.this.fragments.add(new DiscoverFragment());
                        HomeFragment.this.fragments.add(AnchorListFragment.newInstance(AnchorListFragment.classTabId, true, homeHot));
                        HomeFragment.this.fragments.add(AnchorListFragment.newInstance(89, false, null));
                    }
                    HomeFragment.this.adapter = new FragmentTabsAdapter(getChildFragmentManager(), HomeFragment.this.fragments, HomeFragment.this.titles);
                    HomeFragment.this.mViewPager.setAdapter(HomeFragment.this.adapter);
                    HomeFragment.this.mSlidingTabLayout.setViewPager(HomeFragment.this.mViewPager);
                    // Page 1 starts selected, and its tab gets the selected background by hand,
                    // because the page listener is added only afterwards.
                    HomeFragment.this.mSlidingTabLayout.setCurrentTab(1);
                    HomeFragment.this.mSlidingTabLayout.getTitleView(1).setBackgroundResource(R.drawable.v1_selected);
                    HomeFragment.this.setupPageListener();
                }
            }
        });
    }

    private void setupPageListener() {
        this.mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Each page change first resets tab 1 to its normal background, and only selecting
                // page 1 sets it back, so the highlight follows the selection.
                mSlidingTabLayout.getTitleView(1).setBackgroundResource(R.drawable.v1_normal);
                Fragment fragment = HomeFragment.this.adapter.getItem(i);
                switch (i) {
                    case 0:
                        // Page 0 calls loadIfNeeded on a DiscoverFragment when that page is
                        // selected.
                        if (fragment instanceof DiscoverFragment) {
                            ((DiscoverFragment) fragment).loadIfNeeded();
                            return;
                        }
                        return;
                    case 1:
                        if ((fragment instanceof AnchorListFragment) && mSlidingTabLayout != null && mSlidingTabLayout.getTitleView(1) != null) {
                            mSlidingTabLayout.getTitleView(1).setBackgroundResource(R.drawable.v1_selected);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        });
    }

    @OnClick(R.id.iv_search)
    public void search() {
        startActivity(new Intent(getActivity(), SearchActivity.class));
    }

    @OnClick(R.id.iv_recharge)
    public void recharge() {
        startActivity(WebActivity.createIntent(getActivity(), "web_recharge"));
    }

    @OnClick(R.id.iv_float_close)
    public void closeAD() {
        this.floatView.setVisibility(8);
    }

    @OnClick(R.id.iv_float_img)
    public void onClickAD() {
        String switchValue = ConfigManager.getInstance().getSwitchValue(SwitchId.HOME_AD);
        if (!TextUtils.isEmpty(switchValue)) {
            // split[1], the link part of the HOME_AD value, gets the user's id and token appended
            // as the useridx and usertoken query parameters.
            startActivity(WebActivity.createUrlIntent(getActivity(), switchValue.split(";")[1] + "?useridx=" + User.getIdx() + "&usertoken=" + User.get().getToken()));
        }
    }

    public boolean checkRefreshOnHide() {
        return this.tabSwitched;
    }

    public void dispatchVisibility(boolean z) {
        this.tabSwitched = z;
    }

    @Override
    public void refreshData() {
        refreshCurrentPage(this.fragments, this.mViewPager);
    }

    @Override
    protected void onPageShown() {
        super.onPageShown();
        notifyCurrentPage(this.fragments, this.mViewPager);
    }

    /**
     * Runs on the main thread, so it can touch the ad views directly and a config update can show
     * the ad after start-up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateConfigEvent updateConfigEvent) {
        setupFloatAd();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Maps outside tab numbers to pages: 2 selects page 1 and 4 selects page 0. Any other value
     * leaves the pager unchanged.
     */
    public void selectTab(int i) {
        if (i == 2) {
            this.mViewPager.setCurrentItem(1);
        } else if (i == 4) {
            this.mViewPager.setCurrentItem(0);
        }
    }
}
