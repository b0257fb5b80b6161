/*
 * Connects MyCollectionActivity's annotated fields and close button to views in a layout, and
 * undoes that in unbind. The constructor finds each view by id, failing if one is absent, and
 * routes close clicks to the activity's onClick through a listener that drops rapid repeat clicks.
 */
package com.zalveren.call.component.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.belvitro.vtalk.R;

public class MyCollectionActivity_ViewBinding implements Unbinder {
    private MyCollectionActivity target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View closeView;

    public MyCollectionActivity_ViewBinding(MyCollectionActivity target, View source) {
        this.target = target;

        target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.stl_collection, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
        target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mRelativeLayout'", RelativeLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        MyCollectionActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSlidingTabLayout = null;
        target.mViewPager = null;
        target.mRelativeLayout = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}
