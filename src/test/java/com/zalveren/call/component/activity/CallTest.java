/*
 * Robolectric tests that drive the app's call screens against a second socket session played by an
 * AppDriver.Peer, which sends socket calls and records what it receives by numeric message id.
 * Each test logs the app in, places or receives a call, has the peer answer, refuse or end it,
 * then checks the screens, the user's cash and the peer's messages. Every activity is built
 * through open, which records its controller in the shared screens list so that closeFinished and
 * reset can destroy it. tap advances the main looper by a second before clicking so the click
 * throttle accepts the tap. reset runs around every test to empty that list, clear the driver and
 * the static throttle state, grant camera and audio, and register a back and a front camera.
 */
package com.zalveren.call.component.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.base.BaseCallActivity;
import com.zalveren.call.component.df.CallVideoDF;
import com.zalveren.call.entity.CallOff;
import com.zalveren.call.entity.CallRequest;
import com.zalveren.call.entity.User;
import com.zalveren.call.util.ByteUtils;
import com.zalveren.call.util.ClickThrottle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls between the app and an anchor (or a user) on the server's other socket session: place,
 * ring, answer or refuse, talk, hang up, as the app's screens lead through them.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /**
     * Account ids of the test accounts: the 1000xx ids place calls as users and the 2000xx ids are
     * called as anchors. A channel name joins the two ids as text, so 100002 calling 200004 uses
     * "100002200004".
     */
    static final long JACK = 100002L, SAM = 100003L, ZOE = 200003L, AVA = 200004L, EMMA = 200005L, MIA = 200002L,
            GRACE = 200007L, NORA = 200009L;

    /** The activities built in a test, to be closed as Android closes finished screens. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /**
     * Runs both before and after each test, so screens, driver state and throttles never carry
     * from one test into the next.
     */
    @Before @After
    public void reset() {
        // Destroys each screen that is still alive, pausing and stopping it first so the lifecycle
        // runs in Android's order. Screens that closeFinished already destroyed are skipped.
        for (ActivityController<? extends Activity> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        // Emptied so that the next test's closeFinished and reset only touch that test's own
        // screens.
        screens.clear();
        AppDriver.reset();
        // What the throttles remember of the test before.
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
        // The base activity keeps the end time of the last call in a static field, so it is zeroed
        // here and a call ended in an earlier test cannot carry over.
        BaseCallActivity.lastEndTimeMillis = 0;
        // Granted up front, so the call screens find the camera and the microphone already
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Registers one back and one front camera with Robolectric's camera shadow, using each
        // facing constant as the camera id.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            ShadowCamera.addCameraInfo(facing, camera);
        }
    }

    /**
     * The call goes from the caller's profile to the anchor's session: the ring carries the
     * caller's id and a price of 80, and the caller's screen names the anchor. Refusing before any
     * answer finishes the screen and sends a call-off.
     */
    @Test
    public void videoCallFromTheProfileRingsBothSides() {
        AppDriver.Peer zoe = new AppDriver.Peer("13900000003", "654321");
        CallingActivity calling = call(AppDriver.loginAs("13800000002", "123456"), ZOE);

        // Message 310020 is the ring at the callee's side, and CallRequest reads its fields.
        CallRequest ring = new CallRequest(zoe.received(310020));
        assertEquals(JACK, ring.getFromIdx());
        assertEquals(80, ring.getPrice());
        assertEquals("Zoe", ((TextView) calling.findViewById(R.id.tv_name)).getText().toString());
        // The callee's ringing screen is up: the caller's says so.
        zoe.call("reportLog", "duration", JACK, "startTime", ZOE, "idx", 1);
        // await polls the condition until it holds, and the second argument names what is awaited.
        await(() -> calling.getString(R.string.call_connect_2).equals(text(calling, R.id.tv_connect)), "connecting");

        tap(calling, R.id.iv_refuse);
        assertTrue(calling.isFinishing());
        await(() -> zoe.received(310021) != null, "the call off at Zoe's");
        // A ret of -1 marks a call cancelled before an answer. The answered call in
        // answeredCallIsChargedUntilTheUserHangsUp ends with 1 instead.
        assertEquals(-1, new CallOff(zoe.received(310021)).getRet());
        zoe.logout();
    }

    @Test
    public void callersRingingScreenShowsTheAnchorsCallBackground() {
        String background = "https://catchatapi.vtalkapi.example/files/photo-200009-2.png";
        // Edits the account list of the data returned by the reset in place, before either side
        // logs in, so both logins see the new background.
        for (com.google.gson.JsonElement account : AppDriver.reset().data().getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().get("idx").getAsLong() == NORA) {
                account.getAsJsonObject().add("callBg", new JsonParser().parse(
                        "{\"id\": 9001, \"imgUrl\": \"" + background + "\", \"isShow\": 1, \"state\": 1}"));
            }
        }
        AppDriver.Peer nora = new AppDriver.Peer("13900000009", "654321");
        CallingActivity calling = call(AppDriver.loginAs("13800000002", "123456"), NORA);

        // Read from the intent that started the ringing screen: the CallRequest parcelable carries
        // the anchor's background URL as its call album.
        assertEquals(background, calling.getIntent().<CallRequest>getParcelableExtra("callRequest").getCallAlbum());
        tap(calling, R.id.iv_refuse);
        nora.logout();
    }

    /**
     * Once answered with status 1, the ringing screen finishes and the video screen opens. When
     * both sides are in the channel, the first minute (120 coins for this anchor) is charged.
     * Hanging up sends a call-off with ret 1 whose addCash is that same 120.
     */
    @Test
    public void answeredCallIsChargedUntilTheUserHangsUp() {
        AppDriver.Peer ava = new AppDriver.Peer("13900000004", "654321");
        CallingActivity calling = call(AppDriver.loginAs("13800000002", "123456"), AVA);
        // Read before the answer, so the drop awaited below is the first minute's charge alone.
        long cash = User.get().getCash();
        answer(ava, JACK, AVA, 1);

        VideoCallActivity video = open(awaitStarted(VideoCallActivity.class), VideoCallActivity.class);
        assertTrue(calling.isFinishing());
        String channel = JACK + "" + AVA;
        // inChannel reports the peer's side as joined and returns who is in the channel. A size of
        // 2 means the app's own engine has joined as well.
        await(() -> inChannel(channel, AVA).size() == 2, "both in the channel");
        // The app starts the call once the anchor is in: the first minute is paid at once.
        await(() -> User.get().getCash() == cash - 120, "the first minute charged");
        // "00:0\d" accepts any elapsed time from 00:00 to 00:09, so the check does not depend on
        // how fast the test runs.
        await(() -> text(video, R.id.tv_call_time).matches("00:0\\d"), "the elapsed time");

        tap(video, R.id.iv_refuse);
        assertTrue(video.isFinishing());
        await(() -> ava.received(310021) != null, "the call off at Ava's");
        CallOff off = new CallOff(ava.received(310021));
        assertEquals(1, off.getRet());
        assertEquals(120, off.getAddCash());
        ava.logout();
    }

    /**
     * The roles swap here: the app is logged in as the anchor and the peer places the call with
     * callPhone. The ringing screen reads as a video call, and tapping answer sends message 310025
     * with status 1 to the caller. After the peer reports itself in the channel and sends
     * callStart and callEnd, the app toasts that the call ended.
     */
    @Test
    public void incomingCallIsAnsweredOnTheAnchorsPhone() {
        AppDriver.Peer jack = new AppDriver.Peer("13800000002", "123456");
        AppDriver.loginAs("13900000005", "654321");
        jack.call("callPhone", "toIdx", EMMA, "toName", "Emma", "toLevel", "", "coinEnough", true, "channelName", "x");
        CallingActivity calling = open(awaitStarted(CallingActivity.class), CallingActivity.class);
        assertEquals(calling.getString(R.string.call_state, calling.getString(R.string.call_type_video)),
                text(calling, R.id.tv_state));

        tap(calling, R.id.iv_answer);
        await(() -> jack.received(310025) != null, "the answer at Jack's");
        assertEquals(1, new CallRequest(jack.received(310025)).getStatus());
        open(awaitStarted(VideoCallActivity.class), VideoCallActivity.class);
        // The user's app starts the call once both are in the channel; then it is billed.
        await(() -> inChannel(JACK + "" + EMMA, JACK).size() == 2, "both in the channel");
        jack.call("callStart", "idx", EMMA, "callSessionId", JACK, "sendCallBye", true);
        jack.call("callEnd", "duration", EMMA, "startTime", JACK, "last", true);
        // The null check comes first because getTextOfLatestToast returns null until a toast has
        // been shown.
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("ended"),
                "the call off at the anchor's");
        jack.logout();
    }

    @Test
    public void refusedCallClosesTheCallersScreen() {
        AppDriver.Peer emma = new AppDriver.Peer("13900000005", "654321");
        CallingActivity calling = call(AppDriver.loginAs("13800000002", "123456"), EMMA);
        // Status 0 is the refusal: the caller's screen toasts it and finishes.
        answer(emma, JACK, EMMA, 0);

        awaitToast(calling.getString(R.string.user_refuse_call_request));
        assertTrue(calling.isFinishing());
        emma.logout();
    }

    /**
     * The voice anchor gets message 311000 instead of 310020, and the answer opens the voice
     * screen. The first minute costs 30 coins, and hanging up sends 311001.
     */
    @Test
    public void voiceAnchorGetsAVoiceCall() {
        AppDriver.Peer mia = new AppDriver.Peer("13900000002", "654321");
        call(AppDriver.loginAs("13800000002", "123456"), MIA);
        assertTrue(mia.received(311000) != null);
        answer(mia, JACK, MIA, 1);

        VoiceCallActivity voice = open(awaitStarted(VoiceCallActivity.class), VoiceCallActivity.class);
        assertEquals("Mia", text(voice, R.id.tv_voice_name));
        // Read once the voice screen is open, and the await below expects exactly one 30-coin
        // minute taken from it.
        long cash = User.get().getCash();
        await(() -> inChannel(JACK + "" + MIA, MIA).size() == 2 && User.get().getCash() == cash - 30, "the call started");
        tap(voice, R.id.iv_voice_refuse);
        await(() -> mia.received(311001) != null, "the voice call off at Mia's");
        mia.logout();
    }

    /**
     * A user with no coins picks a one-minute video card in the card sheet. The anchor's call-off
     * then adds no cash, the call record (310034) has a positive value at offset 692, the card
     * count falls to 0, and cash stays at 0.
     */
    @Test
    public void cardChosenBeforeTheCallPaysItsFirstMinuteAndIsSpent() {
        // Sam, who has no coins, holds a one-minute video card.
        AppDriver.reset().data().getAsJsonObject("wallet").getAsJsonArray("cards").add(new JsonParser().parse(
                "{\"id\": \"9301\", \"useridx\": 100003, \"cardType\": 0, \"cardName\": \"Video card\", \"cardTime\": 1,"
                + " \"color\": \"#FF8A65\", \"explain\": \"Free minutes&Any video anchor\"}"));
        AppDriver.Peer grace = new AppDriver.Peer("13900000007", "654321");
        AnchorDetailActivity profile = profile(AppDriver.loginAs("13800000003", "123456"), GRACE);
        tap(profile, R.id.view_video_call);
        // A one-element array lets the lambda store the fragment it found, because a lambda can
        // only capture effectively final locals.
        CallVideoDF[] sheet = new CallVideoDF[1];
        // Waits for the fragment to be added and for its view to exist, because the button is
        // looked up in that view.
        await(() -> (sheet[0] = (CallVideoDF) profile.getSupportFragmentManager().findFragmentByTag("CallVideoDF")) != null
                && sheet[0].getView() != null, "the card sheet");
        sheet[0].getView().findViewById(R.id.view_video_call).performClick();
        open(awaitStarted(CallingActivity.class), CallingActivity.class);
        answer(grace, SAM, GRACE, 1);
        VideoCallActivity video = open(awaitStarted(VideoCallActivity.class), VideoCallActivity.class);
        await(() -> inChannel(SAM + "" + GRACE, GRACE).size() == 2 && grace.received(310062) != null, "the call started");
        // "00:0[2-9]" needs at least two seconds of talk, so the card has time to be used before
        // the hang-up.
        await(() -> text(video, R.id.tv_call_time).matches("00:0[2-9]"), "a moment's talk");

        tap(video, R.id.iv_refuse);
        await(() -> grace.received(310034) != null, "the call record at Grace's");
        // No coins reach the anchor, because the card paid for the minute.
        assertEquals(0, new CallOff(grace.received(310021)).getAddCash());
        // The record tells the card's seconds; the card is gone from Sam's.
        assertTrue(ByteUtils.readInt(grace.received(310034), 692) > 0);
        await(() -> User.get().getCardCount() == 0, "the card spent");
        assertEquals(0, User.get().getCash());
        grace.logout();
    }

    /** Opens the anchor's profile from the home screen and taps its video call button. */
    static CallingActivity call(HomeActivity home, long anchorIdx) {
        tap(profile(home, anchorIdx), R.id.view_video_call);
        return open(awaitStarted(CallingActivity.class), CallingActivity.class);
    }

    /** The anchor's profile, opened from the home screen as a home row opens it. */
    static AnchorDetailActivity profile(HomeActivity home, long anchorIdx) {
        AnchorDetailActivity.start(home, anchorIdx);
        AnchorDetailActivity profile = open(awaitStarted(AnchorDetailActivity.class), AnchorDetailActivity.class);
        await(() -> !text(profile, R.id.tv_name).isEmpty(), "the profile");
        return profile;
    }

    /** A video call from the anchor's profile that the anchor answers and the app starts. */
    static VideoCallActivity talk(HomeActivity home, AppDriver.Peer anchor, long userIdx, long anchorIdx) {
        call(home, anchorIdx);
        long cash = User.get().getCash();
        answer(anchor, userIdx, anchorIdx, 1);
        VideoCallActivity video = open(awaitStarted(VideoCallActivity.class), VideoCallActivity.class);
        await(() -> inChannel(userIdx + "" + anchorIdx, anchorIdx, false).size() == 2 && User.get().getCash() < cash,
                "the call started");
        return video;
    }

    /** The callee's answer, as its ringing screen sends it. */
    static void answer(AppDriver.Peer callee, long from, long to, int status) {
        callee.call("handleCalling", "toIdx", from, "toName", "", "toLevel", "", "callIdx", to, "channelName", "",
                "token", "", "roomSid", status, "accept", true);
    }

    /** A tap a moment after the last one, as a person's (the screens ignore repeated taps). */
    static void tap(Activity screen, int id) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.findViewById(id).performClick();
        closeFinished();
    }

    /** Destroys the screens that finished, as Android does. */
    static void closeFinished() {
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get().isFinishing() && !screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
    }

    /**
     * Finished screens are destroyed first. Then the activity is built from the intent the app
     * started, setup runs it through create, start and resume, and its controller is kept for
     * reset.
     */
    static <T extends Activity> T open(Intent intent, Class<T> screen) {
        closeFinished();
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /**
     * The view must be a TextView; anything else fails the cast.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The other side's call engine reporting itself in the channel, as the Agora stand-in does
     * (https://localhost/agora/channel); the answer is who is in it.
     */
    static JsonArray inChannel(String channel, long uid) {
        return inChannel(channel, uid, false);
    }

    /**
     * Sends a GET with the channel, the uid, the muted flag as 1 or 0 and left=0. The "\A"
     * delimiter makes next() return the whole body, and the answer's data array is returned. Any
     * failure is rethrown as an AssertionError so the calling test fails.
     */
    static JsonArray inChannel(String channel, long uid, boolean videoMuted) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("https://localhost/agora/channel?channel="
                    + channel + "&uid=" + uid + "&muted=" + (videoMuted ? 1 : 0) + "&left=0").openConnection();
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                JsonObject answer = new JsonParser().parse(scanner.useDelimiter("\\A").next()).getAsJsonObject();
                return answer.getAsJsonArray("data");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
