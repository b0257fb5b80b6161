/*
 * Binds ImageDF's pager field to the viewPager view of the inflated layout and clears it on
 * unbind; a second unbind throws IllegalStateException because the target is already null.
 */
package com.zalveren.call.component.df;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class ImageDF_ViewBinding implements Unbinder {
    private ImageDF target;

    public ImageDF_ViewBinding(ImageDF target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        ImageDF target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
    }
}
