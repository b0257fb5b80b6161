/*
 * Connects a DefinedAlertDF to its layout. The message, cancel and OK views are looked up as
 * required views and stored in the target, and both buttons forward clicks to target.onClick
 * through debouncing listeners. unbind nulls those fields and listeners and may run only once; a
 * second call throws IllegalStateException.
 */
package com.zalveren.call.component.df;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class DefinedAlertDF_ViewBinding implements Unbinder {
  private DefinedAlertDF target;

  /**
   * Kept separately so unbind can clear these listeners after the target fields are nulled.
   */
  private View cancelView;

  private View okView;

  public DefinedAlertDF_ViewBinding(final DefinedAlertDF target, View source) {
    this.target = target;

    View view;
    // Required lookup, so a layout without tv_message makes binding fail.
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onClick'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DefinedAlertDF target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;
    target.tvCancel = null;
    target.tvOk = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
