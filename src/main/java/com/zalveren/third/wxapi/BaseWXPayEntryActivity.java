package com.zalveren.third.wxapi;

import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalveren.third.MetaDataUtils;
import com.zalveren.third.pay.EventPay;

import org.greenrobot.eventbus.EventBus;

/**
 * The screen WeChat returns to after a WeChat Pay payment: the result (errCode 0 = paid) goes on
 * EventBus as an EventPay.
 */
public class BaseWXPayEntryActivity extends FragmentActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, MetaDataUtils.getMetaData(this, "WEIXIN_PAY_ID"), false);
        api.handleIntent(getIntent(), this);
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
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new EventPay(resp.errCode == 0));
        }
        finish();
    }
}
