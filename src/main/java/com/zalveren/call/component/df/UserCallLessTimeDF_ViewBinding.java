/*
 * Butter Knife binding for UserCallLessTimeDF. It assigns the avatar and time views, and sends
 * clicks on the close and recharge buttons to the same onViewClicked, each through a debouncing
 * listener. unbind nulls the fields, detaches both listeners and clears target, so calling it
 * twice throws IllegalStateException.
 */
package com.zalveren.call.component.df;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.CircleImageView;

public class UserCallLessTimeDF_ViewBinding implements Unbinder {
	/**
	 * The bound fragment. It is nulled on unbind to mark the bindings as cleared.
	 */
	private UserCallLessTimeDF target;

	/**
	 * Neither button has a field on the target, so these references are what unbind uses to remove
	 * their listeners.
	 */
	private View closeView;
	private View rechargeView;

	public UserCallLessTimeDF_ViewBinding(final UserCallLessTimeDF target, View source) {
		this.target = target;

		View view;
		target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'", CircleImageView.class);
		target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
		view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
		closeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				// Both buttons call the same method, which branches on the clicked view's id to
				// tell close from recharge.
				target.onViewClicked(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_recharge, "method 'onViewClicked'");
		rechargeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onViewClicked(clickedView);
			}
		});
	}

	@Override
	public void unbind() {
		UserCallLessTimeDF target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mIvHead = null;
		target.mTvTime = null;

		closeView.setOnClickListener(null);
		closeView = null;
		rechargeView.setOnClickListener(null);
		rechargeView = null;
	}
}
