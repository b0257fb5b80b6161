/*
 * Looks up the bt_coin button in a given view and assigns it to the adapter's mBtCoin field, then
 * clears that field again on unbind.
 */
package com.zalveren.call.component.adapter;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.belvitro.vtalk.R;

public class RedPacketAdapter_ViewBinding implements Unbinder {
  private RedPacketAdapter target;

  public RedPacketAdapter_ViewBinding(RedPacketAdapter target, View source) {
    this.target = target;

    // Throws if the view has no bt_coin child of type Button.
    target.mBtCoin = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bt_coin, "field 'mBtCoin'", Button.class);
  }

  @Override
  public void unbind() {
    RedPacketAdapter target = this.target;
    // A second unbind throws, since target is nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtCoin = null;
  }
}
