// Stand-in for the WeChat OpenSDK's WXAPIFactory: hands out the stand-in WeChat (StandInWXAPI).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWXAPI(context);
    }
}
