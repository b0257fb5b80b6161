/*
 * Runs Facebook login and turns the signed-in user's Graph profile into a LoginResult. login
 * initialises the SDK, makes a fresh CallbackManager and registers a callback with it on the
 * shared LoginManager; onActivityResult must feed results into that same manager. A successful
 * login starts an asynchronous profile request whose reply becomes onSuccess, while a cancel or an
 * error maps to a LoginError code. detach clears callback, and every use of callback is
 * null-checked, so replies that arrive after detach are dropped.
 */
package com.zalveren.third.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.login.LoginManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.zalveren.third.FaceBookUser;
import com.zalveren.third.LoginConstants;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class FacebookLoginHelper {
    private LoginManager loginManager;
    private LoginCallback callback;
    /**
     * The CallbackManager created in initFacebookSdk; it stays null until login runs, so
     * onActivityResult must not be called before login.
     */
    private com.facebook.CallbackManager accessToken;

    FacebookLoginHelper(LoginCallback callback) {
        this.callback = callback;
    }

    public void login(Activity activity) {
        initFacebookSdk(activity);
        registerLoginCallback();
        // Logging out first means the previous session's token is no longer current when the new
        // login starts.
        if (com.facebook.AccessToken.getCurrentAccessToken() != null) {
            getLoginManager().logOut();
        }
        getLoginManager().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    private void initFacebookSdk(Activity activity) {
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        accessToken = com.facebook.CallbackManager.Factory.create();
    }

    private LoginManager getLoginManager() {
        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
        }
        return loginManager;
    }

    private void fetchProfile(final com.facebook.AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // When object is null, onError is called with auth_fail.
                if (object != null) {
                    FaceBookUser user = new com.google.gson.Gson().fromJson(object.toString(), FaceBookUser.class);
                    String email = user.getEmail();
                    String name = user.getName();
                    StringBuilder sb=new StringBuilder();
                    // The reported id prefers business ids: with ids 12 and 34 it becomes "12,34",
                    // while a missing or empty list falls back to the plain user id.
                    if(user.getIds_for_business()!=null)
                    {
                        List<FaceBookUser.IdsForBusiness.BusinessId> list=user.getIds_for_business().getBusinessIds();
                        if(list.isEmpty())
                            sb.append(user.getId());
                        else {
                            for(FaceBookUser.IdsForBusiness.BusinessId businessId:list)
                            {
                                // The builder is empty only before the first id, so commas go
                                // between ids and never lead.
                                if(!TextUtils.isEmpty(sb))
                                    sb.append(",");
                                sb.append(businessId.getId());
                            }
                        }
                    }
                    else
                        sb.append(user.getId());
                    if (callback != null)
                        callback.onSuccess(new LoginResult(sb.toString(), token.getToken(), name, email,""));
                } else if (callback != null) {
                    callback.onError(LoginConstants.LoginError.auth_fail);
                }
            }
        });
        Bundle parameters = new Bundle();
        // ids_for_business must be in this field list for the business-id branch above to receive
        // any data.
        parameters.putString("fields", "id,name,birthday,email,picture,locale,updated_time,timezone,first_name,last_name,ids_for_business");
        request.setParameters(parameters);
        request.executeAsync();
    }


    private void registerLoginCallback() {
        // Registered with the CallbackManager made in this same login call, so results forwarded
        // through onActivityResult reach this callback.
        LoginManager.getInstance().registerCallback(accessToken, new com.facebook.FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onSuccess(com.facebook.login.LoginResult loginResult) {
                fetchProfile(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                if (callback != null)
                    callback.onError(LoginConstants.LoginError.auth_canceled);
            }

            @Override
            public void onError(com.facebook.FacebookException error) {
                if (callback != null)
                    callback.onError(LoginConstants.LoginError.auth_fail);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        accessToken.onActivityResult(requestCode, resultCode, data);
    }

    public void detach() {
        callback = null;
    }
}
