/*
 * Dialog warning a caller that call time is running low. It shows the avatar and remaining time
 * passed to newInstance. Close just dismisses it, while recharge dismisses it and then calls the
 * listener. The listener lives in a static field that newInstance sets and onDestroy clears.
 */
package com.zalveren.call.component.df;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.base.BaseDialogFragment;
import com.zalveren.call.component.view.CircleImageView;

public class UserCallLessTimeDF extends BaseDialogFragment {

	Unbinder unbinder;
	@BindView(R.id.iv_head)
	CircleImageView mIvHead;
	@BindView(R.id.tv_time)
	TextView mTvTime;
	/**
	 * Static, so it is shared by all instances: each newInstance call replaces it, and any
	 * instance's onDestroy clears it. It is not saved in the arguments, so a recreated fragment
	 * has no listener.
	 */
	private static RechargeListener rechargeListener;

	public static UserCallLessTimeDF newInstance(String head, int time, RechargeListener listener) {
		UserCallLessTimeDF userCallLessTimeDF = new UserCallLessTimeDF();
		Bundle bundle = new Bundle();
		bundle.putString("head", head);
		bundle.putInt("time", time);
		userCallLessTimeDF.setArguments(bundle);
		rechargeListener = listener;
		return userCallLessTimeDF;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is inflated into the container and bound to the fields before the view is
		// returned.
		View view = inflater.inflate(R.layout.user_call_less_time_df, container);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			String head = bundle.getString("head");
			int time = bundle.getInt("time");
			mIvHead.setImage(head);
			// The time value fills the placeholder of the less_time string. For example, time 30
			// yields that string with 30 in it.
			mTvTime.setText(getString(R.string.less_time, time));
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static reference releases the listener when the dialog goes away.
		rechargeListener = null;
	}

	@OnClick({R.id.iv_close, R.id.btn_recharge})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.iv_close:
				dismissAllowingStateLoss();
				break;
			case R.id.btn_recharge:
				// Dismissing first uses the state-loss variant, so it is allowed even after the
				// host has saved its state.
				dismissAllowingStateLoss();
				// With no listener, a recharge click does only dismissAllowingStateLoss().
				if (rechargeListener != null) {
					rechargeListener.recharge();
				}
				break;
		}
	}

	public interface RechargeListener {
		void recharge();
	}
}
