package com.zalveren.call.util;

import android.app.Activity;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.entity.User;
import com.zalveren.call.socket.BaseSocket;

/**
 * Places an outgoing call: the request goes to the server over the socket, and the calling
 * screen opens when the server answers (GlobalBroadcast, "calling").
 */
public class CallLauncher {

    public static void startCall(Activity activity, long toIdx, String toName, String toHead) {
        // One call at a time.
        if (AppHolder.getInstance().getWaitingForResult()) {
            ToastUtil.showToast(R.string.user_is_calling);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showToast(R.string.network_error);
            return;
        }
        // The server checks the balance itself and answers "coin.no.enough" when it is short.
        boolean coinEnough = User.get().getCash() > 0 || User.get().getCardCount() > 0;
        // A fresh channel name per call: caller, callee and time.
        String channelName = User.getIdx() + "_" + toIdx + "_" + System.currentTimeMillis();
        BaseSocket.getInstance().callPhone(toIdx, toName, toHead, coinEnough, channelName);
    }
}
