/*
 * Updates the shared socket with the current network type each time a network-change broadcast
 * arrives while a network is available. getInstance creates one receiver on its first call and
 * returns that same object afterwards.
 */
package com.zalveren.call.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalveren.call.socket.BaseSocket;
import com.zalveren.call.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class NetworkChange extends BroadcastReceiver {

    private static NetworkChange instance;

    public final int priorityHigh = 2;
    public final int priorityMedium = 1;
    public final int priorityLow = 0;

    public int netBussinessType = 0;
    public List<Object> listeners = new ArrayList<>();

    public static NetworkChange getInstance() {

        if (instance == null) {
            instance = new NetworkChange();
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (listeners == null) {
            return;
        }
        // With no network available, the socket's network type is left as it was.
        if (NetworkUtil.isNetworkAvailable()) {
            BaseSocket.getInstance().setNetBussiness(NetworkUtil.getNetType());
        }
    }
}
