/*
 * Binds the wallet screen's app bar, list, toolbar and both header stubs from the content view,
 * and nulls them on unbind. Both stubs are bound whatever the user type, but WalletActivity
 * inflates only one of them.
 */
package com.zalveren.call.component.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class WalletActivity_ViewBinding implements Unbinder {
  private WalletActivity target;

  public WalletActivity_ViewBinding(WalletActivity target, View source) {
    this.target = target;

    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'mAppbar'", AppBarLayout.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // A ViewStub can be found only before it is inflated, since inflating removes it from the
    // hierarchy; WalletActivity binds before buildEntries inflates one.
    target.mUserWallet = Utils.findRequiredViewAsType(source, R.id.user_wallet, "field 'mUserWallet'", ViewStub.class);
    target.mAnchorWallet = Utils.findRequiredViewAsType(source, R.id.anchor_wallet, "field 'mAnchorWallet'", ViewStub.class);
  }

  @Override
  public void unbind() {
    WalletActivity target = this.target;
    // The target is cleared first, so a repeated unbind fails at once with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppbar = null;
    target.mRv = null;
    target.mToolbar = null;
    target.mUserWallet = null;
    target.mAnchorWallet = null;
  }
}
