// Stand-in for the WeChat OpenSDK's BaseReq: a request sent to WeChat through IWXAPI.sendReq.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    /** The sender's tag for this request. */
    public String transaction;

    /** One of the ConstantsAPI command types. */
    public abstract int getType();
}
