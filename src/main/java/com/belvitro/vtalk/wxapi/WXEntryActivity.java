/*
 * Handles responses from the WeChat SDK: a mini-program launch response with a non-empty extMsg
 * refreshes cash on the shared socket, brings the com.belvitro.vtalk launch activity forward and
 * closes this one before the base handling runs, while other responses go straight to the base
 * class.
 */
package com.belvitro.vtalk.wxapi;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.zalveren.call.socket.BaseSocket;
import com.zalveren.third.wxapi.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp miniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            String extMsg = miniProgramResp.extMsg;
            // An empty extMsg returns here, so the base onResp is skipped as well.
            if (TextUtils.isEmpty(extMsg)) return;

            BaseSocket.getInstance().updateCash();
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.belvitro.vtalk");
            if (intent == null) {
                return;
            }
            startActivity(intent);
            finish();
        }
        super.onResp(resp);
    }
}
