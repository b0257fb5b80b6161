/*
 * Receives callbacks from the push SDK through the intent service registered in PushHelper.init.
 * Only pass-through messages lead to any action: their payload is logged and handed to
 * PushHelper.showNotification. The client id is only logged, and the pid, online-state,
 * command-result and SDK-notification callbacks do nothing.
 */
package com.zalveren.call.push;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 可以做一些简单的处理
 */
public class PushIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.e("GTIntentService", "onReceiveMessageData -> " + new String(msg.getPayload()));
        // showNotification catches its own parse errors, so a malformed payload only loses the
        // notification.
        PushHelper.showNotification(msg);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        // 通知到达第三方
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        // 通知点击第三方
    }
}
