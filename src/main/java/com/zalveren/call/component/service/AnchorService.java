/*
 * Keeps the app running as a foreground service by posting a notification each time the service is
 * started; tapping it opens HomeActivity. The notification is taken down again when the service is
 * destroyed.
 */
package com.zalveren.call.component.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.activity.HomeActivity;

public class AnchorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * 前台服务
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        // The request code is 0 and the flags are 0, so every start builds an equivalent
        // PendingIntent for the same activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, HomeActivity.class), 0);

        builder.setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.logo))
                .setContentTitle("猫聊")
                .setSmallIcon(R.drawable.push_samll)
                .setContentText("猫聊持续接单中")
                .setWhen(System.currentTimeMillis());

        Notification notification = builder.build();
        // Assigning defaults replaces any defaults the builder set, so the notification uses only
        // the default sound.
        notification.defaults = Notification.DEFAULT_SOUND;

        // Id 10 is fixed, so repeated start commands replace one notification instead of stacking
        // new ones.
        startForeground(10, notification);

        // The restart behaviour is whatever the base Service returns by default.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }
}
