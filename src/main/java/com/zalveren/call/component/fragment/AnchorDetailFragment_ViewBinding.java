/*
 * Finds the fragment's required list view by id in the inflated layout and assigns it to
 * mRecyclerView. unbind clears that field and throws if the binding was already cleared.
 */
package com.zalveren.call.component.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.app.ui.view.StickyRecyclerView;
import com.belvitro.vtalk.R;

public class AnchorDetailFragment_ViewBinding implements Unbinder {
  private AnchorDetailFragment target;

  public AnchorDetailFragment_ViewBinding(AnchorDetailFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", StickyRecyclerView.class);
  }

  @Override
  public void unbind() {
    AnchorDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
