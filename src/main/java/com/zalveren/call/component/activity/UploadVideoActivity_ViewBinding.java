/*
 * Binds UploadVideoActivity's two count labels and connects both upload containers to its onClick,
 * then undoes all of this on unbind. The containers are kept in fields so that unbind can remove
 * their listeners.
 */
package com.zalveren.call.component.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class UploadVideoActivity_ViewBinding implements Unbinder {
  private UploadVideoActivity target;

  private View freeButton;
  private View payButton;

  public UploadVideoActivity_ViewBinding(UploadVideoActivity target, View source) {
    this.target = target;

    target.tvFreeCount = Utils.findRequiredViewAsType(source,R.id.tv_free_count, "field 'tvFreeCount'", TextView.class);
    target.tvPayCount = Utils.findRequiredViewAsType(source,R.id.tv_pay_count, "field 'tvPayCount'", TextView.class);

    freeButton=Utils.findRequiredView(source,R.id.ll_upload_free,"method 'onClick'");
    // Both containers route through a debouncing listener into the same onClick, which tells them
    // apart by view id.
    freeButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    payButton=Utils.findRequiredView(source,R.id.ll_upload_pay,"method 'onClick'");
    payButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }


  @Override
  public void unbind() {
    // A second unbind finds target null and throws. The first unbind clears the activity's label
    // fields and both click listeners.
    UploadVideoActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvFreeCount = null;
    target.tvPayCount = null;

    freeButton.setOnClickListener(null);
    freeButton = null;
    payButton.setOnClickListener(null);
    payButton = null;
  }
}
