package com.zalveren.third;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * Starts a WeChat Pay payment from the order the server prepared (JSON with appid, partnerid,
 * prepayid, package, noncestr, timestamp, sign). The result comes back to WXPayEntryActivity.
 */
public class WxPayHelper {

    public static void pay(Activity activity, JSONObject order) {
        String appId = order.optString("appid", MetaDataUtils.getMetaData(activity, "WEIXIN_PAY_ID"));
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = order.optString("partnerid");
        req.prepayId = order.optString("prepayid");
        req.packageValue = order.optString("package");
        req.nonceStr = order.optString("noncestr");
        req.timeStamp = order.optString("timestamp");
        req.sign = order.optString("sign");
        api.sendReq(req);
    }
}
