/*
 * Binds NetWorkCheckActivity: the constructor finds tv_info in the source view, failing if it is
 * absent or not a TextView, and reads app_name from resources; unbind clears only the view field
 * and throws if called twice.
 */
package com.zalveren.call.component.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class NetWorkCheckActivity_ViewBinding implements Unbinder {
  private NetWorkCheckActivity target;

  public NetWorkCheckActivity_ViewBinding(NetWorkCheckActivity target, View source) {
    this.target = target;

    target.mTvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'mTvInfo'", TextView.class);
    target.appName = source.getContext().getResources().getString(R.string.app_name);
  }

  @Override
  public void unbind() {
    NetWorkCheckActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvInfo = null;
  }
}
