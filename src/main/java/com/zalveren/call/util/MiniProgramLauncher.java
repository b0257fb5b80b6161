/*
 * Turns a typed payload into an action. Only type miniprogram is handled: the JSON data is parsed
 * into an order, and a launch request is sent through the WX API registered with the app id from
 * manifest meta-data.
 */
package com.zalveren.call.util;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.entity.MiniprogramOrder;
import com.zalveren.third.MetaDataUtils;

public class MiniProgramLauncher {
    public static void dispatchPayload(String type, String data) {
        switch (type) {
            case "miniprogram":
                launchMiniProgram(data);
                break;

            default:
                break;
        }
    }

    public static void launchMiniProgram(String data) {
        String weixinPayId = MetaDataUtils.getMetaData(AppHolder.getInstance(), "WEIXIN_PAY_ID");
        MiniprogramOrder order = JsonUtils.fromJson(data, MiniprogramOrder.class);
        IWXAPI api = WXAPIFactory.createWXAPI(AppHolder.getInstance(), weixinPayId, false);
        // The API is registered before the order is checked, so registration happens even for a
        // rejected payload.
        api.registerApp(weixinPayId);

        // Unparseable JSON, or an order failing isOk, shows a toast and sends nothing.
        if (order == null || !order.isOk()) {
            ToastUtil.showToast(R.string.OrderFailInfo);
            return;
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = order.getUserName(); // 填小程序原始id
        req.path = order.getPath();  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
