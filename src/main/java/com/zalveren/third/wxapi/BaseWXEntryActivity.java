package com.zalveren.third.wxapi;

import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalveren.third.MetaDataUtils;
import com.zalveren.third.share.ShareEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The screen WeChat returns to after a login, a share or a mini program. It hands WeChat's intent
 * to the SDK; a login answer (SendAuth.Resp) goes on EventBus to WeChatLoginHelper, a share answer
 * as a ShareEvent to the open share dialog. A FragmentActivity, as app-wide code treats the
 * current activity as one.
 */
public class BaseWXEntryActivity extends FragmentActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, MetaDataUtils.getMetaData(this, appIdKey()), false);
        api.handleIntent(getIntent(), this);
    }

    /**
     * The manifest meta-data key of the WeChat app id this screen answers for.
     */
    protected String appIdKey() {
        return "WEIXIN_ID";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            EventBus.getDefault().post(resp);
        } else if (resp instanceof SendMessageToWX.Resp) {
            int code = resp.errCode == 0 ? ShareEvent.CODE_SUCCESS
                    : resp.errCode == -2 ? ShareEvent.CODE_CANCEL : ShareEvent.CODE_FAIL;
            EventBus.getDefault().post(new ShareEvent(ShareEvent.PLATFORM_WECHAT, code));
        }
        finish();
    }
}
