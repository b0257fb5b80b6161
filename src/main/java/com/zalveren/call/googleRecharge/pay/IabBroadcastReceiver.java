/*
 * Passes every broadcast it receives to the IabBroadcastListener given at construction, without
 * reading the Intent's action or extras; a null listener makes it a no-op. Which broadcasts arrive
 * depends on how it is registered.
 */
package com.zalveren.call.googleRecharge.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {

    private final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onIabBroadcast();
        }
    }

    public interface IabBroadcastListener {
        void onIabBroadcast();
    }
}
