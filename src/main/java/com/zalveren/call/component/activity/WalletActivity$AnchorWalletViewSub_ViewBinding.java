/*
 * Extends the user wallet binding by also binding the balance text view of the anchor wallet
 * header. The super constructor binds the cash field first. unbind clears the balance field and
 * then calls the super unbind.
 */
package com.zalveren.call.component.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class WalletActivity$AnchorWalletViewSub_ViewBinding extends WalletActivity$UserWalletViwSub_ViewBinding {
  private WalletActivity.AnchorWalletViewSub target;

  public WalletActivity$AnchorWalletViewSub_ViewBinding(WalletActivity.AnchorWalletViewSub target, View source) {
    super(target, source);
    // Holds its own typed reference because the super class keeps its target private.
    this.target = target;

    target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", TextView.class);
  }

  @Override
  public void unbind() {
    WalletActivity.AnchorWalletViewSub target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvBalance = null;

    super.unbind();
  }
}
