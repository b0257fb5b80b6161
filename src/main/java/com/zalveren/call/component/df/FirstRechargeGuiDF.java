/*
 * Shows a non-cancelable prompt with three actions. Two of them open web screens for the given
 * keys and leave the prompt up, and the close button dismisses it. The binder returned in
 * onCreateView is kept in unbinder and released in onDestroyView.
 */
package com.zalveren.call.component.df;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.activity.FullWebActivity;
import com.zalveren.call.component.activity.WebActivity;
import com.zalveren.call.component.base.BaseDialogFragment;

public class FirstRechargeGuiDF extends BaseDialogFragment {
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate.inflate(R.layout.first_recharge_gui_df, container, false);
        // The Unbinder is kept so onDestroyView can release the click listeners.
        unbinder = ButterKnife.bind(this, view);
        // Back presses and outside touches cannot close the prompt, so the close button is the way
        // out.
        setCancelable(false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on onCreateView having run first; unbinding twice throws.
        unbinder.unbind();
    }

    @OnClick({R.id.tv_recharge, R.id.tv_money, R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_recharge:
                // The recharge and plan clicks open screens without dismissing, so the prompt is
                // still there when the user returns.
                startActivity(WebActivity.createIntent(getActivity(), "web_recharge"));
                break;
            case R.id.tv_money:
                startActivity(FullWebActivity.createUrlIntent(getActivity(), "web_plan"));
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }
}
