/*
 * Connects ShareVideoDF to its inflated layout. The constructor fills the title, card panel,
 * coupon view, tip and count fields by id, and sends taps on the three share targets to
 * ShareVideoDF.onClick through debouncing listeners. unbind nulls those fields, detaches the
 * listeners and may run only once.
 */
package com.zalveren.call.component.df;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.MiniCouponView;

public class ShareVideoDF_ViewBinding implements Unbinder {
  private ShareVideoDF target;

  private View viewTvWxFriend;

  private View viewTvWxCirclefriend;

  private View viewTvFacebook;

  public ShareVideoDF_ViewBinding(final ShareVideoDF target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is missing or the view has another type. The layout
    // must therefore provide all eight ids, even when the card panel is hidden.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
    target.rlCardContent = Utils.findRequiredViewAsType(source, R.id.rl_card_content, "field 'rlCardContent'", RelativeLayout.class);
    target.minBg = Utils.findRequiredViewAsType(source, R.id.min_bg, "field 'minBg'", MiniCouponView.class);
    target.tvCardTip = Utils.findRequiredViewAsType(source, R.id.tv_card_tip, "field 'tvCardTip'", TextView.class);
    target.tvCardCount = Utils.findRequiredViewAsType(source, R.id.tv_card_count, "field 'tvCardCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_wx_friend, "method 'onClick'");
    viewTvWxFriend = view;
    // The debouncing listener drops a tap that arrives right after another accepted tap, so a
    // double tap starts only one share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_wx_circlefriend, "method 'onClick'");
    viewTvWxCirclefriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_facebook, "method 'onClick'");
    viewTvFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ShareVideoDF target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.rlCardContent = null;
    target.minBg = null;
    target.tvCardTip = null;
    target.tvCardCount = null;

    // The listeners are removed so the views no longer reach the fragment after unbinding.
    viewTvWxFriend.setOnClickListener(null);
    viewTvWxFriend = null;
    viewTvWxCirclefriend.setOnClickListener(null);
    viewTvWxCirclefriend = null;
    viewTvFacebook.setOnClickListener(null);
    viewTvFacebook = null;
  }
}
