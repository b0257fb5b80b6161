package com.zalveren.call;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.belvitro.vtalk.wxapi.WXEntryActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalveren.call.component.activity.HomeActivity;
import com.zalveren.call.component.activity.LoginActivity;
import com.zalveren.call.component.activity.SplashActivity;
import com.zalveren.call.component.base.BaseMeFragment;
import com.zalveren.call.component.fragment.MeFragment;
import com.zalveren.call.db.ChatDbManager;
import com.zalveren.call.entity.User;
import com.zalveren.call.socket.BaseSocket;
import com.zalveren.call.util.ClickThrottle;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import standin.roomsock.ShadowBaseSocket;
import standin.server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app in tests as a person would: from the launcher, against the backend's stand-in
 * (StubServer) and the socket library's shadow, with waits that run the main looper while the
 * network threads work. A Peer is a second account logged in on the server's socket side.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Starts the server, and leaves the app logged out as the app's logout does. */
    public static StubServer reset() {
        StubServer server = StubServer.start();
        // The other accounts that the test before logged in leave the server.
        for (Peer peer : peers) {
            peer.logout();
        }
        peers.clear();
        BaseSocket.getInstance().closeSocket();
        // The close reaches the server before this test's accounts act (the socket's thread sends it).
        try {
            ReflectionHelpers.<ExecutorService>getStaticField(ShadowBaseSocket.class, "thread").submit(() -> { }).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        User.get().logout();
        // The logout also drops the call cards the socket offered (LoginManager.clearLoginState).
        HomeActivity.talkCard = null;
        HomeActivity.talkCards.clear();
        // The chat store keeps its session on the im.db of the test before: this test's app opens
        // its own.
        ReflectionHelpers.setStaticField(ChatDbManager.class, "manager", null);
        // Robolectric drops the main looper's messages between tests, and EventBus's main-thread
        // poster, a static that outlives the test, would wait for its dropped message for ever.
        Object poster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
        synchronized (poster) {
            Object queue = ReflectionHelpers.getField(poster, "queue");
            while (ReflectionHelpers.callInstanceMethod(queue, "poll") != null) {
                // Events of the test before: dropped with the messages.
            }
            ReflectionHelpers.setField(poster, "handlerActive", false);
        }
        // The clock starts anew each test: a tap of the test before would be a moment ago.
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        // The screens of the test before stay registered (Robolectric keeps them): they would take
        // this test's events, sticky ones too.
        Map<Object, ?> subscribers = ReflectionHelpers.getField(EventBus.getDefault(), "typesBySubscriber");
        for (Object subscriber : new ArrayList<>(subscribers.keySet())) {
            if (subscriber instanceof Activity || subscriber instanceof android.support.v4.app.Fragment) {
                EventBus.getDefault().unregister(subscriber);
            }
        }
        EventBus.getDefault().removeAllStickyEvents();
        // ButterKnife's click debouncer is turned on again by a message of the main looper, which
        // a test that ends right after a click leaves unrun.
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        return server;
    }

    /** Starts the launcher activity as Android does and returns the login screen it opens. */
    public static Intent launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), SplashActivity.class));
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        return awaitStarted(LoginActivity.class);
    }

    /** The login screen with the phone login open. */
    public static LoginActivity phoneLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch()).setup().get();
        login.findViewById(R.id.iv_phone).performClick();
        ShadowLooper.idleMainLooper();
        return login;
    }

    /** Logs in from the app's start with a phone account and returns the home screen it opens. */
    public static HomeActivity loginAs(String phone, String password) {
        LoginActivity login = phoneLogin();
        type(login.findViewById(android.R.id.content), R.id.et_account, phone);
        type(login.findViewById(android.R.id.content), R.id.et_password, password);
        login.findViewById(R.id.bt_login).performClick();
        Intent main = awaitStarted(HomeActivity.class);
        return Robolectric.buildActivity(HomeActivity.class, main).setup().get();
    }

    /**
     * Logs in from the app's start with WeChat (the WeChat stand-in's user of this test, a new
     * account on its first sign-in) and returns the home screen it opens.
     */
    public static HomeActivity wechatLogin() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, launch()).setup();
        login.get().findViewById(R.id.iv_wx).performClick();
        Robolectric.buildActivity(WXEntryActivity.class, awaitStarted(WXEntryActivity.class)).setup();
        Intent main = awaitStarted(HomeActivity.class);
        // The finished login screen goes, as Android destroys it, and its WeChat helper with it.
        login.pause().stop().destroy();
        return Robolectric.buildActivity(HomeActivity.class, main).setup().get();
    }

    /** Opens the home screen's "me" tab and returns its page's view. */
    public static View meTab(HomeActivity home) {
        home.findViewById(R.id.rb_me).performClick();
        ShadowLooper.idleMainLooper();
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MeFragment) {
                return tab.getChildFragmentManager().findFragmentByTag(BaseMeFragment.class.getSimpleName()).getView();
            }
        }
        throw new AssertionError("no me tab");
    }

    /** Taps the view showing that text as a finger would: on the clickable view that holds it. */
    public static void tapText(View screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // That finds the views whose text contains it in any case: the one showing just that text.
        found.removeIf(view -> !text.equals(((TextView) view).getText().toString()));
        if (found.isEmpty()) {
            fail("no view shows " + text);
        }
        View target = found.get(0);
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Starts the app anew from its launcher, as a person does after closing it. */
    public static void relaunch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), SplashActivity.class));
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    public static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()), "toast " + text);
        // Let the rest of the error path run.
        ShadowLooper.idleMainLooper();
    }

    /** The next started activity of that class, or null. */
    public static Intent nextStarted(Class<? extends Activity> activity) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    public static Intent awaitStarted(Class<? extends Activity> activity) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = nextStarted(activity)) != null, activity.getSimpleName());
        return started[0];
    }

    /** Runs the paused main looper while the network threads work, for at most 30 s. */
    public static void await(BooleanSupplier done, String what) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The peers of the test that runs, logged out by reset(). */
    private static final List<Peer> peers = new ArrayList<>();

    /** A second account with a session on the server's socket side, as another phone would have. */
    public static class Peer {
        private final String session;
        /** The messages the server sent this session: id and content. */
        public final List<Object[]> messages = new ArrayList<>();

        public Peer(String phone, String password) {
            JsonObject login = call("login", "hall", phone, "skey", password, "type", 0, "lang", 0, "net", "wifi");
            session = login.get("session").getAsString();
            peers.add(this);
        }

        /** A native call of this account's app, its arguments by name; returns what came back. */
        public JsonObject call(String cmd, Object... namesAndValues) {
            JsonObject request = new JsonObject();
            request.addProperty("cmd", cmd);
            request.addProperty("session", session);
            for (int i = 0; i < namesAndValues.length; i += 2) {
                Object value = namesAndValues[i + 1];
                if (value instanceof Number) {
                    request.addProperty((String) namesAndValues[i], (Number) value);
                } else if (value instanceof Boolean) {
                    request.addProperty((String) namesAndValues[i], (Boolean) value);
                } else {
                    request.addProperty((String) namesAndValues[i], String.valueOf(value));
                }
            }
            try {
                JsonObject answer = new JsonParser().parse(StubServer.start().socketCall(request.toString())).getAsJsonObject();
                keep(answer.getAsJsonArray("messages"));
                return answer;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        /** Fetches what the server queued for this session. */
        public List<Object[]> poll() {
            call("poll");
            return messages;
        }

        /** The content of the first message with that id that reached this session, or null. */
        public byte[] received(int id) {
            poll();
            for (Object[] message : messages) {
                if ((int) message[0] == id) {
                    return (byte[]) message[1];
                }
            }
            return null;
        }

        public void logout() {
            call("exit");
        }

        private void keep(JsonArray list) {
            for (JsonElement element : list == null ? new JsonArray() : list) {
                JsonObject message = element.getAsJsonObject();
                messages.add(new Object[]{message.get("id").getAsInt(),
                        Base64.getDecoder().decode(message.get("data").getAsString())});
            }
        }
    }
}
