/*
 * Binds SettingActivity's settings list and routes clicks on the logout button to onViewClicked.
 * The button has no field on the activity, so this binding keeps the only reference, which unbind
 * uses to detach the listener. A second unbind throws, because target is nulled first.
 */
package com.zalveren.call.component.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;
    private View btnLogoutView;

    public SettingActivity_ViewBinding(SettingActivity target, View source) {
        this.target = target;

        target.mRvSetting =  Utils.findRequiredViewAsType(source, R.id.rv_setting, "field 'mRvSetting'", RecyclerView.class);
        View view;
        // The logout button is looked up only to attach its click handler; the activity never
        // stores it.
        view = Utils.findRequiredView(source, R.id.btn_logout, "method 'onViewClicked'");
        btnLogoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        final SettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.mRvSetting = null;

        btnLogoutView.setOnClickListener(null);
        btnLogoutView = null;
    }
}
