/*
 * Binds a DiscoverFragment's tab layout and pager from its inflated view, and clears them again on
 * unbind. Each lookup throws if the view is missing or has the wrong type.
 */
package com.zalveren.call.component.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class DiscoverFragment_ViewBinding implements Unbinder {
    private DiscoverFragment target;

    public DiscoverFragment_ViewBinding(DiscoverFragment discoverFragment, View view) {
        this.target = discoverFragment;
        discoverFragment.mTabLayout = Utils.findRequiredViewAsType(view, R.id.stl_home, "field 'mTabLayout'", TabLayout.class);
        discoverFragment.mViewPager = Utils.findRequiredViewAsType(view, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        DiscoverFragment discoverFragment = this.target;
        // A null target means unbind already ran, so a second call throws instead of passing
        // silently.
        if (discoverFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        discoverFragment.mTabLayout = null;
        discoverFragment.mViewPager = null;
    }
}
