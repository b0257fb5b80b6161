/*
 * Robolectric tests of when a call may go ahead and how it ends. Setup is delegated to a CallTest
 * instance and its static helpers profile, tap, call, answer, open, talk and inChannel. Each test
 * logs a user or an anchor into the app and uses AppDriver.Peer clients as the other party,
 * sending server calls with call(...) and checking what a peer received by message code. reset
 * hands over to CallTest's reset before and after each test, and peers are logged out before a
 * test ends.
 */
package com.zalveren.call.component.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppDriver;
import com.zalveren.call.entity.Alert;
import com.zalveren.call.entity.CallOff;
import com.zalveren.call.entity.CallRecord;
import com.zalveren.call.entity.CallRequest;
import com.zalveren.call.util.CallLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.awaitToast;
import static com.zalveren.call.component.activity.CallTest.profile;
import static com.zalveren.call.component.activity.CallTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules a call rests on: the anchor must be online and free, the user must have coins for a
 * minute, and an unanswered call gives up.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRulesTest {
    private static final long TOM = 100001L, JACK = 100002L, AVA = 200004L, RUBY = 200008L, GRACE = 200007L,
            CHLOE = 200006L, KATE = 200015L, LUCY = 200010L;

    /**
     * The instance is held only so that its reset can be reused.
     */
    private final CallTest calls = new CallTest();

    @Before @After
    public void reset() {
        calls.reset();
    }

    @Test
    public void offlineAnchorIsNotRung() {
        AnchorDetailActivity profile = profile(AppDriver.loginAs("13800000002", "123456"), GRACE);
        tap(profile, R.id.view_video_call);
        // No peer is logged in as Grace, so the app answers with an offline toast instead of
        // ringing.
        awaitToast("Grace is offline");
    }

    @Test
    public void busyAnchorIsNotRungAgain() {
        AppDriver.Peer ruby = new AppDriver.Peer("13900000008", "654321");
        AppDriver.Peer tom = new AppDriver.Peer("13800000001", "123456");
        // Tom's peer rings Ruby first so she is busy; the call request of code 310020 reaching her
        // confirms the ring.
        tom.call("callPhone", "toIdx", RUBY, "toName", "Ruby", "toLevel", "", "coinEnough", true, "channelName", "x");
        assertTrue(ruby.received(310020) != null);

        AnchorDetailActivity profile = profile(AppDriver.loginAs("13800000002", "123456"), RUBY);
        tap(profile, R.id.view_video_call);
        awaitToast(profile.getString(R.string.user_already_calling));
        // Tom ends that call so that Ruby is not left busy after this test.
        tom.call("callEnd", "duration", RUBY, "startTime", TOM, "last", true);
        tom.logout();
        ruby.logout();
    }

    @Test
    public void tooFewCoinsOfferARecharge() {
        // Lucy: Ruby has blocked Sam (AnchorListsTest), and the server keeps it.
        AppDriver.Peer lucy = new AppDriver.Peer("13900000010", "654321");
        AnchorDetailActivity profile = profile(AppDriver.loginAs("13800000003", "123456"), LUCY);
        tap(profile, R.id.view_video_call);

        await(() -> profile.getSupportFragmentManager().findFragmentByTag("AlertDF") != null, "the recharge dialog");
        Fragment dialog = profile.getSupportFragmentManager().findFragmentByTag("AlertDF");
        // The recharge dialog is an AlertDF whose Alert argument carries the
        // no_enough_need_rechange message.
        assertEquals(R.string.no_enough_need_rechange, ((Alert) dialog.getArguments().getParcelable("alert")).getMsgId());
        // Lucy's peer got no call request, so the ring never went out.
        assertNull(lucy.received(310020));
        lucy.logout();
    }

    @Test
    public void callWhoseOtherSideFallsSilentEndsAndTheEngineLogIsFetched() throws Exception {
        AppDriver.Peer ava = new AppDriver.Peer("13900000004", "654321");
        CallTest.talk(AppDriver.loginAs("13800000002", "123456"), ava, JACK, AVA);
        File logs = RuntimeEnvironment.getApplication().getExternalFilesDir("agora");
        // The call engine's log file exists once the talk has started.
        assertTrue(new File(logs, "agora-rtc.log").exists());

        // Ava's call engine stays in the channel but her app answers no heartbeat: after 30 s the
        // server ends the call and asks the apps for their call engine's log, which the app uploads
        // and then deletes.
        for (int second = 0; second < 15; second++) {
            // inChannel is polled once a second for 15 s while Ava's peer answers no heartbeat;
            // the await below keeps polling until the toast appears.
            CallTest.inChannel(JACK + "" + AVA, AVA);
            Thread.sleep(1000);
        }
        await(() -> CallTest.inChannel(JACK + "" + AVA, AVA) != null
                && "The connection was lost".equals(ShadowToast.getTextOfLatestToast()), "the call off");
        // An empty log folder shows the log was uploaded and deleted.
        await(() -> logs.list().length == 0, "the log uploaded");
        ava.logout();
    }

    @Test
    public void callEndedAsItConnectsClosesTheCallScreen() {
        AppDriver.Peer kate = new AppDriver.Peer("13900000015", "654321");
        CallingActivity calling = CallTest.call(AppDriver.loginAs("13800000002", "123456"), KATE);
        // Kate answers and at once hangs up: the call off comes while the call screen opens.
        CallTest.answer(kate, JACK, KATE, 1);
        kate.call("callEnd", "duration", KATE, "startTime", JACK, "last", true);
        Intent callScreen = awaitStarted(VideoCallActivity.class);
        // CallingActivity.skipCalling is a static flag the call off leaves set.
        await(() -> calling.isFinishing() && CallingActivity.skipCalling, "the call off");
        // Built from its intent only after the call off, the call screen finishes at once.
        assertTrue(CallTest.open(callScreen, VideoCallActivity.class).isFinishing());
        kate.logout();
    }

    @Test
    public void anchorCallsAUserBackWhoPays() {
        AppDriver.Peer jack = new AppDriver.Peer("13800000002", "123456");
        HomeActivity home = AppDriver.loginAs("13900000008", "654321");
        // As the anchor's call history and reservations call a user back.
        CallLauncher.startCall(home, JACK, "Jack", "");
        CallTest.open(awaitStarted(CallingActivity.class), CallingActivity.class);
        // The call request Jack receives names Ruby as its caller.
        assertEquals(RUBY, new CallRequest(jack.received(310020)).getFromIdx());
        CallTest.answer(jack, RUBY, JACK, 1);
        CallTest.open(awaitStarted(VideoCallActivity.class), VideoCallActivity.class);

        // The user's app starts the call: the user pays the anchor's price.
        jack.call("callStart", "idx", RUBY, "callSessionId", JACK, "sendCallBye", true);
        await(() -> jack.received(310023) != null, "Jack's coins");
        jack.call("callEnd", "duration", RUBY, "startTime", JACK, "last", true);
        CallOff off = new CallOff(jack.received(310021));
        // The call off Jack receives carries an addCash of 60.
        assertEquals(60, off.getAddCash());
        jack.logout();
    }

    @Test
    public void unansweredCallGivesUpAfter45Seconds() {
        AppDriver.Peer chloe = new AppDriver.Peer("13900000006", "654321");
        CallingActivity calling = CallTest.call(AppDriver.loginAs("13800000002", "123456"), CHLOE);

        // Advancing the main looper 45 s fires the app's no-answer timer without waiting in real
        // time.
        ShadowLooper.idleMainLooper(45, TimeUnit.SECONDS);
        awaitToast(calling.getString(R.string.call_no_reponse_try_again_later));
        assertTrue(calling.isFinishing());
        await(() -> chloe.received(311001) != null, "the call off at Chloe's");
        // Chloe's call off carries ret -1.
        assertEquals(-1, new CallOff(chloe.received(311001)).getRet());
        // Both keep a record of the call nobody answered.
        await(() -> chloe.received(310034) != null, "Chloe's record");
        // The record Chloe receives has state 0.
        assertEquals(0, new CallRecord(chloe.received(310034)).getState());
        chloe.logout();
    }
}
