/*
 * Runs phone-number registration. The resend button needs a phone number, then shows a slide
 * captcha whose JSON result feeds an SMS code request; a successful request locks the button for a
 * 60-second countdown. Confirm checks the phone, password length and code, shows loading through
 * the host activity and registers. It hands the Login result to LoginManager, then asks a host
 * LoginActivity to log in with the same phone and password. The captcha helper lives from onCreate
 * to onDestroy, and both requests send the area code text, which the area picker's result can
 * replace.
 */
package com.zalveren.call.component.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.geetest.sdk.Bind.GT3GeetestBindListener;
import com.geetest.sdk.Bind.GT3GeetestUtilsBind;
import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.component.activity.LoginActivity;
import com.zalveren.call.component.activity.SelectPhoneAreaActivity;
import com.zalveren.call.component.base.BaseFragment;
import com.zalveren.call.component.callback.ActionListener;
import com.zalveren.call.component.manager.LoginManager;
import com.zalveren.call.entity.Login;
import com.zalveren.call.http.ApiClient;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.util.ToastUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisterFragment extends BaseFragment {

    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.et_auth_code)
    EditText mEtAuthCode;
    @BindView(R.id.bt_resend)
    Button mBtResend;
    @BindView(R.id.tv_phone_area)
    TextView mTvPhoneArea;
    @BindView(R.id.view_phone)
    View mViewPhone;
    /**
     * Kept so onDestroyView can stop a running countdown before the button is gone.
     */
    private Disposable countdownDisposable;
    /**
     * Created in onCreate only when an activity is attached, and used by captcha start, result
     * handling, configuration changes and onDestroy.
     */
    private GT3GeetestUtilsBind geeTest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGeeTest();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.register_fragment;
    }

    @OnClick({R.id.bt_resend, R.id.tv_phone_area, R.id.bt_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_resend:
                // An SMS code is only asked for after a phone number is typed; startCaptchaVerify
                // and onCaptchaResult each read the field again.
                if (CommonUtils.isEmpty(mEtPhone.getText().toString())) {
                    ToastUtil.showToast(R.string.please_input_phone_num);
                    return;
                }

                startCaptchaVerify();
                break;
            case R.id.bt_confirm:
                submitRegister();
                break;
            case R.id.tv_phone_area:
                // Request code 1 is the one onActivityResult checks to take the chosen area code.
                startActivityForResult(new Intent(getActivity(), SelectPhoneAreaActivity.class), 1);
                break;
            default:
                break;
        }
    }

    InputFilter chineseOnlyFilter = new InputFilter() {
        // 匹配中文和下划线以外的字符
        Pattern pattern = Pattern.compile("[^\\u4E00-\\u9FA5_]");

        // Returning "" drops the inserted text and null keeps it as typed. The check covers the
        // whole inserted chunk, so pasted text with at least one other character is kept entire,
        // Chinese characters included. An empty source, as on deletion, returns "" and changes
        // nothing.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // 只含中文或下划线的输入被拒绝
            if (!pattern.matcher(source).find()) {
                return "";
            } else {
                return null;
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEtPassword.setFilters(new InputFilter[]{chineseOnlyFilter});
        // Marks mViewPhone selected while the phone field has focus.
        mEtPhone.setOnFocusChangeListener((v, isFocus) -> setPhoneFocus(v, isFocus));
        // Starts the area code from DeviceUtils.getCountryCode; onActivityResult may replace it
        // later.
        mTvPhoneArea.setText(DeviceUtils.getCountryCode());
    }

    private void setPhoneFocus(View view, boolean isFocus) {
        // mViewPhone is null once the bindings are cleared, so a late focus callback does nothing.
        if (mViewPhone != null) mViewPhone.setSelected(isFocus);
    }


    private void initGeeTest() {
        // Without an attached activity the method returns early and geeTest stays null.
        if (getActivity() == null) return;
        geeTest = new GT3GeetestUtilsBind(getActivity());
        geeTest.setDialogTouch(true);
        geeTest.setIsLoad(false);
        geeTest.setTimeout(15000);
        geeTest.setWebviewTimeout(10000);
    }

    private void requestSmsCode(String phoneNumber, String challenge, String validate, String secCode) {
        ApiRequests.getAutoCode2(1, phoneNumber, challenge, validate, secCode, mTvPhoneArea.getText().toString())
                .subscribe(new BaseObserver<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        // On success the captcha dialog is finished before the countdown starts,
                        // so the resend button locks only after a code was actually requested.
                        geeTest.gt3TestFinish();
                        startCountdown();
                    }

                    @Override
                    public void showError(int code, String msg) {
                        // A "fail" message or code -1 shows no toast. geeTest.gt3TestFinish() runs on both
                        // paths.
                        if ("fail".equals(msg) || code == -1) {

                        } else {
                            ToastUtil.showToast(msg);
                        }
                        geeTest.gt3TestFinish();
                    }
                });
    }

    /**
     * Checks run in order and stop at the first failure with a toast: phone empty, password empty,
     * password length outside 6 to 15, code empty. For example, a 5- or 16-character password
     * shows the length error, while 6 and 15 pass.
     */
    private void submitRegister() {
        String phoneNumber = mEtPhone.getText().toString();

        if (CommonUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast(R.string.please_input_phone_num);
            return;
        }

        String pwd = mEtPassword.getText().toString();

        if (CommonUtils.isEmpty(pwd)) {
            ToastUtil.showToast(R.string.please_input_pwd);
            return;
        }

        if (pwd.length() < 6 || pwd.length() > 15) {
            ToastUtil.showToast(R.string.input_pwd_length_error);
            return;
        }

        String authCode = mEtAuthCode.getText().toString();

        if (CommonUtils.isEmpty(authCode)) {
            ToastUtil.showToast(R.string.please_input_code);
            return;
        }
        // Only the error path below calls hideLoading; on success control passes to
        // loginWithPhone.
        showLoading();

        ApiRequests.register2(authCode, phoneNumber, pwd, 1, mTvPhoneArea.getText().toString()).subscribe(new BaseObserver<Login>() {
            @Override
            protected void onSuccess(Login login) {
                // The login result is stored through LoginManager before the follow-up login,
                // which reads the phone and password fields again.
                LoginManager.getInstance().onLoginResult(login);
                ToastUtil.showToast(R.string.register_success);
                loginWithPhone();
            }

            @Override
            public void showError(int code, String msg) {
                super.showError(code, msg);
                hideLoading();
            }
        });

    }

    /**
     * Validates the fields again because it reads them afresh, and does nothing when the host is
     * not a LoginActivity.
     */
    public void loginWithPhone() {
        String phoneNumber = mEtPhone.getText().toString();

        if (CommonUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast(R.string.please_input_phone_num);
            return;
        }

        String pwd = mEtPassword.getText().toString();

        if (CommonUtils.isEmpty(pwd)) {
            ToastUtil.showToast(R.string.please_input_pwd);
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity instanceof LoginActivity) {
            ((LoginActivity) activity).loginWith(phoneNumber, pwd, 0);
        }
    }

    private void startCountdown() {
        // The button is disabled for as long as the countdown runs and re-enabled only when it
        // completes.
        mBtResend.setEnabled(false);
        // intervalRange(0, 61, 0, 1 second) emits 0 at once and then one value each second up to
        // 60, so the label reads 60, 59 … 0 over about 60 seconds. Completion then restores the
        // resend text and enables the button. Updates are moved to the main thread because they
        // touch views.
        countdownDisposable = Flowable.intervalRange(0L, 61L, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::updateCountdown)
                .doOnComplete(this::onCountdownFinished)
                .subscribe();
    }

    private void updateCountdown(Long second) throws Exception {
        // The label shows 60 minus the emitted value; for example, value 15 shows 45.
        mBtResend.setText(getString(R.string.resend_placeholder, 60 - second));
    }

    private void onCountdownFinished() throws Exception {
        mBtResend.setText(R.string.resend);
        mBtResend.setEnabled(true);
    }

    @Override
    public void onDestroyView() {
        // Disposing stops pending ticks from writing to mBtResend after the view is gone; dispose
        // is inherited from BaseFragment.
        dispose(countdownDisposable);
        super.onDestroyView();
    }

    private void showLoading() {
        FragmentActivity activity = getActivity();
        // Loading is delegated to the host activity's ActionListener.onPrimary; a host without
        // that interface shows nothing.
        if (activity instanceof ActionListener) {
            ((ActionListener) activity).onPrimary();
        }
    }

    private void hideLoading() {
        FragmentActivity activity = getActivity();
        // Hiding calls ActionListener.onSecondary on the host, and is skipped for hosts that do
        // not implement it.
        if (activity instanceof ActionListener) {
            ((ActionListener) activity).onSecondary();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the captcha dialog adjust its layout after rotation or another configuration
        // change.
        geeTest.changeDialogLayout();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the captcha helper once the fragment itself is destroyed, after its view is
        // already gone.
        geeTest.cancelUtils();
    }

    public void startCaptchaVerify() {
        String phoneNumber = mEtPhone.getText().toString();
        // The phone number is encoded and appended to the query.
        String url = ApiClient.apiBaseUrl + "common/GetCaptcha?userid=" + Uri.encode(phoneNumber);
        // The captcha data URL carries the phone number, and it goes to getGeetest together with
        // this validate URL and the app's language tag.
        String validateUrl = "http://www.geetest.com/demo/gt/validate-slide";
        geeTest.getGeetest(getActivity(), url, validateUrl, AppHolder.getInstance().getLanguageTag(), new GT3GeetestBindListener() {
            @Override
            public void gt3GetDialogResult(String msg) {
                onCaptchaResult(msg);
            }

            @Override
            public void gt3GetDialogResult(boolean isSuccess,String msg) {
                // Only a successful result moves on to the SMS request. Otherwise the captcha gets
                // geeTest.gt3TestClose().
                if(isSuccess)
                    onCaptchaResult(msg);
                else
                    geeTest.gt3TestClose();
            }

            @Override
            public void gt3DialogOnError(String msg) {
                super.gt3DialogOnError(msg);
                // Dialog errors are sent through logIpAddress with the message appended to a fixed
                // prefix.
                ApiRequests.logIpAddress("极验证错误:" + msg);
            }
        });
    }


    private void onCaptchaResult(String msg) {
        // All three keys are required. A missing key or bad JSON throws, skips the SMS request and
        // falls to geeTest.gt3TestClose().
        try {
            JSONObject res_json = new JSONObject(msg);
            String challenge = res_json.getString("geetest_challenge");
            String validate = res_json.getString("geetest_validate");
            String seccode = res_json.getString("geetest_seccode");
            // The phone field is read again here, so an edit made during the captcha goes into the
            // SMS request.
            requestSmsCode(mEtPhone.getText().toString(), challenge, validate, seccode);
        } catch (Exception e) {
            e.printStackTrace();
            geeTest.gt3TestClose();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled; a null intent or an empty "data" extra
        // keeps the current area code.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data == null) return;
            String country = data.getStringExtra("data");
            if (!TextUtils.isEmpty(country)) {
                mTvPhoneArea.setText(country);
            }
        }

    }
}
