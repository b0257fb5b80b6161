package com.zalveren.call.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the Getui SDK is initialised with (PushManager.initialize): it hosts the SDK's push
 * connection and is kept running (sticky) so pushes arrive while no screen is open. Messages
 * themselves reach the app through PushIntentService.
 */
public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }
}
