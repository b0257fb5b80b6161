package com.zalveren.third.wxapi;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zalveren.third.pay.EventPay;

import org.greenrobot.eventbus.EventBus;

/**
 * The screen WeChat returns to after a WeChat Pay payment: the result (errCode 0 = paid) goes on
 * EventBus as an EventPay.
 */
public class BaseWXPayEntryActivity extends BaseWXEntryActivity {

    @Override
    protected String appIdKey() {
        return "WEIXIN_PAY_ID";
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new EventPay(resp.errCode == 0));
        }
        finish();
    }
}
