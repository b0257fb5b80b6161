/*
 * Connects AnchorMeFragment's annotated fields to views under the given root. It wires a long
 * click on the avatar and debounced clicks on four views to the fragment's handlers, and unbind
 * clears all of it once.
 */
package com.zalveren.call.component.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.CircleImageView;

public class AnchorMeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind throws.
   */
  private AnchorMeFragment target;

  /**
   * Each view with a listener is kept so unbind can detach it.
   */
  private View viewEdit;

  private View viewUserHead;

  private View viewFood;

  private View viewCash;

  private View viewFan;

  public AnchorMeFragment_ViewBinding(final AnchorMeFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_me, "field 'mRecyclerView'", RecyclerView.class);
    // One lookup serves as both the mIvUserHead field and the long-click source; castView checks
    // that the view is a CircleImageView.
    view = Utils.findRequiredView(source, R.id.iv_user_head, "field 'mIvUserHead' and method 'onViewLongClicked'");
    target.mIvUserHead = Utils.castView(view, R.id.iv_user_head, "field 'mIvUserHead'", CircleImageView.class);
    viewUserHead = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        // The handler's return value is passed through and decides whether the long press counts
        // as consumed.
        return target.onViewLongClicked(v);
      }
    });
    target.mIvVipBorder = Utils.findRequiredViewAsType(source, R.id.iv_vip_border, "field 'mIvVipBorder'", ImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mLevel = Utils.findRequiredViewAsType(source, R.id.rating_level, "field 'mLevel'", RatingBar.class);
    target.mTvFansNumber = Utils.findRequiredViewAsType(source, R.id.tv_fan_number, "field 'mTvFansNumber'", TextView.class);
    target.mtvFood = Utils.findRequiredViewAsType(source, R.id.tv_food, "field 'mtvFood'", TextView.class);
    target.mTvIdx = Utils.findRequiredViewAsType(source, R.id.tv_idx, "field 'mTvIdx'", TextView.class);
    target.mtvCurrency = Utils.findRequiredViewAsType(source, R.id.tv_currency, "field 'mtvCurrency'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_fan, "method 'onViewClicked'");
    viewFan = view;
    // All four clickable views share onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_food, "method 'onViewClicked'");
    viewFood = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit, "method 'onViewClicked'");
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_cash, "method 'onViewClicked'");
    viewCash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AnchorMeFragment target = this.target;
    // Clearing target first makes a repeated call fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbinding, the fragment's view fields are null, so code that touches them must check
    // for null first.
    target.mRecyclerView = null;
    target.mIvUserHead = null;
    target.mIvVipBorder = null;
    target.mTvName = null;
    target.mLevel = null;
    target.mTvFansNumber = null;
    target.mtvFood = null;
    target.mTvIdx = null;
    target.mtvCurrency = null;

    // Listeners are detached from each kept view before the references are dropped.
    viewUserHead.setOnLongClickListener(null);
    viewUserHead = null;
    viewFan.setOnClickListener(null);
    viewFan = null;
    viewFood.setOnClickListener(null);
    viewFood = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;
    viewCash.setOnClickListener(null);
    viewCash = null;
  }
}
