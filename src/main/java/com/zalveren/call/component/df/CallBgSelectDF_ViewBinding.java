/*
 * Binds a CallBgSelectDF's views from an inflated layout and sends clicks on the two background
 * images, the select text and the upload button to the target's onViewClicked. The constructor
 * looks up each required view, casts it into the target's field where there is one, and installs a
 * debouncing click listener. It keeps each clickable view so that unbind can detach the listeners
 * later. unbind may run once: it clears the target's view fields and the kept views, and a second
 * call throws IllegalStateException.
 */
package com.zalveren.call.component.df;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.PhotoView;

public class CallBgSelectDF_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so it also records whether the bindings have already been cleared.
     */
    private CallBgSelectDF target;

    /**
     * Kept only so unbind can remove the click listener from this view.
     */
    private View bg1View;
    private View bg2View;
    private View selectView;
    private View uploadView;

    public CallBgSelectDF_ViewBinding(final CallBgSelectDF target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is not in the layout; the description string names
        // the field and method for that error message.
        view = Utils.findRequiredView(source, R.id.iv_bg_1, "field 'mIvBg1' and method 'onViewClicked'");
        target.mIvBg1 = Utils.castView(view, R.id.iv_bg_1, "field 'mIvBg1'", ImageView.class);
        bg1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_bg_2, "field 'mIvBg2' and method 'onViewClicked'");
        // The second background must be a PhotoView in the layout, or the cast here fails.
        target.mIvBg2 = Utils.castView(view, R.id.iv_bg_2, "field 'mIvBg2'", PhotoView.class);
        bg2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Both rb views are bound as fields only and get no click listener.
        target.mRb1 = Utils.findRequiredViewAsType(source, R.id.rb_1, "field 'mRb1'", ImageView.class);
        target.mRb2 = Utils.findRequiredViewAsType(source, R.id.rb_2, "field 'mRb2'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_select, "field 'mTvSelect' and method 'onViewClicked'");
        target.mTvSelect = Utils.castView(view, R.id.tv_select, "field 'mTvSelect'", TextView.class);
        selectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The upload button has no field on the target, only a click handler, so just the View
        // reference is kept.
        view = Utils.findRequiredView(source, R.id.btn_upload, "method 'onViewClicked'");
        uploadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        CallBgSelectDF target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind call take the throw branch above.
        this.target = null;

        target.mIvBg1 = null;
        target.mIvBg2 = null;
        target.mRb1 = null;
        target.mRb2 = null;
        target.mTvSelect = null;

        // Removing the listeners stops these views from holding the target through the anonymous
        // listener objects after unbinding.
        bg1View.setOnClickListener(null);
        bg1View = null;
        bg2View.setOnClickListener(null);
        bg2View = null;
        selectView.setOnClickListener(null);
        selectView = null;
        uploadView.setOnClickListener(null);
        uploadView = null;
    }
}
