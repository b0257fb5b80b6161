/*
 * Binds GiftBoxActivity's gift count and cash labels, gift grid and empty-state layout to its
 * fields, looking each one up as a required view of the given type in the root view. No listeners
 * are attached, so unbind only clears the four fields, and it throws if called again.
 */
package com.zalveren.call.component.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;

public class GiftBoxActivity_ViewBinding implements Unbinder {

	private GiftBoxActivity target;

	public GiftBoxActivity_ViewBinding(GiftBoxActivity activity, View source) {
		this.target = activity;

		activity.mTvGiftNum = Utils.findRequiredViewAsType(source, R.id.tv_gift_num, "field 'mTvGiftNum'", TextView.class);
		activity.mTvGiftCash = Utils.findRequiredViewAsType(source, R.id.tv_gift_cash, "field 'mTvGiftCash'", TextView.class);
		activity.mRvGift = Utils.findRequiredViewAsType(source, R.id.rv_gift, "field 'mRvGift'", RecyclerView.class);
		activity.mEmpty = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'mEmpty'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		GiftBoxActivity activity = this.target;
		if (activity == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Clearing target before the fields is what lets a repeated unbind be detected by the
		// check above.
		this.target = null;

		activity.mTvGiftNum = null;
		activity.mTvGiftCash = null;
		activity.mRvGift = null;
		activity.mEmpty = null;
	}
}
