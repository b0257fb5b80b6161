/*
 * Attaches a debounced click on btn_get that calls onViewClicked. There are no field bindings, so
 * unbind only clears the listener and the stored view, and a second unbind throws.
 */
package com.zalveren.call.component.df;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class NewUserRewardDf_ViewBinding implements Unbinder {
  private NewUserRewardDf target;

  private View btnGetView;

  public NewUserRewardDf_ViewBinding(final NewUserRewardDf target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_get, "method 'onViewClicked'");
    btnGetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching the listener drops the fragment reference captured by the click class.
    btnGetView.setOnClickListener(null);
    btnGetView = null;
  }
}
