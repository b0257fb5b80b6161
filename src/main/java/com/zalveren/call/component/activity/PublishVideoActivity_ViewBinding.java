/*
 * Binds four views of PublishVideoActivity by id, each lookup failing when the view is missing or
 * has another type, and clears all four again in unbind.
 */
package com.zalveren.call.component.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.CircleImageView;

public class PublishVideoActivity_ViewBinding implements Unbinder {
  private PublishVideoActivity target;

  public PublishVideoActivity_ViewBinding(PublishVideoActivity target, View source) {
    this.target = target;

    // The layout must hold a CircleImageView under iv_video, or this typed lookup fails.
    target.ivVideo = Utils.findRequiredViewAsType(source, R.id.iv_video, "field 'ivVideo'", CircleImageView.class);
    target.editContent = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'editContent'", EditText.class);
    target.tvLen = Utils.findRequiredViewAsType(source, R.id.tv_len, "field 'tvLen'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PublishVideoActivity target = this.target;
    // The target is nulled before the fields, so a second unbind finds no target and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivVideo = null;
    target.editContent = null;
    target.tvLen = null;
    target.mRecyclerView = null;
  }
}
