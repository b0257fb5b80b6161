/*
 * Dialog fragment for subscribing to an anchor. It shows the avatar of the Subscribe passed in
 * through newInstance, and the add button sends a subscribe request over BaseSocket. Success
 * arrives later as an EventSubscribe on EventBus, which shows a toast and dismisses the dialog.
 * The view lifecycle brackets the EventBus registration: register in onCreateView, unregister in
 * onDestroyView.
 */
package com.zalveren.call.component.df;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.base.BaseDialogFragment;
import com.zalveren.call.component.view.CircleImageView;
import com.zalveren.call.entity.EventSubscribe;
import com.zalveren.call.entity.Subscribe;
import com.zalveren.call.socket.BaseSocket;
import com.zalveren.call.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;

public class SubscribeDF extends BaseDialogFragment {

	@BindView(R.id.iv_head)
	CircleImageView mIvHead;
	/**
	 * Read from the arguments in onCreate. onViewCreated and onClick both dereference it, so the
	 * dialog relies on being built through newInstance.
	 */
	private Subscribe subscribe;
	private Unbinder unbinder;

	public static SubscribeDF newInstance(Subscribe subscribe) {
		SubscribeDF subscribeDF = new SubscribeDF();
		Bundle bundle = new Bundle();
		// The key "subscribe" must match the one read back in onCreate. Arguments survive fragment
		// recreation, so the value is restored after a configuration change.
		bundle.putParcelable("subscribe", subscribe);
		subscribeDF.setArguments(bundle);
		return subscribeDF;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			subscribe = bundle.getParcelable("subscribe");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.add_order_df, container, false);
		// Registration here is undone in onDestroyView(), and the two must stay paired. EventBus throws if the
		// same subscriber registers twice.
		EventBus.getDefault().register(this);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mIvHead.setImage(subscribe.getAnchorHead());
	}

	/**
	 * MAIN thread mode delivers the event on the UI thread, which the toast and dismiss need. Any
	 * EventSubscribe posted while the view exists triggers this handler. It does not compare the
	 * event with this dialog's anchor.
	 */
	@org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventSubscribe es) {
		ToastUtil.showToast(R.string.subscribe_success);
		dismiss();
	}

	@OnClick(R.id.bt_add_order)
	public void onClick(View view) {

		if (view.getId() == R.id.bt_add_order) {
			// The click only sends the request. The dialog stays open until onEvent receives the
			// matching EventSubscribe.
			BaseSocket.getInstance().subscribe(subscribe.getAnchorIdx());
		}

	}

	@Override
	public void onDestroyView() {
		// Unregistering happens before the binding is cleared, so no event can arrive while view
		// fields are being nulled.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

}
