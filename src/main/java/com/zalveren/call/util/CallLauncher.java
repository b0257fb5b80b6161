package com.zalveren.call.util;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.component.df.CallVideoDF;
import com.zalveren.call.entity.TalkInfo;
import com.zalveren.call.entity.User;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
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
        // A user holding call cards picks those to use first (CallVideoDF); the server learns them
        // before the call (sendCardId).
        if (!User.get().isStar() && User.get().getCardCount() > 0 && activity instanceof FragmentActivity) {
            ApiRequests.getTalkInfo2(toIdx, 1).subscribe(new BaseObserver<TalkInfo>() {
                @Override
                protected void onSuccess(TalkInfo talkInfo) {
                    if (talkInfo.getCount() == 0 || activity.isFinishing()) {
                        callPhone(toIdx, toName, toHead);
                        return;
                    }
                    CallVideoDF cards = CallVideoDF.newInstance(talkInfo);
                    cards.setOnGoVideoListener(cardIds -> {
                        if (!cardIds.isEmpty()) {
                            BaseSocket.getInstance().sendCardId(cardIds);
                        }
                        callPhone(toIdx, toName, toHead);
                    });
                    cards.showDialog(((FragmentActivity) activity).getSupportFragmentManager());
                }

                @Override
                public void showError(int code, String msg) {
                    callPhone(toIdx, toName, toHead);
                }
            });
            return;
        }
        callPhone(toIdx, toName, toHead);
    }

    private static void callPhone(long toIdx, String toName, String toHead) {
        // The server checks the balance itself and answers "coin.no.enough" when it is short.
        boolean coinEnough = User.get().getCash() > 0 || User.get().getCardCount() > 0;
        // A fresh channel name per call: caller, callee and time.
        String channelName = User.getIdx() + "_" + toIdx + "_" + System.currentTimeMillis();
        BaseSocket.getInstance().callPhone(toIdx, toName, toHead, coinEnough, channelName);
    }
}
