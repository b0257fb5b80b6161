/*
 * Connects a CommentTelephoneDF to its inflated layout. The constructor looks up each annotated
 * view by id, stores it in the target's fields, and routes clicks on the OK, follow, report and
 * close views to target.onClick. Every lookup is required, so a layout that lacks any of these ids
 * makes binding fail. unbind reverses this once by clearing the fields and listeners, and a second
 * call throws.
 */
package com.zalveren.call.component.df;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.CircleImageView;

public class CommentTelephoneDF_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which nulls it and then treats null as the already-cleared marker.
   */
  private CommentTelephoneDF target;

  /**
   * Clickable views are kept so unbind can remove their listeners, including report and close,
   * which have no field in the target.
   */
  private View btnOkView;

  private View reportView;

  private View followView;

  private View closeView;

  public CommentTelephoneDF_ViewBinding(final CommentTelephoneDF target, View source) {
    this.target = target;

    View view;
    target.flex = Utils.findRequiredViewAsType(source, R.id.flex, "field 'flex'", FlexboxLayout.class);
    // This view is both a field and a click source, so it is found first and cast separately; the
    // description names both for the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk' and method 'onClick'");
    target.mBtnOk = Utils.castView(view, R.id.btn_ok, "field 'mBtnOk'", Button.class);
    btnOkView = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", CircleImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvTelTime = Utils.findRequiredViewAsType(source, R.id.tv_tel_time, "field 'tvTelTime'", TextView.class);
    target.tvConsumeMoney = Utils.findRequiredViewAsType(source, R.id.tv_consume_money, "field 'tvConsumeMoney'", TextView.class);
    target.tvLove = Utils.findRequiredViewAsType(source, R.id.tv_love, "field 'tvLove'", TextView.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_1, "field 'mRadioGroup'", RadioGroup.class);
    target.mRatingLevel = Utils.findRequiredViewAsType(source, R.id.rating_level, "field 'mRatingLevel'", RatingBar.class);
    view = Utils.findRequiredView(source, R.id.bt_follow, "field 'mTvFollow' and method 'onClick'");
    target.mTvFollow = Utils.castView(view, R.id.bt_follow, "field 'mTvFollow'", TextView.class);
    followView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Report and close have no field in the target; only the view is kept, for unbind.
    view = Utils.findRequiredView(source, R.id.iv_report, "method 'onClick'");
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CommentTelephoneDF target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flex = null;
    target.mBtnOk = null;
    target.ivPhoto = null;
    target.tvName = null;
    target.tvTelTime = null;
    target.tvConsumeMoney = null;
    target.tvLove = null;
    target.mRadioGroup = null;
    target.mRatingLevel = null;
    target.mTvFollow = null;

    // Listeners are removed so the views no longer call back into the fragment after unbind.
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    followView.setOnClickListener(null);
    followView = null;
    reportView.setOnClickListener(null);
    reportView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
