/*
 * Starts WeChat authorization and receives the reply as an event on the default EventBus. The
 * constructor registers the helper and builds the API from the WEIXIN_ID meta-data;
 * sendAuthRequest sends the request, and onEvent maps the reply to LoginCallback.
 */
package com.zalveren.third.login;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalveren.third.LoginConstants;
import com.zalveren.third.MetaDataUtils;

import org.greenrobot.eventbus.Subscribe;

public class WeChatLoginHelper{
    private IWXAPI api;
    private String appId;
    private LoginCallback callback;

    public WeChatLoginHelper(Context context, LoginCallback callback) {
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        appId=MetaDataUtils.getMetaData(context,"WEIXIN_ID");
        api= WXAPIFactory.createWXAPI(context,appId,true);
        this.callback = callback;
    }

    public boolean sendAuthRequest() {
        if(!api.isWXAppInstalled()) return false;
        // 将应用的appId注册到微信
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "carjob_wx_login";
        api.sendReq(req);
        return true;
    }

    public void detach(){
        // Unregistering means the bus no longer delivers onEvent, which uses callback without a
        // null check, once callback has been cleared.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        callback=null;
    }

    @Subscribe
    public void onEvent(SendAuth.Resp resp){
        switch (resp.errCode) {
            // success
            case 0:
                // On success the token slot carries the authorization code from the reply, with an
                // empty id and a null name.
                callback.onSuccess(new LoginResult("",resp.code,null));
                break;
            // canceled by user
            case -2:
                callback.onError(LoginConstants.LoginError.auth_canceled);
                break;
            default:
                callback.onError(LoginConstants.LoginError.auth_fail);
                break;
        }
    }

}
