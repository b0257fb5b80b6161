/*
 * Reward dialog that fills the window on start; its single button shows a success toast and then
 * closes the dialog.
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
import com.zalveren.call.util.ToastUtil;
import com.zalveren.call.component.base.BaseDialogFragment;

public class NewUserRewardDf extends BaseDialogFragment {

    Unbinder unbinder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_user_reward_df, container, false);
        // Kept so the bindings can be undone in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.btn_get)
    public void onViewClicked() {
        ToastUtil.showToast(R.string.get_success);
        // Dismisses after the toast, allowing state loss so the dialog still closes after the host
        // has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart, when the dialog window exists.
        fillWindow();
    }
}
