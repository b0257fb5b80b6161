/*
 * Looks up the vertical pager and the content layout in the source view and writes them into the
 * target activity's fields. unbind nulls both fields and the stored target, so a second unbind
 * throws IllegalStateException.
 */
package com.zalveren.call.component.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.ControllerLinearLayout;
import com.zalveren.call.component.view.VerticalViewPager;

public class VideoDetailActivity_ViewBinding implements Unbinder {
  private VideoDetailActivity target;

  public VideoDetailActivity_ViewBinding(VideoDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is absent from the
    // source view or has another type, so a layout without vvp or cl_content fails here at bind
    // time.
    target.mVerticalViewPager = Utils.findRequiredViewAsType(source, R.id.vvp, "field 'mVerticalViewPager'", VerticalViewPager.class);
    target.mControllerLinearLayout = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'mControllerLinearLayout'", ControllerLinearLayout.class);
  }

  @Override
  public void unbind() {
    VideoDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVerticalViewPager = null;
    target.mControllerLinearLayout = null;
  }
}
