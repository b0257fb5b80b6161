// Stand-in for the Getui push SDK's GTIntentService: the app's receiver of push events. Getui's
// own service is not here; this one hands what its start intent carries to the callbacks: a
// client id (EXTRA_CLIENT_ID, from PushManager.registerPushIntentService) or a pass-through
// message (EXTRA_PAYLOAD, bytes, fetched by PushManager from the push service).
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {
    public static final String EXTRA_CLIENT_ID = "getui_client_id";
    public static final String EXTRA_PAYLOAD = "getui_payload";

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String clientId = intent.getStringExtra(EXTRA_CLIENT_ID);
        if (clientId != null) {
            onReceiveClientId(this, clientId);
        }
        byte[] payload = intent.getByteArrayExtra(EXTRA_PAYLOAD);
        if (payload != null) {
            onReceiveMessageData(this, new GTTransmitMessage(payload));
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
