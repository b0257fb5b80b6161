// Stand-in for the WeChat OpenSDK's IWXAPIEventHandler: receives what IWXAPI.handleIntent reads
// from the intent WeChat starts the app's wxapi activity with.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
