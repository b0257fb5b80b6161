// Stand-in for the WeChat app behind the OpenSDK's IWXAPI (WeChat can't be had here). It answers
// each request as WeChat would, by starting the app's <package>.wxapi activity with the answer in
// the intent: a sign-in (SendAuth.Req) gets a fresh auth code, "<WeChat user id>.<nonce>", for the
// WeChat user signed in on this phone (made once and kept in the stand-in's preferences), which the
// app's server (stubs/server, MeArea) trades for that user's account; a share (SendMessageToWX.Req)
// reaches no one, and a payment (PayReq) comes back as cancelled by the user; from a mini-program
// payment (WXLaunchMiniProgram.Req) the person comes back unpaid through the mini program's
// back-to-app button, whose app-parameter (extMsg) names the page it was opened on.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

class StandInWXAPI implements IWXAPI {
    private final Context context;

    StandInWXAPI(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** WeChat knows every app here: an app id is all it takes. */
    @Override
    public boolean registerApp(String appId) {
        return appId != null && !appId.isEmpty();
    }

    /** The stand-in plays the installed WeChat. */
    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    /** Returns false for a request WeChat would not take. */
    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null) {
            return false;
        }
        BaseResp resp;
        String activity;
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                SendAuth.Resp authResp = new SendAuth.Resp();
                authResp.errCode = BaseResp.ErrCode.ERR_OK;
                authResp.code = wechatUser() + "." + UUID.randomUUID().toString().replace("-", "");
                authResp.state = ((SendAuth.Req) req).state;
                resp = authResp;
                activity = ".wxapi.WXEntryActivity";
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                activity = ".wxapi.WXEntryActivity";
                break;
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                WXLaunchMiniProgram.Resp miniProgramResp = new WXLaunchMiniProgram.Resp();
                miniProgramResp.errCode = BaseResp.ErrCode.ERR_OK;
                miniProgramResp.extMsg = "unpaid:" + ((WXLaunchMiniProgram.Req) req).path;
                resp = miniProgramResp;
                activity = ".wxapi.WXEntryActivity";
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                resp = new PayResp();
                resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                activity = ".wxapi.WXPayEntryActivity";
                break;
            default:
                return false;
        }
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String packageName = context.getPackageName();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, packageName + activity));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(extras);
        context.startActivity(intent);
        return true;
    }

    /** The id of the WeChat user signed in on this phone. */
    private String wechatUser() {
        android.content.SharedPreferences prefs = context.getSharedPreferences("standin_wechat", Context.MODE_PRIVATE);
        String user = prefs.getString("user", null);
        if (user == null) {
            user = "wx" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            prefs.edit().putString("user", user).apply();
        }
        return user;
    }

    /** Reads an answer put in the intent by sendReq and hands it to the handler. */
    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || handler == null || !extras.containsKey(BaseResp.KEY_TYPE)) {
            return false;
        }
        BaseResp resp;
        switch (extras.getInt(BaseResp.KEY_TYPE)) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                resp = new SendAuth.Resp();
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                break;
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                resp = new WXLaunchMiniProgram.Resp();
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                resp = new PayResp();
                break;
            default:
                return false;
        }
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }
}
