/*
 * Binds the title TextView and attaches a debounced click listener on the delete view that calls
 * MessageDeleteDF.onClick; unbind clears the field and the listener.
 */
package com.zalveren.call.component.df;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class MessageDeleteDF_ViewBinding implements Unbinder {
  private MessageDeleteDF target;

  private View tvDeleteView;

  public MessageDeleteDF_ViewBinding(final MessageDeleteDF target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Throws if the layout has no tv_delete view; the string names the bound method in that error.
    view = Utils.findRequiredView(source, R.id.tv_delete, "method 'onClick'");
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    MessageDeleteDF target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    // Removing the listener drops the fragment reference held by the anonymous click class.
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
  }
}
