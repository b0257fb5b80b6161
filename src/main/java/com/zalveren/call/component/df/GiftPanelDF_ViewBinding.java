/*
 * Connects GiftPanelDF to its layout: the constructor looks up six required views into the
 * fragment's fields and gives the recharge and send views debounced click listeners that both call
 * onViewClicked. unbind clears those fields and listeners, and a second call throws.
 */
package com.zalveren.call.component.df;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.SwitchUserLayout;

public class GiftPanelDF_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which is how a repeated unbind is detected.
   */
  private GiftPanelDF target;

  /**
   * Both click views are kept only so that unbind can remove their listeners.
   */
  private View recharge2211;

  private View giftSend1877;

  public GiftPanelDF_ViewBinding(final GiftPanelDF target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.mTvGiftDesc = Utils.findRequiredViewAsType(source, R.id.tv_gift_desc, "field 'mTvGiftDesc'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mRgDot = Utils.findRequiredViewAsType(source, R.id.rg_dot, "field 'mRgDot'", RadioGroup.class);
    target.mTvCoinCount = Utils.findRequiredViewAsType(source, R.id.tv_coin_count, "field 'mTvCoinCount'", TextView.class);
    target.mSwitchUserLayout = Utils.findRequiredViewAsType(source, R.id.fl_to_name, "field 'mSwitchUserLayout'", SwitchUserLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", SlidingTabLayout.class);
    // These two views are not fields of the fragment; onViewClicked tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.tv_recharge, "method 'onViewClicked'");
    recharge2211 = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself through a post
    // to the main thread, so a fast double tap gives one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.gift_send, "method 'onViewClicked'");
    giftSend1877 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    GiftPanelDF target = this.target;
    // Calling unbind a second time fails here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvGiftDesc = null;
    target.mViewPager = null;
    target.mRgDot = null;
    target.mTvCoinCount = null;
    target.mSwitchUserLayout = null;
    target.mTabLayout = null;

    recharge2211.setOnClickListener(null);
    recharge2211 = null;
    giftSend1877.setOnClickListener(null);
    giftSend1877 = null;
  }
}
