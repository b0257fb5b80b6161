/*
 * Binds FollowActivity's header layout, tab strip and ViewPager to its fields, and sends clicks on
 * the close icon to onClick. The close view is kept so that unbind can remove its listener. unbind
 * also nulls the three fields.
 */
package com.zalveren.call.component.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.belvitro.vtalk.R;

public class FollowActivity_ViewBinding implements Unbinder {
	private FollowActivity target;

	private View closeView;

	public FollowActivity_ViewBinding(final FollowActivity target, View source) {
		this.target = target;

		View view;
		target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mRelativeLayout'", RelativeLayout.class);
		target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.stl_home, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
		target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ViewPager.class);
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
		FollowActivity target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Clearing target first means a second unbind throws at the check above rather than
		// failing on the nulled closeView.
		this.target = null;

		target.mRelativeLayout = null;
		target.mSlidingTabLayout = null;
		target.mViewPager = null;

		closeView.setOnClickListener(null);
		closeView = null;
	}
}
