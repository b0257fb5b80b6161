/*
 * Binds AboutActivity's version label and list from the inflated view tree and routes label clicks
 * to onViewClicked; unbind undoes this once.
 */
package com.zalveren.call.component.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    private View versionView;

    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // Fails with an error naming the field and method if the layout lacks this id; versionView
        // keeps the view so unbind can clear its listener.
        view = Utils.findRequiredView(source, R.id.tv_version, "field 'mTvVersion' and method 'onViewClicked'");
        target.mTvVersion = Utils.castView(view, R.id.tv_version, "field 'mTvVersion'", TextView.class);
        versionView = view;
        // Clicks pass through the debouncing listener before reaching the activity's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
        target.mRvAbout = Utils.findRequiredViewAsType(source, R.id.rv_about, "field 'mRvAbout'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        // A second unbind throws, since target is cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvVersion = null;
        target.mRvAbout = null;

        versionView.setOnClickListener(null);
        versionView = null;
    }
}
