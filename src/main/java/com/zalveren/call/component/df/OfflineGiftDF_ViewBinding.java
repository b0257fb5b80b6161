/*
 * Binds the five view fields OfflineGiftDF uses (tip, title, amount, pager and dot group) and
 * wires a debounced click on btn_gift_thank to onViewClicked. unbind nulls those fields and the
 * stored button, and throws IllegalStateException if it is called again.
 */
package com.zalveren.call.component.df;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.WrapContentViewPager;

public class OfflineGiftDF_ViewBinding implements Unbinder {
  private OfflineGiftDF target;

  private View btnGiftThankView;

  public OfflineGiftDF_ViewBinding(final OfflineGiftDF target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the layout lacks the id or the view is not of the given type; the
    // string names the field in that error.
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'mTvAmount'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", WrapContentViewPager.class);
    target.mRgDots = Utils.findRequiredViewAsType(source, R.id.rg_dots, "field 'mRgDots'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_gift_thank, "method 'onViewClicked'");
    btnGiftThankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OfflineGiftDF target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTip = null;
    target.mTvTitle = null;
    target.mTvAmount = null;
    target.mViewPager = null;
    target.mRgDots = null;

    // Clearing the listener drops the anonymous class's reference to the fragment.
    btnGiftThankView.setOnClickListener(null);
    btnGiftThankView = null;
  }
}
