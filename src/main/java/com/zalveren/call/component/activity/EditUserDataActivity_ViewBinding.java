/*
 * Connects EditUserDataActivity to its layout. The constructor finds the avatar image and name
 * text and stores them in the activity's fields. It also gives the avatar and name rows debouncing
 * click listeners that call onViewClicked. unbind undoes all of this once: it clears the fields
 * and listeners and drops the target, and a second call throws.
 */
package com.zalveren.call.component.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.CircleImageView;

public class EditUserDataActivity_ViewBinding implements Unbinder {
  private EditUserDataActivity target;

  /**
   * The row views are kept so unbind can remove their click listeners later.
   */
  private View viewHead;

  private View viewName;

  @UiThread
  public EditUserDataActivity_ViewBinding(EditUserDataActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or has another type. The
    // string names the field in that error.
    target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'", CircleImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_head, "method 'onViewClicked'");
    viewHead = view;
    // ButterKnife's DebouncingOnClickListener drops repeat clicks that arrive too close together,
    // so one tap cannot open the picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_name, "method 'onViewClicked'");
    viewName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditUserDataActivity target = this.target;
    // target being null means unbind has already run, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvHead = null;
    target.mTextName = null;

    // Listeners are removed so the row views no longer point back into the activity.
    viewHead.setOnClickListener(null);
    viewHead = null;
    viewName.setOnClickListener(null);
    viewName = null;
  }
}
