/*
 * Collects a phone account and password, checks that both are filled in and passes them to
 * LoginActivity as a login of type 0; the register button switches the host to registration. The
 * account field is prefilled from saved preferences only when the saved login type is 0.
 */
package com.zalveren.call.component.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.activity.LoginActivity;
import com.zalveren.call.component.base.BaseFragment;
import com.zalveren.call.component.callback.ActionListener;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.SpUtils;
import com.zalveren.call.util.ToastUtil;

public class LoginPhoneFragment extends BaseFragment {

    @BindView(R.id.et_account)
    EditText mEtAccount;

    @BindView(R.id.et_password)
    EditText mEtPassword;

    @BindView(R.id.bt_login)
    Button mBtLogin;

    @BindView(R.id.bt_register)
    Button mBtRegister;

    @Override
    protected int getLayoutId() {
        return R.layout.login_phone_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String account = SpUtils.getString2("login_account", "");
        // -1 is the default when no type is saved, so the account is prefilled only when the
        // stored type is 0, the same value attemptLogin passes to loginWith.
        int type = SpUtils.getInt2("login_type", -1);
        if (type == 0) {
            mEtAccount.setText(account);
        }
    }

    @OnClick({R.id.bt_login, R.id.bt_register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                attemptLogin();
                break;
            case R.id.bt_register:
                // Registration is shown by LoginActivity, so on any other host the tap does
                // nothing.
                FragmentActivity activity = getActivity();
                if (activity instanceof LoginActivity) {
                    ((LoginActivity) activity).showRegister();
                }
                break;
        }
    }

    /**
     * The account is checked before the password, so when both are empty only the phone-number
     * toast appears.
     */
    public void attemptLogin() {
        String account = mEtAccount.getText().toString();
        if (CommonUtils.isEmpty(account)) {
            ToastUtil.showToast(R.string.please_input_phone_num);
            return;
        }
        String pwd = mEtPassword.getText().toString();
        if (CommonUtils.isEmpty(pwd)) {
            ToastUtil.showToast(R.string.please_input_pwd);
            return;
        }
        // Loading is shown before the host check, so on a host other than LoginActivity it appears
        // but no login starts.
        showLoading();
        FragmentActivity activity = getActivity();
        if (activity instanceof LoginActivity) {
            ((LoginActivity) activity).loginWith(account, pwd, 0);
        }
    }

    private void showLoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ActionListener) {
            ((ActionListener) activity).onPrimary();
        }
    }
}
