/*
 * Base fragment that starts third-party logins and receives their outcome itself as the
 * LoginCallback. Each loginWith method records a numeric loginType and lazily creates one helper,
 * passing this fragment as its callback, and later calls reuse that helper. onActivityResult sends
 * a result only to the helper for the most recently started login type, and skips helpers that
 * were never created. onDestroy detaches every helper that exists, so none of them calls back into
 * the destroyed fragment.
 */
package com.zalveren.third.login;

import android.content.Intent;

import com.tencent.tauth.Tencent;

public abstract class BaseLoginFragment extends android.support.v4.app.Fragment implements LoginCallback {
    /**
     * Last login started, as set and switched on below: 1 QQ, 2 WeChat, 3 Weibo, 6 Facebook, 7
     * Twitter, 8 Google, 10 LINE; it stays 0 before any login.
     */
    protected int loginType;
    private WeChatLoginHelper weChatHelper;
    private WeiboLoginHelper weiboHelper;
    private QqLoginHelper qqHelper;
    private FacebookLoginHelper facebookHelper;
    private GoogleLoginHelper googleHelper;
    private TwitterLoginHelper twitterHelper;
    private LineLoginHelper lineHelper;

    protected boolean loginWithWeChat() {
        // WeChat
        loginType = 2;
        if (weChatHelper == null) {
            weChatHelper = new WeChatLoginHelper(getContext(), this);
        }
        // Returns false without sending anything when the WeChat app is not installed; the reply
        // arrives through the helper's event subscription, not through onActivityResult.
        return weChatHelper.sendAuthRequest();
    }

    protected void loginWithFacebook() {
        // Facebook
        loginType = 6;
        if (facebookHelper == null) {
            facebookHelper = new FacebookLoginHelper(this);
        }
        facebookHelper.login(getActivity());
    }

    protected void loginWithGoogle() {
        // Google
        loginType = 8;
        if (googleHelper == null) {
            googleHelper = new GoogleLoginHelper(this);
        }
        googleHelper.signIn(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once another login has changed loginType, a late result from the earlier login type goes
        // to the new type's helper instead.
        switch (loginType) {
            // QQ
            case 1:
                // Only these two request codes are passed to the Tencent SDK, and only when both
                // data and the QQ helper are present.
                if (requestCode == 11101
                        || requestCode == 10102) {
                    if (null != data && qqHelper != null) {
                        Tencent.onActivityResultData(requestCode, resultCode, data, qqHelper.listener);
                    }
                }
                break;
            // Facebook
            case 6:
                if (facebookHelper != null) {
                    facebookHelper.onActivityResult(requestCode, resultCode, data);
                }
                break;
            // Google
            case 8:
                if (googleHelper != null) {
                    googleHelper.onActivityResult(requestCode, data);
                }
                break;
            // Weibo
            case 3:
                if (weiboHelper != null) {
                    weiboHelper.onActivityResult(requestCode, resultCode, data);
                }
                break;
            // Twitter
            case 7:
                if (twitterHelper != null) {
                    twitterHelper.onActivityResult(requestCode, resultCode, data);
                }
                break;
            // LINE
            case 10:
                if (lineHelper != null) {
                    lineHelper.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (weChatHelper != null) {
            weChatHelper.detach();
        }
        if (weiboHelper != null) {
            weiboHelper.detach();
        }
        if (qqHelper != null) {
            qqHelper.detach();
        }
        if (facebookHelper != null) {
            facebookHelper.detach();
        }
        if (googleHelper != null) {
            googleHelper.detach();
        }
        if (twitterHelper != null) {
            twitterHelper.detach();
        }
        if (lineHelper != null) {
            lineHelper.detach();
        }
    }
}
