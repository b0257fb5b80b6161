/*
 * Binds AnchorListFragment's annotated view fields to views under the given root. Its ignore and
 * open buttons are routed to onClick through debouncing listeners, and unbind reverses all of this
 * and may be called only once.
 */
package com.zalveren.call.component.fragment;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.ui.view.StickyLayout;
import com.app.ui.view.StickyRecyclerView;
import com.app.ui.view.SwipeLayout;
import com.belvitro.vtalk.R;
import com.youth.banner.Banner;

public class AnchorListFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind throws.
   */
  private AnchorListFragment target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View viewOpen;

  private View viewIgnore;

  public AnchorListFragment_ViewBinding(final AnchorListFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is missing or the view has another type, so the layout must
    // contain every one of these views.
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeLayout'", SwipeLayout.class);
    target.mStickyLayout = Utils.findRequiredViewAsType(source, R.id.stickyLayout, "field 'mStickyLayout'", StickyLayout.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    target.mStickyRecyclerView = Utils.findRequiredViewAsType(source, R.id.stickyRecyclerView, "field 'mStickyRecyclerView'", StickyRecyclerView.class);
    target.mNoData = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'mNoData'", LinearLayout.class);
    target.mNotice = Utils.findRequiredViewAsType(source, R.id.ll_notice, "field 'mNotice'", RelativeLayout.class);
    target.mRecyclerViewClass = Utils.findRequiredViewAsType(source, R.id.rc_class, "field 'mRecyclerViewClass'", RecyclerView.class);
    target.mConstraintLayout = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'mConstraintLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_ignore, "method 'onClick'");
    viewIgnore = view;
    // The debouncing listener drops rapid repeated clicks before onClick is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open, "method 'onClick'");
    viewOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AnchorListFragment target = this.target;
    // Clearing target before anything else makes a repeated call fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, the null check in hideNotice sees the unbound state.
    target.mSwipeLayout = null;
    target.mStickyLayout = null;
    target.mBanner = null;
    target.mStickyRecyclerView = null;
    target.mNoData = null;
    target.mNotice = null;
    target.mRecyclerViewClass = null;
    target.mConstraintLayout = null;

    // Listeners are removed so the views no longer reference the fragment.
    viewIgnore.setOnClickListener(null);
    viewIgnore = null;
    viewOpen.setOnClickListener(null);
    viewOpen = null;
  }
}
