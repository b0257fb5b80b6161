/*
 * Binds a phone number to the current user in two steps: a slider captcha guards the request for a
 * verification code, and the typed code then confirms the binding. Tapping resend checks the phone
 * field and opens the captcha through geeTest. Its JSON result goes to onCaptchaResult, which asks
 * the server to send a code using the captcha values and the area label; success starts a
 * 60-second countdown that keeps resend disabled. Confirm sends code, phone and area to the
 * server, stores the phone on the user, posts a BindEvent and finishes the activity. geeTest is
 * built in onCreate, and the click, configuration and destroy callbacks later use it without
 * checking for null.
 */
package com.zalveren.call.component.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.component.activity.SelectPhoneAreaActivity;
import com.zalveren.call.component.base.BaseFragment;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.event.BindEvent;
import com.zalveren.call.http.ApiClient;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.DeviceUtils;
import com.zalveren.call.util.ToastUtil;

import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class BindPhoneFragment extends BaseFragment
{
    @BindView(R.id.bt_resend)
    Button mBtResend;
    @BindView(R.id.et_auth_code)
    EditText mEtAuthCode;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.tv_phone_area)
    TextView mTvPhoneArea;

    /**
     * Captcha helper shared by RequestCaptcha, its listener, onConfigurationChanged and
     * onDestroyView; it stays null if onCreate ran while getActivity() returned null.
     */
    private com.geetest.sdk.Bind.GT3GeetestUtilsBind geeTest;

    /**
     * Subscription of the resend countdown, kept so onDestroyView can stop the ticks that write to
     * mBtResend.
     */
    private io.reactivex.disposables.Disposable disposable;

    @Override
    protected int getLayoutId()
    {
        return R.layout.bind_phone_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //initialize the geeTest.
        initGeeTest();
    }

    /**
     * geeTest is created only when getActivity() is non-null at this point.
     */
    private void initGeeTest()
    {

        if (getActivity() == null)
        {
            return;
        }

        geeTest = new com.geetest.sdk.Bind.GT3GeetestUtilsBind(getActivity());
        // captcha dialog options
        geeTest.setDialogTouch(true);
        // These settings are applied once here and hold for every later getGeetest call made from
        // RequestCaptcha.
        geeTest.setIsLoad(true);
        geeTest.setTimeout(15000);
        geeTest.setWebviewTimeout(10000);

    }

    /**
     * Resend and confirm both reject an empty phone field with the same toast before any network
     * call is made.
     */
    @OnClick({R.id.bt_resend, R.id.tv_phone_area, R.id.bt_confirm})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.bt_confirm:
                submitBind();
                break;
            case R.id.bt_resend:
                String phone = mEtPhone.getText().toString();
                if (CommonUtils.isEmpty(phone))
                {
                    ToastUtil.showToast(R.string.please_input_phone_num);
                } else
                {
                    RequestCaptcha();
                }
                break;
            case R.id.tv_phone_area:
                // Request code 1 is matched in onActivityResult, which reads the chosen area from
                // the "data" extra.
                startActivityForResult(new Intent(getActivity(), SelectPhoneAreaActivity.class), 1);
                break;
        }
    }

    /**
     * The first URL carries the typed phone as userid. Both callback results go to
     * onCaptchaResult, except an unsuccessful one, which goes to geeTest.gt3TestClose().
     */
    public void RequestCaptcha()
    {
        String phone = mEtPhone.getText().toString();
        // The phone is URI-encoded so characters such as '+' or spaces survive in the query
        // string.
        String captchaUrl = ApiClient.apiBaseUrl+"common/GetCaptcha?userid="+Uri.encode(phone);

        String validateUrl = "http://www.geetest.com/demo/gt/validate-slide";

        // getGeetest receives the activity, both URLs and the app language tag; the listener below
        // is the only way the captcha result comes back.
        geeTest.getGeetest(getActivity(), captchaUrl, validateUrl, AppHolder.getInstance().getLanguageTag(), new com.geetest.sdk.Bind.GT3GeetestBindListener()
        {
            @Override
            public void gt3GetDialogResult(String result)
            {
                onCaptchaResult(result);
            }

            @Override
            public void gt3GetDialogResult(boolean success, String result)
            {
                // A failed captcha closes the dialog and ends the flow here, so no code is
                // requested.
                if (success)
                {
                    onCaptchaResult(result);
                } else
                {
                    geeTest.gt3TestClose();
                }
            }
        });
    }

    /**
     * Expects a JSON object with geetest_challenge, geetest_validate and geetest_seccode.
     * Unparsable text or any missing key lands in the catch and calls geeTest.gt3TestClose() without
     * requesting a code.
     */
    private void onCaptchaResult(String message)
    {

        try
        {
            JSONObject res_json = new JSONObject(message);
            String challenge = res_json.getString("geetest_challenge");
            String validate = res_json.getString("geetest_validate");
            String seccode = res_json.getString("geetest_seccode");

            // The phone field is read again at this point, so an edit made while the captcha was
            // open is the value sent.
            bindPhone(mEtPhone.getText().toString(),challenge,validate,seccode);

        } catch (Exception e)
        {
            e.printStackTrace();
            geeTest.gt3TestClose();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The area starts as the device country code and may be replaced by the picker result;
        // both server requests send this label's text as the area.
        mTvPhoneArea.setText(DeviceUtils.getCountryCode());
    }

    /**
     * Asks the server to send a verification code, passing 2 as the first argument together with
     * the phone, the captcha triple and the area label.
     */
    private void bindPhone(String phone,String challenge,String validate,String seccode)
    {

        ApiRequests.getAutoCode2(2, phone,challenge,validate,seccode, mTvPhoneArea.getText().toString()).subscribe(new BaseObserver<String>()
        {
            @Override
            protected void onSuccess(String data)
            {
                // Finishing the captcha dialog before the countdown starts leaves the user looking
                // at the disabled, counting resend button.
                geeTest.gt3TestFinish();
                startCountdown();
            }

            @Override
            public void showError(int error, String msg)
            {
                // Toasts only when msg is not "fail" and error is not -1. Every error path still
                // calls geeTest.gt3TestFinish().
                if (!"fail".equals(msg)&&error!=-1){
                    ToastUtil.showToast(msg);
                }

                geeTest.gt3TestFinish();
            }
        });
    }

    private void startCountdown()
    {
        // Disabled first, so another code cannot be requested while the countdown runs.
        mBtResend.setEnabled(false);
        // Kept in a field so onDestroyView() can dispose it. Each tick value becomes 60 - tick on the label,
        // e.g. 0 shows 60 and 45 shows 15.
        disposable = Flowable.intervalRange(0L, 61L, 0L, 1L, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext((Long tick) -> updateCountdown(tick))
                .doOnComplete(() -> resetResendButton())
                .subscribe();
    }

    /**
     * intervalRange(0, 61, ...) emits 61 values, 0 through 60, one second apart, so the label runs
     * from 60 down to 0 before completion.
     */
    private void updateCountdown(Long tick) throws Exception
    {
        mBtResend.setText(getString(R.string.resend_placeholder, 60 - tick));
    }

    /**
     * Runs once after the tick that shows 0, restoring the plain label and enabling resend again.
     */
    private void resetResendButton() throws Exception
    {
        mBtResend.setText(R.string.resend);
        mBtResend.setEnabled(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Lets an open captcha dialog lay itself out again for the new configuration.
        geeTest.changeDialogLayout();

    }

    @Override
    public void onDestroyView()
    {
        // The countdown and captcha helper are stopped before the base class tears down the view.
        dispose(disposable);
        geeTest.cancelUtils();
        super.onDestroyView();
    }

    private void submitBind()
    {
        String phone = mEtPhone.getText().toString();
        if (CommonUtils.isEmpty(phone))
        {
            ToastUtil.showToast(R.string.please_input_phone_num);
            return;
        }
        String code = mEtAuthCode.getText().toString();
        if (CommonUtils.isEmpty(code))
        {
            ToastUtil.showToast(R.string.please_input_code);
            return;
        }
        // The area comes from the label, so it is either the device country code or the picker's
        // last choice.
        ApiRequests.bindPhone2(code, phone, mTvPhoneArea.getText().toString()).subscribe(new BaseObserver<String>()
        {
            @Override
            protected void onSuccess(String data)
            {
                ToastUtil.showToast(R.string.bind_success);
                // Updates the locally held user and posts a BindEvent carrying the phone on the
                // default EventBus for any subscriber.
                User.get().setPhone(phone);
                org.greenrobot.eventbus.EventBus.getDefault().post(new BindEvent(phone));

                // The response may arrive after the fragment has left; isActive() guards the
                // getActivity().finish() call.
                if (isActive())
                {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed pick for request 1 that has an intent is applied; an empty "data" extra
        // keeps the current area.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null)
        {
            String phoneArea = data.getStringExtra("data");
            if (!TextUtils.isEmpty(phoneArea))
            {
                mTvPhoneArea.setText(phoneArea);
            }
        }
    }
}
