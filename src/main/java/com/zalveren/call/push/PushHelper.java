package com.zalveren.call.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.belvitro.vtalk.R;
import com.zalveren.call.AppHolder;
import com.zalveren.call.db.ChatDbManager;
import com.zalveren.call.component.activity.AnchorDetailActivity;
import com.zalveren.call.component.activity.CallingActivity;
import com.zalveren.call.component.activity.ChatDetailActivity;
import com.zalveren.call.component.activity.MyReservationActivity;
import com.zalveren.call.component.activity.SplashActivity;
import com.zalveren.call.component.activity.WebActivity;
import com.zalveren.call.entity.Push;
import com.zalveren.call.entity.PushContent;
import com.zalveren.call.entity.User;
import com.zalveren.call.util.CommonUtils;
import com.zalveren.call.util.JsonUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushHelper {

    /**
     * Serves as both the id and the visible name of the channel, and every notification from
     * showNotification is posted to it.
     */
    private static final String G7_CHANNEL = "vTalk";

    /**
     * 初始化个推
     */
    public static void init() {
        Context applicationContext = AppHolder.getInstance().getApplicationContext();
        // The intent service is registered after initialize so that PushIntentService receives the
        // SDK callbacks. On Android O and later the channel has to exist for posted notifications
        // to show.
        PushManager.getInstance().initialize(applicationContext, PushService.class);
        PushManager.getInstance().registerPushIntentService(applicationContext, PushIntentService.class);
        createNotificationChannel();
    }

    /**
     * 个推绑定
     */
    public static void bindAlias() {
        // The alias is the current user's id as a string, so pushes addressed to that id reach
        // this device.
        PushManager.getInstance().bindAlias(AppHolder.getInstance(), User.getIdxToStr());
    }

    /**
     * 解个推绑定、清除通知
     */
    public static void unbind() {
        Context applicationContext = AppHolder.getInstance().getApplicationContext();
        PushManager.getInstance().unBindAlias(applicationContext, User.getIdxToStr(), true);
        // Clears notifications shown by the second push SDK and by the system manager, so nothing
        // from the previous user remains.
        MiPushClient.clearNotification(applicationContext);
        NotificationManagerCompat.from(applicationContext).cancelAll();
    }

    /**
     * 收到透传消息时显示通知，点击通知打开APP
     */
    public static void showNotification(GTTransmitMessage msg) {
        try {
            // Payload bytes are decoded with the platform default charset and parsed as JSON. Any
            // failure is printed, and no notification is shown.
            String contentString = new String(msg.getPayload());
            PushContent pushContent = JsonUtils.fromJson(contentString, PushContent.class);
            Context applicationContext = AppHolder.getInstance().getApplicationContext();

            Intent intent = new Intent(applicationContext, SplashActivity.class);
            // parsePush reads extras under this same key, so the payload reaches handlePush
            // unchanged.
            intent.putExtra("custom_content", pushContent.getCustom_content());

            long idx = pushContent.getUserIdx();
            // Ids that fit in an int are used as they are, and larger ones fall back to 0. User
            // 12345 gives id 12345, so a new message from that sender replaces the earlier one.
            int notifyId = idx <= Integer.MAX_VALUE ? (int) idx : 0;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(applicationContext, G7_CHANNEL);
            // Keyed like the notification itself: a notification that replaces another also
            // replaces its content, and every other one keeps its own.
            builder.setContentIntent(PendingIntent.getActivity(applicationContext, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                    .setLargeIcon(BitmapFactory.decodeResource(applicationContext.getResources(), R.mipmap.logo))
                    .setContentTitle(pushContent.getTitle())
                    .setSmallIcon(R.drawable.push_samll)
                    .setContentText(pushContent.getContent())
                    .setWhen(System.currentTimeMillis());
            Notification notification = builder.build();
            // Plain assignment replaces any flags the builder set with auto-cancel alone, so
            // tapping the notification removes it. The defaults add system sound, vibration and
            // lights.
            notification.defaults = Notification.DEFAULT_ALL;
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            NotificationManagerCompat.from(applicationContext).notify(notifyId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据推送或scheme携带的数据跳转到对应页面
     */
    public static void handlePush(Intent intent) {
        try {
            Push push = parsePush(intent);
            if (push == null) {
                return;
            }
            Activity currentActivity = AppHolder.getInstance().getCurrentActivity();

            //如果当前Activity需要等待结果或当前Activity是视频通话，二者取其一则不跳转
            // 注意在finally中，清除intent数据
            if (AppHolder.getInstance().getWaitingForResult()
                    || currentActivity instanceof CallingActivity) {
                // Clearing the Uri stops a later parse of this intent from finding the scheme link
                // again.
                intent.setData(null);
                return;
            }
            // Types 0 and 2 open anchor details from different id fields, 4 opens a web page, 1
            // opens a chat and 3 opens reservations. Any other type is ignored.
            switch (push.getType()) {
                case 0:
                    AnchorDetailActivity.start(currentActivity, push.getIdx());
                    break;
                case 4:
                    Push.Url pushUrl = push.getUrl();
                    currentActivity.startActivity(
                            WebActivity.createIntentForUrl(currentActivity, pushUrl.getUrl(), pushUrl.getTitle()));
                    break;
                case 1:

                    Push.Chat chat = push.getChat();
                    // A chat whose id is the current user's own is skipped, and test-user ids are
                    // redirected to chat 10000.
                    if (chat.getIdx() != User.getIdx()) {
                        long chatIdx = AppHolder.getInstance().isTestUserId(chat.getIdx())
                                ? 10000 : chat.getIdx();
                        ChatDetailActivity.start(currentActivity, chatIdx, chat.getTitle(), chat.getHead());
                    }
                    break;
                case 3:
                    currentActivity.startActivity(new Intent(currentActivity, MyReservationActivity.class));
                    ChatDbManager.getInstance().clearUnreadByType(14);
                    break;
                case 2:
                    AnchorDetailActivity.start(currentActivity, push.contentGetIdx());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any parse or navigation exception is printed and swallowed. The finally block clears
            // the intent data on every path, including the early returns.
            e.printStackTrace();
        } finally {
            intent.setData(null);
        }
    }

    /**
     * 先解析推送附带的custom_content，如果为空,再解析Uri
     *
     * @param intent 当前Intent
     * @return Push
     * @throws Exception 可能解析异常
     */
    private static Push parsePush(Intent intent) throws Exception {
        // Extras take priority over the Uri: a non-empty custom_content is used even when a Uri is
        // also present.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String custom_content = extras.getString("custom_content");
            if (!TextUtils.isEmpty(custom_content)) {
                // Base64 uses '+', which URL or form decoding turns into spaces, so putting them
                // back lets the decode succeed. Flag 0 is Base64.DEFAULT.
                custom_content = custom_content.replace(" ", "+");
                String content = new String(Base64.decode(custom_content, 0));
                Log.d("pushOrScheme", content);
                return JsonUtils.fromJson(content, Push.class);
            }
        }

        Uri data = intent.getData();
        if (data != null) {
            String scheme = data.getScheme();
            String host = data.getHost();
            String userIdx = null;
            if ("vtalk".equals(scheme) && TextUtils.equals("main", host)) {
                userIdx = data.getQueryParameter("userIdx");
            }
            if (CommonUtils.isNotEmpty(userIdx)) {
                Push push = new Push();
                push.setType(0);
                push.setIdx(Long.valueOf(userIdx));
                return push;
            }
        }

        // Null means neither source held a push, and handlePush then does nothing.
        return null;
    }

    private static void createNotificationChannel() {
        // Channels exist only from Android O onward. The lookup skips creation when the channel
        // already exists, so init can run more than once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) AppHolder.getInstance()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null && notificationManager.getNotificationChannel(G7_CHANNEL)
                    == null) {
                NotificationChannel channel = new NotificationChannel(G7_CHANNEL,
                        G7_CHANNEL, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("主播上线通知等");
                channel.enableLights(true);
                channel.enableVibration(true);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }
}
