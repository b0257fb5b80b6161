/*
 * Butter Knife binding for SubscribeDF: it assigns mIvHead and routes clicks on bt_add_order to
 * onClick through a debouncing listener. unbind clears the field and the listener and drops
 * target, so a second call throws IllegalStateException.
 */
package com.zalveren.call.component.df;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.CircleImageView;

public class SubscribeDF_ViewBinding implements Unbinder {
	private SubscribeDF target;

	/**
	 * The add button has no target field, so this reference is the only way unbind can detach its
	 * listener.
	 */
	private View addOrderView;

	public SubscribeDF_ViewBinding(final SubscribeDF target, View source) {
		this.target = target;

		View view;
		target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'", CircleImageView.class);
		// The description mentions only the method because the view is bound for its click alone.
		view = Utils.findRequiredView(source, R.id.bt_add_order, "method 'onClick'");
		addOrderView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
	}

	@Override
	public void unbind() {
		SubscribeDF target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mIvHead = null;

		addOrderView.setOnClickListener(null);
		addOrderView = null;
	}
}
