/*
 * Binds the cash text view of the wallet header section and clears it on unbind. A second unbind
 * throws IllegalStateException.
 */
package com.zalveren.call.component.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class WalletActivity$UserWalletViwSub_ViewBinding implements Unbinder {
  private WalletActivity.UserWalletViwSub target;

  public WalletActivity$UserWalletViwSub_ViewBinding(WalletActivity.UserWalletViwSub target, View source) {
    this.target = target;

    // The source here is the root inflated from the header stub, so tv_cash is looked up inside
    // that root.
    target.mTvCash = Utils.findRequiredViewAsType(source, R.id.tv_cash, "field 'mTvCash'", TextView.class);
  }

  @Override
  public void unbind() {
    WalletActivity.UserWalletViwSub target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCash = null;
  }
}
