/*
 * Wires the three clickable views of FirstRechargeGuiDF to its onViewClicked method; no view
 * fields are bound. unbind drops those listeners, and clearing the target also guards against a
 * second call.
 */
package com.zalveren.call.component.df;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class FirstRechargeGuiDF_ViewBinding implements Unbinder {
  private FirstRechargeGuiDF target;

  /**
   * Kept only so unbind can remove its listener.
   */
  private View rechargeView;

  private View moneyView;

  private View closeView;

  public FirstRechargeGuiDF_ViewBinding(final FirstRechargeGuiDF target, View source) {
    this.target = target;

    View view;
    // Required lookup, so a layout without tv_recharge makes binding fail.
    view = Utils.findRequiredView(source, R.id.tv_recharge, "method 'onViewClicked'");
    rechargeView = view;
    // Debouncing drops a click that arrives before the previous one has been handled, so a double
    // tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_money, "method 'onViewClicked'");
    moneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Nothing in the target is cleared here, since no fields were bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners stops further clicks from reaching the fragment.
    rechargeView.setOnClickListener(null);
    rechargeView = null;
    moneyView.setOnClickListener(null);
    moneyView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
