/*
 * Binds CallVideoDF's six views and its two drawables from the inflated layout, and sends clicks
 * on view_video_call to goVideo through a debouncing listener. The drawables are resolved with the
 * source view's context. unbind may run once. It clears the view fields and detaches the call
 * listener, but leaves the drawable fields set, and a second call throws IllegalStateException.
 */
package com.zalveren.call.component.df;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.LoadMoreRecyclerView;

public class CallVideoDF_ViewBinding implements Unbinder {
    private CallVideoDF target;
    private View callView;

    public CallVideoDF_ViewBinding(final CallVideoDF target, View source) {
        this.target = target;


        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", LoadMoreRecyclerView.class);
        target.tvVideoTip = Utils.findRequiredViewAsType(source, R.id.tv_video_tip, "field 'tvVideoTip'", TextView.class);
        target.clContent = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'clContent'", ConstraintLayout.class);
        target.mTvVideoCall = Utils.findRequiredViewAsType(source, R.id.tv_video_call, "field 'mTvVideoCall'", TextView.class);
        target.mIvCallIcon = Utils.findRequiredViewAsType(source, R.id.iv_video_call, "field 'mIvCallIcon'", ImageView.class);
        View view;
        // The call area has no field on the target, only a click handler, so just its View is kept
        // for unbind.
        view = Utils.findRequiredView(source, R.id.view_video_call, "method 'goVideo'");
        callView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goVideo();
            }
        });

        // The drawables come from the layout's context, so they resolve against the same resources
        // and theme as the views.
        Context context = source.getContext();
        target.mDrawableVideoWhite = ContextCompat.getDrawable(context, R.drawable.user_center_video_call);
        target.mDrawableVoiceWhite = ContextCompat.getDrawable(context, R.drawable.ic_home_voice_white);
    }

    @Override
    public void unbind() {
        CallVideoDF target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first means any later unbind call throws instead of running twice.
        this.target = null;
        target.tvTitle = null;
        target.mRecyclerView = null;
        target.tvVideoTip = null;
        target.clContent = null;
        target.mTvVideoCall = null;
        target.mIvCallIcon = null;

        // Removing the listener stops the view from holding the fragment after unbinding.
        callView.setOnClickListener(null);
        callView = null;
    }
}
