/*
 * Binds the views of the fragment's layout to its fields and sends clicks on four views to the
 * fragment's onViewClicked, then undoes all of it in unbind. The constructor looks up each view in
 * the source view by id and fails if a required one is missing. Clicks go through ButterKnife's
 * DebouncingOnClickListener, which drops a click that follows another one too closely. unbind may
 * run only once per binding, because a second call throws.
 */
package com.zalveren.call.component.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.CircleImageView;

public class UserMeFragment_ViewBinding implements Unbinder {

    /**
     * Cleared in unbind, so a null value here means the bindings are already gone.
     */
    private UserMeFragment target;
    /**
     * This and the next three view fields are kept only so unbind can detach their click
     * listeners.
     */
    private View levelView;
    private View followView;
    private View cashView;
    private View editView;

    public UserMeFragment_ViewBinding(final UserMeFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_me, "field 'mRecyclerView'", RecyclerView.class);
        target.mIvUserHead = Utils.findRequiredViewAsType(source, R.id.iv_user_head, "field 'mIvUserHead'",
                CircleImageView.class);
        target.mIvVipBorder = Utils.findRequiredViewAsType(source, R.id.iv_vip_border, "field 'mIvVipBorder'",
                ImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        // tv_level is both a field and a click target, so it is looked up once as a plain View and
        // then cast. The description names both uses for the error raised when the view is
        // missing.
        View view = Utils.findRequiredView(source, R.id.tv_level, "field 'mIvLevel' and method 'onViewClicked'");
        target.mIvLevel = Utils.castView(view, R.id.tv_level, "field 'mIvLevel'", TextView.class);
        levelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mTvFollowNumber = Utils.findRequiredViewAsType(source, R.id.tv_follow_number, "field 'mTvFollowNumber'",
                TextView.class);
        target.mtvCurrency = Utils.findRequiredViewAsType(source, R.id.tv_currency, "field 'mtvCurrency'",
                TextView.class);
        target.mTvIdx = Utils.findRequiredViewAsType(source, R.id.tv_idx, "field 'mTvIdx'", TextView.class);
        // view_follow, view_cash and iv_edit have no field on the fragment. They are bound only
        // for their click listener, and every one of them calls the same onViewClicked(v), which
        // tells them apart by the view passed in.
        view = Utils.findRequiredView(source, R.id.view_follow, "method 'onViewClicked'");
        followView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.view_cash, "method 'onViewClicked'");
        cashView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_edit, "method 'onViewClicked'");
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is nulled before anything else. A repeated
        // unbind therefore hits the null check and throws, instead of touching views that are
        // already released.
        UserMeFragment target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mIvUserHead = null;
        target.mIvVipBorder = null;
        target.mTvName = null;
        target.mIvLevel = null;
        target.mTvFollowNumber = null;
        target.mtvCurrency = null;
        target.mTvIdx = null;

        // Removing each listener drops the listener's reference to the fragment before the view
        // field is cleared.
        levelView.setOnClickListener(null);
        levelView = null;
        followView.setOnClickListener(null);
        followView = null;
        cashView.setOnClickListener(null);
        cashView = null;
        editView.setOnClickListener(null);
        editView = null;
    }
}
