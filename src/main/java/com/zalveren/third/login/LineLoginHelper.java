/*
 * Turns a LINE login activity result into a LoginCallback call. Only request code 1 is handled,
 * and only while a callback is attached; a success needs a credential and reports the user id,
 * access token and display name.
 */
package com.zalveren.third.login;

import android.content.Intent;
import android.util.Log;

import com.zalveren.third.LoginConstants;

public class LineLoginHelper {
    private LoginCallback callback;

    LineLoginHelper(LoginCallback callback) {
        this.callback = callback;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==1&&callback!=null) {
            // Login flow
            com.linecorp.linesdk.auth.LineLoginResult result = com.linecorp.linesdk.auth.LineLoginApi.getLoginResultFromIntent(data);

            // Cancel maps to auth_canceled; any other response code, like a success without a
            // credential, maps to auth_fail.
            switch (result.getResponseCode()) {
                case SUCCESS:{
                    // Login successful
                    if (result.getLineCredential() != null) {

                        String accessToken = result.getLineCredential().getAccessToken().getTokenString();
                        // Uses the three-argument LoginResult, so no email is passed.
                        callback.onSuccess(new LoginResult(result.getLineProfile().getUserId(),accessToken,result.getLineProfile().getDisplayName()));
                    }else{
                        callback.onError(LoginConstants.LoginError.auth_fail);
                    }
                    break;
                }
                case CANCEL: {
                    // Login canceled by user
                    Log.e("ERROR", "LINE Login Canceled by user.");
                    callback.onError(LoginConstants.LoginError.auth_canceled);
                    break;
                }
                default: {
                    Log.e("ERROR", "Login FAILED!");
                    callback.onError(LoginConstants.LoginError.auth_fail);
                    break;
                }
            }
        }else{
            // Also reached after detach, so results that arrive then are only logged.
            Log.e("ERROR", "Unsupported Request");
        }
    }

    public void detach(){
        callback=null;
    }
}
