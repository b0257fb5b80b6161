/*
 * Looks up SelectPhoneAreaActivity's list, index bar and side hint label by id and stores them on
 * the activity. No listeners are attached, so unbind only nulls those fields. A second unbind
 * throws, because target has already been cleared.
 */
package com.zalveren.call.component.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.belvitro.vtalk.R;

public class SelectPhoneAreaActivity_ViewBinding implements Unbinder {
    private SelectPhoneAreaActivity target;

    public SelectPhoneAreaActivity_ViewBinding(SelectPhoneAreaActivity target, View source) {
        this.target = target;

        target.mRv =  Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
        target.mIndexBar =  Utils.findRequiredViewAsType(source, R.id.indexBar, "field 'mIndexBar'", IndexBar.class);
        target.mTvSideBarHint =  Utils.findRequiredViewAsType(source, R.id.tvSideBarHint, "field 'mTvSideBarHint'", TextView.class);
    }

    @Override
    public void unbind() {
        final SelectPhoneAreaActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.mRv = null;
        target.mIndexBar = null;
        target.mTvSideBarHint = null;
    }
}
