/*
 * Looks up an ImageFragment's tab layout and pager by id when bound, and nulls them on unbind.
 * ImageFragment binds its kept view again after each recreation, which creates a new binder each
 * time. Calling unbind twice on the same binder throws.
 */
package com.zalveren.call.component.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class ImageFragment_ViewBinding implements Unbinder {
    private ImageFragment target;

    public ImageFragment_ViewBinding(ImageFragment imageFragment, View view) {
        this.target = imageFragment;
        imageFragment.mTabLayout = Utils.findRequiredViewAsType(view, R.id.stl_home, "field 'mTabLayout'", TabLayout.class);
        imageFragment.mViewPager = Utils.findRequiredViewAsType(view, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        ImageFragment imageFragment = this.target;
        if (imageFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        imageFragment.mTabLayout = null;
        imageFragment.mViewPager = null;
    }
}
