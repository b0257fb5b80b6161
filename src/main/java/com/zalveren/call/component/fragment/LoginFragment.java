/*
 * Offers the third-party and phone sign-in choices on the login screen and turns a provider's
 * result into a server login. A tap records the chosen provider in loginType2 and starts that
 * provider's flow. onSuccess then routes the provider result, by the inherited loginType, to the
 * matching server request. loginCallback hands the returned account to LoginManager and to
 * LoginActivity together with loginType2. Loading is shown and hidden through the host activity
 * when it implements ActionListener, and rapid taps on the logo open a network check screen.
 */
package com.zalveren.call.component.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.component.activity.LoginActivity;
import com.zalveren.call.component.activity.NetWorkCheckActivity;
import com.zalveren.call.component.activity.WebActivity;
import com.zalveren.call.component.callback.ActionListener;
import com.zalveren.call.component.manager.LoginManager;
import com.zalveren.call.entity.Login;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.ChannelHelper;
import com.zalveren.call.util.ToastUtil;
import com.zalveren.third.login.BaseLoginFragment;
import com.zalveren.third.login.LoginCallback;
import com.zalveren.third.login.LoginResult;

public class LoginFragment extends BaseLoginFragment implements LoginCallback {

    @BindView(R.id.iv_wx)
    ImageView mIvWx;

    @BindView(R.id.iv_phone)
    ImageView mIvQq;

    @BindView(R.id.other)
    Group mOther;

    Unbinder unbinder;

    /**
     * Passed to LoginActivity.loginWith after the server accepts the login, so the click must set
     * it before the provider result arrives.
     */
    private int loginType2 = 1;  // 登录类型，1微信，2 Facebook，3 Google

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.login_fragment, container, false);

        ((TextView) view.findViewById(R.id.tv_user_agreement)).setText(Html.fromHtml(getString(R.string.register_and_agree)));

        // unbinder is released in onDestroyView; binding after inflation attaches the click
        // handlers defined in LoginFragment_ViewBinding.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The group of other sign-in choices is hidden only when the Chinese locale is active and
        // the build is not on the default channel.
        if (AppHolder.getInstance().getChineseLocale() && !ChannelHelper.isDefaultChannel()) {
            mOther.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.iv_wx, R.id.iv_phone, R.id.iv_facebook, R.id.iv_google, R.id.iv_twitter, R.id.tv_user_agreement})
    public void onClick(View view) {
        // The twitter icon also reaches this method but has no case, so its taps do nothing.
        switch (view.getId()) {
            case R.id.iv_wx:  // 微信登录
                loginType2 = 1;
                // A false return means the WeChat request could not be started, so a toast is
                // shown instead of the loading indicator.
                boolean result = loginWithWeChat();
                if (!result) {
                    ToastUtil.showToast(R.string.register_weixin_fail);
                } else {
                    showLoading();
                }
                break;
            case R.id.iv_phone: // 手机登录
                // Phone sign-in is shown by LoginActivity, so on any other host the tap does
                // nothing.
                if (!(getActivity() instanceof LoginActivity)) {
                    return;
                }
                ((LoginActivity) getActivity()).showPhoneLogin();
                break;
            case R.id.tv_user_agreement:  // 用户协议
                startActivity(WebActivity.createIntent(getActivity(), "web_user_agreement"));
                break;
            case R.id.iv_facebook: // facebook
                // Facebook and Google only record the type and start the flow here; loading is
                // shown later, when the server request begins.
                loginType2 = 2;
                loginWithFacebook();
                break;
            case R.id.iv_google: // Google
                loginType2 = 3;
                loginWithGoogle();
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onSuccess(LoginResult result) {
        // loginType is inherited from BaseLoginFragment: 2 sends the access token to wxLogin2, 6
        // sends the full result to facebookLogin, 8 sends it to googleLogin, and any other value
        // starts no request.
        switch (loginType) {
            case 2:
                loginWithToken(result.getAccessToken());
                break;
            case 6:
                loginWithCredentials(result);
                break;
            case 8:
                loginWithOpenId(result);
                break;
        }
    }

    private void loginWithOpenId(LoginResult result) {
        showLoading();
        ApiRequests.googleLogin(result.getOpenId(), result.getAccessToken(), result.getNickname(), result.getAvatar(), result.getGender())
                .subscribe(loginCallback);
    }

    private void loginWithCredentials(LoginResult result) {
        showLoading();
        ApiRequests.facebookLogin(result.getOpenId(), result.getAccessToken(), result.getNickname(), result.getAvatar(), result.getGender())
                .subscribe(loginCallback);
    }

    private void loginWithToken(String token) {
        showLoading();
        ApiRequests.wxLogin2(token).subscribe(loginCallback);
    }

    @Override
    public void onError(int code) {
        // The provider's error code is passed straight to ToastUtil as the message.
        ToastUtil.showToast(code);
        hideLoading();
    }

    private void showLoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ActionListener) {
            ((ActionListener) activity).onPrimary();
        }
    }

    private void hideLoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ActionListener) {
            ((ActionListener) activity).onSecondary();
        }
    }

    /**
     * The account is recorded with LoginManager before LoginActivity continues with its idx, token
     * and the provider type kept in loginType2.
     */
    private void onLoginSuccess(Login login) {
        LoginManager.getInstance().onLoginResult(login);
        FragmentActivity activity = getActivity();
        if (activity instanceof LoginActivity) {
            ((LoginActivity) activity).loginWith(login.getIdx(), login.getToken(), loginType2);
        }
    }

    /**
     * One observer is shared by all three server requests; on failure it runs the base error
     * handling, hides loading and reports the message through logIpAddress.
     */
    BaseObserver<Login> loginCallback = new BaseObserver<Login>() {
        @Override
        protected void onSuccess(Login login) {
            onLoginSuccess(login);
        }

        @Override
        public void showError(int errorCode, String msg) {
            super.showError(errorCode, msg);
            hideLoading();
            ApiRequests.logIpAddress("第三方登录错误:" + msg);
        }
    };


    private int clickCount = 0;

    private long lastClickTime = 0;

    @OnClick(R.id.logo)
    public void onViewClicked() {
        // The 2000 ms window counts from the first tap of a burst, since lastClickTime is updated
        // only on reset. Example: after a pause, tap one resets clickCount to 0 and taps two to
        // six raise it to 5. If all six fall within 2 seconds of the first, the sixth opens
        // NetWorkCheckActivity.
        if (System.currentTimeMillis() - lastClickTime > 2000) {
            clickCount = 0;
            lastClickTime = System.currentTimeMillis();
        } else {
            clickCount++;
            if (clickCount > 4) {
                clickCount = 0;
                startActivity(new Intent(getActivity(), NetWorkCheckActivity.class));
            }
        }
    }
}
