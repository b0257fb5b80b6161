/*
 * Forwards activity results to the Twitter auth client when one exists; detach only clears the
 * stored callback.
 */
package com.zalveren.third.login;

import android.content.Intent;

public class TwitterLoginHelper {
    private LoginCallback callback;
    private com.twitter.sdk.android.core.identity.TwitterAuthClient authClient;


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (authClient != null) {
            authClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void detach() {
        callback = null;
    }
}
