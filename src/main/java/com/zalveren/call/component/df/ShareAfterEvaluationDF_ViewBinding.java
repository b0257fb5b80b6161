/*
 * Connects a ShareAfterEvaluationDF to its inflated layout. The constructor stores the coupon view
 * and the card tip text in the dialog's fields. It binds the share-tip text both as a field and as
 * a click target. It attaches debounced listeners to the close icon and the three share targets,
 * each passing the tapped view to onClick(View). The clickable views are also kept in private
 * fields so unbind() can detach them. unbind() clears the three dialog fields and all five
 * listeners, and throws if called twice.
 */
package com.zalveren.call.component.df;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.MiniCouponView;

public class ShareAfterEvaluationDF_ViewBinding implements Unbinder {
    private ShareAfterEvaluationDF target;
    private View closeView;
    private View shareTipView;
    private View wxCircleFriendView;
    private View facebookView;
    private View wxFriendView;

    public ShareAfterEvaluationDF_ViewBinding(final ShareAfterEvaluationDF shareAfterEvaluationDF, View view) {
        this.target = shareAfterEvaluationDF;
        shareAfterEvaluationDF.minBg = Utils.findRequiredViewAsType(view, R.id.min_bg, "field 'minBg'", MiniCouponView.class);
        shareAfterEvaluationDF.tvCardTip = Utils.findRequiredViewAsType(view, R.id.tv_card_tip, "field 'tvCardTip'", TextView.class);
        // tv_share_tip is the only view here that is both a field and a click target, so it is
        // looked up once and cast into mTvShareTip from the same reference.
        View clickableView = Utils.findRequiredView(view, R.id.tv_share_tip, "field 'mTvShareTip' and method 'onClick'");
        shareAfterEvaluationDF.mTvShareTip = Utils.castView(clickableView, R.id.tv_share_tip, "field 'mTvShareTip'", TextView.class);
        this.shareTipView = clickableView;
        // The debouncing listener drops taps that follow too closely, so a double tap does not
        // call onClick twice in a row.
        clickableView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                shareAfterEvaluationDF.onClick(clickedView);
            }
        });
        clickableView = Utils.findRequiredView(view, R.id.iv_close, "method 'onClick'");
        this.closeView = clickableView;
        clickableView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                shareAfterEvaluationDF.onClick(clickedView);
            }
        });
        // The share targets have no fields on the dialog; onClick tells them apart by view id.
        clickableView = Utils.findRequiredView(view, R.id.tv_wx_friend, "method 'onClick'");
        this.wxFriendView = clickableView;
        clickableView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                shareAfterEvaluationDF.onClick(clickedView);
            }
        });
        clickableView = Utils.findRequiredView(view, R.id.tv_wx_circlefriend, "method 'onClick'");
        this.wxCircleFriendView = clickableView;
        clickableView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                shareAfterEvaluationDF.onClick(clickedView);
            }
        });
        clickableView = Utils.findRequiredView(view, R.id.tv_facebook, "method 'onClick'");
        this.facebookView = clickableView;
        clickableView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                shareAfterEvaluationDF.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        ShareAfterEvaluationDF shareAfterEvaluationDF = this.target;
        if (shareAfterEvaluationDF == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first marks the binding as released, so a repeated unbind() hits the
        // exception above.
        this.target = null;
        shareAfterEvaluationDF.minBg = null;
        shareAfterEvaluationDF.tvCardTip = null;
        shareAfterEvaluationDF.mTvShareTip = null;
        this.shareTipView.setOnClickListener(null);
        this.shareTipView = null;
        this.closeView.setOnClickListener(null);
        this.closeView = null;
        this.wxFriendView.setOnClickListener(null);
        this.wxFriendView = null;
        this.wxCircleFriendView.setOnClickListener(null);
        this.wxCircleFriendView = null;
        this.facebookView.setOnClickListener(null);
        this.facebookView = null;
    }
}
