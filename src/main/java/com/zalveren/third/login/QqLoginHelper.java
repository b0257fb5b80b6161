/*
 * Exposes the Tencent listener that BaseLoginFragment passes QQ activity results to.
 */
package com.zalveren.third.login;

import com.tencent.tauth.IUiListener;

public class QqLoginHelper {
    private LoginCallback callback;
    public IUiListener listener;
    public void detach(){
        callback=null;
    }
}
