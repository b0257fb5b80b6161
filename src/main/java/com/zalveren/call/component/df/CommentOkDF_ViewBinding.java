/*
 * Binds CommentOkDF's recycler view and recommendation container from the inflated layout, and
 * sends clicks on iv_close to onClick through a debouncing listener. unbind may run once. It
 * clears both fields and detaches the close listener, and a second call throws
 * IllegalStateException.
 */
package com.zalveren.call.component.df;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class CommentOkDF_ViewBinding implements Unbinder {
    private CommentOkDF target;
    private View closeView;

    public CommentOkDF_ViewBinding(final CommentOkDF target, View source) {
        this.target = target;


        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_recommend, "field 'mLinearLayout'", LinearLayout.class);
        View view;
        // The close icon has no field on the target, only a click handler, so just its View is
        // kept for unbind.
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
        CommentOkDF target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
        target.mLinearLayout = null;

        // Detaching the listener stops the close view from holding the dialog fragment after
        // unbinding.
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
