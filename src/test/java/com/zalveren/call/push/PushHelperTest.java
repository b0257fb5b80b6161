package com.zalveren.call.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Base64;

import com.zalveren.call.AppDriver;
import com.zalveren.call.component.activity.AnchorDetailActivity;
import com.zalveren.call.component.activity.CallingActivity;
import com.zalveren.call.component.activity.ChatDetailActivity;
import com.zalveren.call.component.activity.FullWebActivity;
import com.zalveren.call.component.activity.HomeActivity;
import com.zalveren.call.component.activity.MyReservationActivity;
import com.zalveren.call.component.activity.SplashActivity;
import com.zalveren.call.component.activity.WebActivity;
import com.zalveren.call.component.manager.LoginManager;
import com.zalveren.call.socket.BaseSocket;
import com.zalveren.call.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: the server pushes to an account's alias what reaches it while it is away, the Getui
 * stand-in hands it to PushIntentService, the notification shows, and a tap opens its screen
 * through SplashActivity and PushHelper.handlePush; a vtalk://main link opens the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {

    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void chatWithoutSessionIsPushedAndTapOpensIt() {
        AppDriver.loginAs("13800000002", "123456");
        settle();
        // The connection drops: the account has no session.
        BaseSocket.getInstance().closeSocket();
        settle();
        AppDriver.Peer lily = new AppDriver.Peer("13900000001", "654321");
        lily.call("sendMessage", "toIdx", 100002, "toNickname", "Jack", "toPhoto", "", "key", "Are you there?");

        Notification notification = awaitNotification();
        assertEquals("Lily", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Are you there?", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Another chat's notification leaves this one opening its own chat.
        AppDriver.Peer mia = new AppDriver.Peer("13900000002", "654321");
        mia.call("sendMessage", "toIdx", 100002, "toNickname", "Jack", "toPhoto", "", "key", "Hello");
        await(() -> shadowOf(notifications()).getAllNotifications().size() == 2, "Mia's notification");
        mia.logout();
        Intent chat = tap(notification);
        assertEquals(200001L, chat.getLongExtra("otherIdx", 0));
        lily.logout();

        // The chat is still kept for the account's next login.
        AppDriver.Peer jack = new AppDriver.Peer("13800000002", "123456");
        jack.call("status", "status", 1);
        assertTrue(new String(jack.received(310001), StandardCharsets.UTF_8).contains("Are you there?"));
        jack.logout();
    }

    @Test
    public void onlyAnAppInTheBackgroundIsPushed() throws Exception {
        AppDriver.loginAs("13800000003", "123456");
        settle();
        AppDriver.Peer mia = new AppDriver.Peer("13900000002", "654321");
        mia.call("sendMessage", "toIdx", 100003, "toNickname", "Sam", "toPhoto", "", "key", "shown");
        assertNoNotification();

        // The app reports the background as AppHolder does when its last screen stops.
        BaseSocket.getInstance().setAppStatus(0);
        settle();
        mia.call("sendMessage", "toIdx", 100003, "toNickname", "Sam", "toPhoto", "", "key", "hidden");
        assertEquals("hidden", awaitNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        notifications().cancelAll();

        // After a logout the alias is unbound: nothing reaches this device.
        LoginManager.getInstance().logout2();
        await(() -> !SpUtils.getString2("login_password", "x").equals("123456"), "the logout");
        settle();
        mia.call("sendMessage", "toIdx", 100003, "toNickname", "Sam", "toPhoto", "", "key", "gone");
        assertNoNotification();
        mia.logout();
    }

    @Test
    public void callToAnAnchorInTheBackgroundIsPushedAndItsTapKeepsTheRingingScreen() {
        AppDriver.loginAs("13900000007", "654321");
        settle();
        BaseSocket.getInstance().setAppStatus(0);
        settle();
        AppDriver.Peer jack = new AppDriver.Peer("13800000002", "123456");
        jack.call("callPhone", "toIdx", 200007, "toName", "Grace", "toLevel", "", "coinEnough", true, "channelName", "x");
        Notification notification = awaitNotification();
        assertEquals("Jack is calling you", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The socket rang the app as well: the tap finds its ringing screen and opens nothing over it.
        Robolectric.buildActivity(CallingActivity.class, awaitStarted(CallingActivity.class)).setup();
        try {
            notification.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        open(awaitStarted(SplashActivity.class));
        assertNull(nextStarted(ChatDetailActivity.class));
        jack.call("callEnd", "duration", 200007, "startTime", 100002, "last", true);
    }

    @Test
    public void handlePushOpensTheScreenOfItsType() {
        AppDriver.loginAs("13800000001", "123456");
        open(push("{\"type\":0,\"idx\":200003}"));
        assertEquals(200003L, nextStarted(AnchorDetailActivity.class).getLongExtra("anchorIdx", 0));
        open(push("{\"type\":2,\"content\":{\"idx\":200004}}"));
        assertEquals(200004L, nextStarted(AnchorDetailActivity.class).getLongExtra("anchorIdx", 0));
        open(push("{\"type\":3}"));
        assertNotNull(nextStarted(MyReservationActivity.class));
        open(push("{\"type\":4,\"url\":{\"url\":\"https://catchatapi.vtalkapi.example/H5/help\",\"title\":\"Help\"}}"));
        assertTrue(nextStarted(WebActivity.class).getStringExtra("web_url").endsWith("/en/H5/help"));
        open(push("{\"type\":4,\"url\":{\"url\":\"https://catchatapi.vtalkapi.example/H5/plan\",\"title\":\"\"}}"));
        assertNotNull(nextStarted(FullWebActivity.class));
    }

    @Test
    public void linkOpensTheAnchorAfterTheStart() {
        // A stored login: the start logs in by itself and hands the link to the main screen.
        SpUtils.putString2("login_account", "13800000001");
        SpUtils.putString2("login_password", "123456");
        SpUtils.putInt2("login_type", 0);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vtalk://main?userIdx=200002"));
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo;
        link.setComponent(new ComponentName(target.packageName, target.name));
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        Intent main = awaitStarted(HomeActivity.class);
        Robolectric.buildActivity(HomeActivity.class, main).setup();
        assertEquals(200002L, awaitStarted(AnchorDetailActivity.class).getLongExtra("anchorIdx", 0));
    }

    /** The Splash intent of a notification that carries that Push. */
    private static Intent push(String json) {
        return new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("custom_content",
                Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    /** Starts SplashActivity while the app runs, as a tap or a link does; it opens the screen and closes. */
    private static void open(Intent intent) {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent);
        shadowOf(splash.get()).setIsTaskRoot(false);
        splash.setup();
        assertTrue(splash.get().isFinishing());
    }

    /** A tap on the notification: its intent starts SplashActivity over the running app. */
    private static Intent tap(Notification notification) {
        try {
            notification.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Intent splash = awaitStarted(SplashActivity.class);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, splash);
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.setup();
        return awaitStarted(ChatDetailActivity.class);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification awaitNotification() {
        await(() -> !shadowOf(notifications()).getAllNotifications().isEmpty(), "a notification");
        return shadowOf(notifications()).getAllNotifications().get(0);
    }

    private static void assertNoNotification() throws InterruptedException {
        // Longer than the Getui stand-in's interval between fetches.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        assertTrue(shown.isEmpty());
    }

    /** Lets the app's own threads (Getui's, the socket's) tell the servers what changed. */
    private static void settle() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
