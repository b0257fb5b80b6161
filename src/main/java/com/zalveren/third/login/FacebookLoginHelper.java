package com.zalveren.third.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.login.k;
import com.facebook.m;
import com.facebook.p;
import com.facebook.s;
import com.zalveren.third.FaceBookUser;
import com.zalveren.third.LoginConstants;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Facebook login: login registers the callbacks, starts login asking for public_profile, and on
 * success fetches the profile before calling onSuccess.
 */
public class FacebookLoginHelper {
    private k loginManager;
    private LoginCallback callback;
    private com.facebook.e_2 accessToken;

    FacebookLoginHelper(LoginCallback callback) {
        this.callback = callback;
    }

    public void login(Activity activity) {
        // Must run before registerLoginCallback, which passes along the accessToken field set
        // here; onActivityResult uses that field too.
        initFacebookSdk(activity);
        registerLoginCallback();
        if (com.facebook.a_2.a() != null) {
            getLoginManager().b();
        }
        getLoginManager().a(activity, Collections.singletonList("public_profile"));
    }

    private void initFacebookSdk(Activity activity) {
        m.a(activity.getApplicationContext());
        accessToken = com.facebook.e_2.a_2.a();
    }

    private k getLoginManager() {
        if (loginManager == null) {
            loginManager = k.a();
        }
        return loginManager;
    }

    private void fetchProfile(final com.facebook.a_2 token) {
        p request = p.a(token, new p.c_2() {
            @Override
            public void a(JSONObject object, s response) {
                // When object is null, neither onSuccess nor onError is called.
                if (object != null) {
                    FaceBookUser user = new com.google.gson.f().a(object.toString(), FaceBookUser.class);
                    String email = user.getEmail();
                    String name = user.getName();
                    StringBuilder sb=new StringBuilder();
                    // The reported id joins the business ids with commas, e.g. ids 11 and 22 give
                    // "11,22". The plain id is used when ids_for_business is absent or its list is
                    // empty.
                    if(user.getIds_for_business()!=null)
                    {
                        List<FaceBookUser.IdsForBusiness.BusinessId> list=user.getIds_for_business().getBusinessIds();
                        if(list.isEmpty())
                            sb.append(user.getId());
                        else {
                            for(FaceBookUser.IdsForBusiness.BusinessId businessId:list)
                            {
                                if(!TextUtils.isEmpty(sb))
                                    sb.append(",");
                                sb.append(businessId.getId());
                            }
                        }
                    }
                    else
                        sb.append(user.getId());
                    if (callback != null)
                        callback.onSuccess(new LoginResult(sb.toString(), token.b(), name, email,""));
                }
            }
        });
        Bundle parameters = new Bundle();
        // ids_for_business must stay in this field list, since the reported id is built from it.
        parameters.putString("fields", "id,name,birthday,email,picture,locale,updated_time,timezone,first_name,last_name,ids_for_business");
        request.a(parameters);
        request.j();
    }


    private void registerLoginCallback() {
        k.a().a(accessToken, new com.facebook.g<com.facebook.login.m>() {
            @Override
            public void a(com.facebook.login.m loginResult) {
                fetchProfile(loginResult.a());
            }

            @Override
            public void a() {
                if (callback != null)
                    callback.onError(LoginConstants.LoginError.auth_canceled);
            }

            @Override
            public void a(com.facebook.i error) {
                if (callback != null)
                    callback.onError(LoginConstants.LoginError.auth_fail);
            }
        });
    }

    /**
     * Requires login to have run first, since accessToken is set only there.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        accessToken.a(requestCode, resultCode, data);
    }

    /**
     * A profile request still in flight completes but no longer reaches a callback.
     */
    public void detach() {
        callback = null;
    }
}
