/*
 * Binds GainCardDF's views for ButterKnife: the constructor finds each required view in the
 * inflated layout, assigns it to the fragment's field and routes debounced clicks on the go-gain
 * text and close icon to the fragment's onClick. unbind reverses this and may run only once.
 */
package com.zalveren.call.component.df;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class GainCardDF_ViewBinding implements Unbinder {
  private GainCardDF target;

  private View goGainView;

  private View closeView;

  public GainCardDF_ViewBinding(final GainCardDF target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    // The go-gain view is both a field and a click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.tv_go_gain, "field 'tvGoGain' and method 'onClick'");
    target.tvGoGain = Utils.castView(view, R.id.tv_go_gain, "field 'tvGoGain'", TextView.class);
    goGainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    GainCardDF target = this.target;
    // A second unbind fails fast because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvTime = null;
    target.tvTip = null;
    target.tvGoGain = null;

    // Removing the listeners drops the views' references back to the fragment.
    goGainView.setOnClickListener(null);
    goGainView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
