/*
 * Looks up a FollowFragment's sliding tab strip and pager by id when its view is bound, and nulls
 * both fields on unbind. Each lookup throws if the view is missing or has the wrong type. unbind
 * works only once, because the cleared target makes a repeat call throw.
 */
package com.zalveren.call.component.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.belvitro.vtalk.R;

public class FollowFragment_ViewBinding implements Unbinder {
    private FollowFragment target;

    public FollowFragment_ViewBinding(FollowFragment followFragment, View view) {
        this.target = followFragment;
        followFragment.mSlidingTabLayout = Utils.findRequiredViewAsType(view, R.id.stl_home, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
        followFragment.mViewPager = Utils.findRequiredViewAsType(view, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        FollowFragment followFragment = this.target;
        if (followFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        followFragment.mSlidingTabLayout = null;
        followFragment.mViewPager = null;
    }
}
