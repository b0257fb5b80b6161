/*
 * Keeps one inflated view, holding a tab layout and pager, for the whole fragment life and returns
 * it each time the view is recreated. On the first call the base class inflates and binds the
 * view. On later calls the same view is bound again, and the base onViewCreated is skipped so its
 * setup does not run twice on it.
 */
package com.zalveren.call.component.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.base.BaseFragment;

import java.util.ArrayList;

public class ImageFragment extends BaseFragment {
    public static int pageLimit = 50;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private View rootView;
    @BindView(R.id.stl_home)
    TabLayout mTabLayout;
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    /**
     * True when onCreateView returned the kept view; onViewCreated then skips the base setup.
     */
    private boolean viewReused;

    @Override
    protected int getLayoutId() {
        return R.layout.video_fragment;
    }

    // Reuses the previously inflated view and only rebinds it.
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (this.rootView == null) {
            this.viewReused = false;
            this.rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
        } else {
            this.viewReused = true;
            this.unbinder = ButterKnife.bind(this, this.rootView);
        }
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        if (!this.viewReused) {
            super.onViewCreated(view, bundle);
        }
    }
}
