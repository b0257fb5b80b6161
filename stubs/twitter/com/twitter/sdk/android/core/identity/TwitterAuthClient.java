// Stand-in for Twitter Kit's TwitterAuthClient (com.twitter.sdk.android.core.identity), which no
// registry serves. Twitter can't be had here and no sign-in is ever started through the stand-in,
// so an activity result has no pending sign-in to finish and is ignored.
package com.twitter.sdk.android.core.identity;

import android.content.Intent;

public class TwitterAuthClient {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
