/*
 * Hands activity results to the Weibo SSO handler for authorization when one is set; detach only
 * clears the stored callback.
 */
package com.zalveren.third.login;

import android.content.Intent;

public class WeiboLoginHelper {
    private LoginCallback callback;
    private com.sina.weibo.sdk.auth.sso.SsoHandler ssoHandler;

    public void detach(){
        callback=null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // SSO 授权回调
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
