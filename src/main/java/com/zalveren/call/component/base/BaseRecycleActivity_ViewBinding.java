/*
 * Butter Knife binding for BaseRecycleActivity. The constructor finds the recycler view and the
 * swipe layout inside the given root view, throwing if either is missing or of another type. It
 * also resolves the accent colour into swipeColor. unbind nulls both view fields and can run only
 * once.
 */
package com.zalveren.call.component.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.LoadMoreRecyclerView;

public class BaseRecycleActivity_ViewBinding implements Unbinder {
  private BaseRecycleActivity target;

  public BaseRecycleActivity_ViewBinding(BaseRecycleActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", LoadMoreRecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    Context context = source.getContext();
    target.swipeColor = ContextCompat.getColor(context, R.color.colorAccent);
  }

  @Override
  public void unbind() {
    BaseRecycleActivity target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
