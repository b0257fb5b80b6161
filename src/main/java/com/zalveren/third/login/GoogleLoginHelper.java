package com.zalveren.third.login;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.k;
import com.zalveren.third.LoginConstants;
import com.zalveren.third.MetaDataUtils;

/**
 * Google sign-in using the GOOGLE_ID manifest value; the result comes back to onActivityResult
 * under request code 16.
 */
public class GoogleLoginHelper {
    private static int requestCode=16;
    private com.google.android.gms.common.api.f apiClient;
    private LoginCallback callback;

    GoogleLoginHelper(LoginCallback callback) {
        this.callback = callback;
    }

    public void signIn(FragmentActivity activity) {

        String serverClientId=MetaDataUtils.getMetaData(activity,"GOOGLE_ID");
        GoogleSignInOptions gso = new GoogleSignInOptions.a_2(GoogleSignInOptions.f)
                .b()
                .a(serverClientId,true)
                .a(serverClientId)
                .d();

        // The client is built only once, so options built on later calls are never applied to it.
        if(apiClient==null)
        {
            apiClient= new com.google.android.gms.common.api.f.a_2(activity)
                    .a(activity, new com.google.android.gms.common.api.f.c_2(){

                        @Override
                        public void a(com.google.android.gms.common.b_2 connectionResult) {
                            callback.onError(LoginConstants.LoginError.auth_fail);
                        }
                    })
                    .a(com.google.android.gms.auth.api.a_2.e, gso)
                    .b();
        }
        // Runs before every sign-in; its outcome is ignored, and it does nothing unless
        // apiClient.j() is true.
        signOut();
        Intent signInIntent = com.google.android.gms.auth.api.a_2.h.a(apiClient);
        activity.startActivityForResult(signInIntent, requestCode);
    }

    public void signOut() {
        if(apiClient.j())
        com.google.android.gms.auth.api.a_2.h.b(apiClient).a(new k<Status>() {
            @Override
            public void a(Status status) {

            }
        });
    }

    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == this.requestCode) {
            com.google.android.gms.auth.api.signin.b_2 result = com.google.android.gms.auth.api.a_2.h.a(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(com.google.android.gms.auth.api.signin.b_2 result) {
        // A successful result without an account reports nothing; a failed one reports auth_fail.
        if (result.c()) {
            GoogleSignInAccount acct = result.a();
            if (null != acct && null != callback) {
                callback.onSuccess(new LoginResult(acct.a(), acct.b(), acct.f(), acct.c(),""));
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
