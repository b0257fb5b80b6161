/*
 * Shows a two-page tabbed screen: a sliding tab strip above a ViewPager that holds an anchor list
 * and a video list. The page fragments and their titles are built once in onCreate. They are
 * attached to the pager in onViewCreated, after the views are bound. refreshData hands the page
 * list and pager to the base class to refresh the current page.
 */
package com.zalveren.call.component.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.adapter.FragmentTabsAdapter;
import com.zalveren.call.component.base.BaseRefreshListFragment;

import java.util.ArrayList;

public class FollowFragment extends BaseRefreshListFragment {
    @BindView(R.id.stl_home)
    SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Indices match the fragments list: title 0 names the anchor list and title 1 the video list.
     */
    private String[] titles = new String[2];

    @Override
    protected int getLayoutId() {
        return R.layout.follow_fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.titles[0] = "1V1";
        this.titles[1] = getString(R.string.video);
        this.fragments.add(AnchorListFragment.newInstance(99, false, null));
        this.fragments.add(VideoListFragment.newTabInstance(3));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        addStatusBarHeight(view.findViewById(R.id.appBarLayout));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The child fragment manager is used because the pages are nested in this fragment. The
        // tab strip is linked only after the adapter is set, since it builds its tabs from that
        // adapter.
        this.mViewPager.setAdapter(new FragmentTabsAdapter(getChildFragmentManager(), this.fragments, this.titles));
        this.mSlidingTabLayout.setViewPager(this.mViewPager);
    }

    @Override
    public void refreshData() {
        refreshCurrentPage(this.fragments, this.mViewPager);
    }
}
