/*
 * Binds SelectTagsActivity's flex layout and OK button, routes OK clicks to submit, and resolves
 * the white color resource into the activity's int field. unbind nulls the two view fields and
 * detaches the click listener. The color field is a primitive and is left as it is. As in the
 * other bindings, a second unbind throws.
 */
package com.zalveren.call.component.activity;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.belvitro.vtalk.R;

public class SelectTagsActivity_ViewBinding implements Unbinder {
    private SelectTagsActivity target;
    private View btnOkView;

    public SelectTagsActivity_ViewBinding(SelectTagsActivity target, View source) {
        this.target = target;

        target.mFlex =  Utils.findRequiredViewAsType(source, R.id.flex, "field 'mFlex'", FlexboxLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk' and method 'submit'");
        target.mBtnOk = Utils.castView(view, R.id.btn_ok, "field 'mBtnOk'", Button.class);
        btnOkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.submit();
            }
        });
        // The color is resolved through the layout root's context, so it follows that context's
        // resources and theme.
        Context context = source.getContext();
        target.white = ContextCompat.getColor(context, R.color.white);
    }

    @Override
    public void unbind() {
        final SelectTagsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;
        target.mFlex = null;
        target.mBtnOk = null;

        // The listener is detached from the button view before the reference is dropped.
        btnOkView.setOnClickListener(null);
        btnOkView = null;
    }
}
