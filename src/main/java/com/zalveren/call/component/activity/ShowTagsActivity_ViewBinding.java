/*
 * Looks up ShowTagsActivity's flex layout by id and stores it on the activity; unbind clears that
 * field. A second unbind throws, because target is nulled first.
 */
package com.zalveren.call.component.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.belvitro.vtalk.R;

public class ShowTagsActivity_ViewBinding implements Unbinder {
    private ShowTagsActivity target;

    public ShowTagsActivity_ViewBinding(ShowTagsActivity target, View source) {
        this.target = target;

        target.mFlex =  Utils.findRequiredViewAsType(source, R.id.flex, "field 'mFlex'", FlexboxLayout.class);
    }

    @Override
    public void unbind() {
        final ShowTagsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.mFlex = null;
    }
}
