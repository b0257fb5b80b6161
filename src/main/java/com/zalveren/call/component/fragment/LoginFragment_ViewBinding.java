/*
 * Binds LoginFragment's fields and click handlers to its layout. Three views are stored in
 * fragment fields, and seven clickable views get debouncing listeners that call onClick, or
 * onViewClicked for the logo. Each clickable view is also kept here so unbind can remove its
 * listener.
 */
package com.zalveren.call.component.fragment;

import android.support.constraint.Group;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Kept only so unbind can detach listeners; the facebook, google, twitter, agreement and logo
   * views have no field in LoginFragment.
   */
  private View wxView;
  private View qqView;
  private View facebookView;
  private View googleView;
  private View twitterView;
  private View userAgreementView;
  private View logoView;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, using the description to name the field and
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.iv_wx, "field 'mIvWx' and method 'onClick'");
    target.mIvWx = Utils.castView(view, R.id.iv_wx, "field 'mIvWx'", ImageView.class);
    wxView = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that arrive after an accepted click
    // until the main thread has re-enabled clicks, then calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The iv_phone view is stored in mIvQq; LoginFragment handles this id as the phone sign-in
    // button.
    view = Utils.findRequiredView(source, R.id.iv_phone, "field 'mIvQq' and method 'onClick'");
    target.mIvQq = Utils.castView(view, R.id.iv_phone, "field 'mIvQq'", ImageView.class);
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mOther = Utils.findRequiredViewAsType(source, R.id.other, "field 'mOther'", Group.class);
    view = Utils.findRequiredView(source, R.id.iv_facebook, "method 'onClick'");
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_google, "method 'onClick'");
    googleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The twitter view is wired to onClick like the others, although onClick has no case for its
    // id.
    view = Utils.findRequiredView(source, R.id.iv_twitter, "method 'onClick'");
    twitterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_user_agreement, "method 'onClick'");
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Only the logo goes to onViewClicked, which counts rapid taps.
    view = Utils.findRequiredView(source, R.id.logo, "method 'onViewClicked'");
    logoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // Calling unbind a second time throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvWx = null;
    target.mIvQq = null;
    target.mOther = null;

    // Removing the listeners drops the views' references to the fragment through the anonymous
    // listeners.
    wxView.setOnClickListener(null);
    wxView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
    googleView.setOnClickListener(null);
    googleView = null;
    twitterView.setOnClickListener(null);
    twitterView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
    logoView.setOnClickListener(null);
    logoView = null;
  }
}
