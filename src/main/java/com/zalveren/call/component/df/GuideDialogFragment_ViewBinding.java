/*
 * Connects GuideDialogFragment to its layout: each of the three images is looked up, stored in its
 * field and given a debounced click listener that calls onClick. unbind clears the fields and
 * listeners, and a second call throws.
 */
package com.zalveren.call.component.df;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class GuideDialogFragment_ViewBinding implements Unbinder {
  private GuideDialogFragment target;

  private View pic12208;

  private View pic22209;

  private View video12990;

  public GuideDialogFragment_ViewBinding(final GuideDialogFragment target, View source) {
    this.target = target;

    View view;
    // Each image is both a field and a click target, so it is found once with findRequiredView and
    // then cast with castView.
    view = Utils.findRequiredView(source, R.id.iv_pic1, "field 'iv_pic1' and method 'onClick'");
    target.iv_pic1 = Utils.castView(view, R.id.iv_pic1, "field 'iv_pic1'", ImageView.class);
    // The view is kept so that unbind can remove its click listener.
    pic12208 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pic2, "field 'iv_pic2' and method 'onClick'");
    target.iv_pic2 = Utils.castView(view, R.id.iv_pic2, "field 'iv_pic2'", ImageView.class);
    pic22209 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_video1, "field 'iv_video1' and method 'onClick'");
    target.iv_video1 = Utils.castView(view, R.id.iv_video1, "field 'iv_video1'", ImageView.class);
    video12990 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    GuideDialogFragment target = this.target;
    // A second unbind throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_pic1 = null;
    target.iv_pic2 = null;
    target.iv_video1 = null;

    pic12208.setOnClickListener(null);
    pic12208 = null;
    pic22209.setOnClickListener(null);
    pic22209 = null;
    video12990.setOnClickListener(null);
    video12990 = null;
  }
}
