/*
 * Runs Google sign-in through a GoogleApiClient and reports the signed-in account through
 * LoginCallback. signIn builds options from the GOOGLE_ID meta-data, creates the client once with
 * auto-management by the activity, and starts the sign-in screen with request code 16. The host
 * must pass that activity result to onActivityResult, which decodes it and calls onSuccess or
 * onError. signIn must run before signOut, because signOut reads apiClient.
 */
package com.zalveren.third.login;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.ResultCallback;
import com.zalveren.third.LoginConstants;
import com.zalveren.third.MetaDataUtils;

public class GoogleLoginHelper {
    /**
     * Shared by all instances; onActivityResult ignores results that carry any other code.
     */
    private static int requestCode=16;
    private com.google.android.gms.common.api.GoogleApiClient apiClient;
    private LoginCallback callback;

    GoogleLoginHelper(LoginCallback callback) {
        this.callback = callback;
    }

    public void signIn(FragmentActivity activity) {

        String serverClientId=MetaDataUtils.getMetaData(activity,"GOOGLE_ID");
        // The meta-data value serves as the server client id both for the offline auth code, with
        // a refresh-token code forced, and for the ID token that becomes LoginResult's token.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestServerAuthCode(serverClientId,true)
                .requestIdToken(serverClientId)
                .build();

        // The client is built once per helper; later calls reuse it with its first options and
        // activity.
        if(apiClient==null)
        {
            apiClient= new com.google.android.gms.common.api.GoogleApiClient.Builder(activity)
                    .enableAutoManage(activity, new com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener(){

                        @Override
                        public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
                            if (null != callback)
                                callback.onError(LoginConstants.LoginError.auth_fail);
                        }
                    })
                    .addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
        // Runs before every sign-in; its outcome is ignored, and it does nothing unless
        // apiClient.isConnected() is true.
        signOut();
        Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(apiClient);
        activity.startActivityForResult(signInIntent, requestCode);
    }

    public void signOut() {
        if(apiClient.isConnected())
        com.google.android.gms.auth.api.Auth.GoogleSignInApi.signOut(apiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {

            }
        });
    }

    public void onActivityResult(int requestCode, Intent data) {
        // The parameter shadows the field, so this.requestCode names the static value 16.
        if (requestCode == this.requestCode) {
            com.google.android.gms.auth.api.signin.GoogleSignInResult result = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(com.google.android.gms.auth.api.signin.GoogleSignInResult result) {
        // A success without an account reports nothing, and any failure reports auth_fail.
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (null != acct && null != callback) {
                callback.onSuccess(new LoginResult(acct.getId(), acct.getIdToken(), acct.getDisplayName(), acct.getEmail(),""));
            }
        } else {
            if (null != callback)
                callback.onError(LoginConstants.LoginError.auth_fail);
        }
    }

    public void detach(){
        callback=null;
    }
}
