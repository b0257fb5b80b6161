// Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso), which no registry serves.
// Weibo can't be had here and no authorization is ever started through the stand-in, so an
// activity result has nothing to finish and is ignored.
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

public class SsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
