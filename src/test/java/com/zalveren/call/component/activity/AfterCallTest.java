/*
 * Runs calls between the logged-in app and a Peer account on the server's socket side and checks
 * what reaches each side during and after the call. Call setup uses CallTest's static helpers
 * (talk, call, answer, open, tap, inChannel), and a CallTest instance's reset runs before and
 * after each test. Peers see the app's actions as id-tagged messages that are polled and then
 * counted or read with count, lastOf and Peer.received. Server-side results, such as stored
 * evaluations and rating refusals, are read back through ApiRequests and await, since those
 * requests finish on network threads while await runs the main looper.
 */
package com.zalveren.call.component.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppDriver;
import com.zalveren.call.db.ChatDbManager;
import com.zalveren.call.component.df.SkinBeautyDFNew;
import com.zalveren.call.component.view.TagView;
import com.zalveren.call.entity.AnchorEvaluate;
import com.zalveren.call.entity.CallOff;
import com.zalveren.call.entity.User;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.http.BaseObserver;
import com.zalveren.call.util.ByteUtils;
import com.zalveren.call.util.SpUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalveren.third.share.ShareEvent;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.component.activity.CallTest.answer;
import static com.zalveren.call.component.activity.CallTest.inChannel;
import static com.zalveren.call.component.activity.CallTest.open;
import static com.zalveren.call.component.activity.CallTest.profile;
import static com.zalveren.call.component.activity.CallTest.talk;
import static com.zalveren.call.component.activity.CallTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In a call (the controls that reach the other side, the menu, the time the coins still pay for)
 * and after it (the rating, the recommendations, the call records that call back).
 */
@RunWith(RobolectricTestRunner.class)
public class AfterCallTest {
    /**
     * TOM and JACK are the ids of the phone logins 13800000001 and 13800000002; MIA, ZOE and EMMA
     * those of the peer phones 13900000002, 13900000003 and 13900000005.
     */
    private static final long TOM = 100001L, JACK = 100002L, MIA = 200002L, ZOE = 200003L, EMMA = 200005L;

    private final CallTest calls = new CallTest();

    @Before @After
    public void reset() {
        calls.reset();
    }

    @Test
    public void cameraOffReachesTheOtherSideBeautyIsKeptAndTheMenuOpensTheProfile() {
        AppDriver.Peer zoe = new AppDriver.Peer("13900000003", "654321");
        VideoCallActivity video = talk(AppDriver.loginAs("13800000002", "123456"), zoe, JACK, ZOE);

        tap(video, R.id.iv_camera_toggle);
        // The channel name is the two ids joined as text, e.g. 100002 and 200003 give
        // "100002200003"; muted then finds JACK's member entry in that channel's list.
        await(() -> muted(inChannel(JACK + "" + ZOE, ZOE), JACK), "the app's camera off in the channel");
        // The beauty panel's choice (the face shape "goddess", index 0) is kept when it closes.
        tap(video, R.id.iv_skin_beauty);
        ShadowLooper.idleMainLooper();
        SkinBeautyDFNew beauty = (SkinBeautyDFNew) video.getSupportFragmentManager().findFragmentByTag("SkinBeautyDFNew");
        // Runs a second of the looper's delayed work so the panel has finished setting up before
        // its face-shape view is tapped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        beauty.getView().findViewById(R.id.tv_face_goddess).performClick();
        beauty.dismiss();
        ShadowLooper.idleMainLooper();
        // The saved params are a comma-separated string whose fifth field (index 4) takes the face
        // shape index.
        assertEquals("0", SpUtils.getString2("beauty_params_new", "").split(",")[4]);
        tap(video, R.id.iv_more);
        // The menu is a PopupWindow outside the activity's view tree, so it is reached through the
        // application shadow's latest popup.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.menu_2).performClick();
        // The second menu entry opens the anchor's profile with ZOE's id in the anchorIdx extra.
        assertEquals(ZOE, awaitStarted(AnchorDetailActivity.class).getLongExtra("anchorIdx", 0));

        tap(video, R.id.iv_refuse);
        // Peer.received polls the server on each check, so the await sees the call off as soon as
        // the hang-up has been sent.
        await(() -> zoe.received(310021) != null, "the call off at Zoe's");
        zoe.logout();
    }

    @Test
    public void giftFromTheCallsPanelAndAgainFromItsQuickSendReachTheAnchor() {
        AppDriver.Peer zoe = new AppDriver.Peer("13900000003", "654321");
        VideoCallActivity video = talk(AppDriver.loginAs("13800000002", "123456"), zoe, JACK, ZOE);
        tap(video, R.id.iv_packet);
        View[] panel = new View[1];
        // The panel counts as ready only once the dialog exists and its gift description is
        // visible.
        await(() -> (panel[0] = dialogView(video, "GiftPanelDF")) != null
                && panel[0].findViewById(R.id.tv_gift_desc).getVisibility() == View.VISIBLE, "the gift panel");
        panel[0].findViewById(R.id.gift_send).performClick();
        // count polls and then counts every 310043 message kept so far, so the first send must
        // bring the total to exactly one.
        await(() -> count(zoe, 310043) == 1, "the gift at Zoe's");
        // Closing the panel leaves the gift to send again with a tap.
        ((android.support.v4.app.DialogFragment) video.getSupportFragmentManager().findFragmentByTag("GiftPanelDF")).dismiss();
        ShadowLooper.idleMainLooper();
        ((View) video.findViewById(R.id.sd_gift_icon).getParent()).performClick();
        await(() -> count(zoe, 310043) == 2, "the quick gift at Zoe's");
        // received returns the first 310043 message and lastOf the last, so equal contents mean
        // the quick send repeated the panel's gift.
        assertEquals(ByteUtils.bytesToString(zoe.received(310043)), ByteUtils.bytesToString(lastOf(zoe, 310043)));
        tap(video, R.id.iv_refuse);
        zoe.logout();
    }

    @Test
    public void beautyPreviewKeepsTheChoice() {
        AppDriver.loginAs("13900000005", "654321");
        BeautyActivity preview = open(BeautyActivity.createIntent(RuntimeEnvironment.getApplication()), BeautyActivity.class);
        ShadowLooper.idleMainLooper();
        SkinBeautyDFNew beauty = (SkinBeautyDFNew) preview.getSupportFragmentManager().findFragmentByTag("SkinBeautyDFNew");
        beauty.getView().findViewById(R.id.blur_level2).performClick();
        beauty.dismiss();
        ShadowLooper.idleMainLooper();
        // Index 1 of the same comma-separated params holds the blur level, so tapping blur_level2
        // stores "2".
        assertEquals("2", SpUtils.getString2("beauty_params_new", "").split(",")[1]);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.iv_switch_camera).getVisibility());
    }

    @Test
    public void lowCoinsShowTheTimeLeft() {
        AppDriver.Peer emma = new AppDriver.Peer("13900000005", "654321");
        VideoCallActivity video = talk(AppDriver.loginAs("13800000001", "123456"), emma, TOM, EMMA);
        // Tom's 100 coins, after the first minute's 20, pay for this minute and at most four more.
        assertTrue(User.get().getCash() < 100);
        await(() -> video.findViewById(R.id.tv_count_down).getVisibility() == View.VISIBLE, "the countdown");
        assertTrue(CallTest.text(video, R.id.tv_count_down).matches("0[0-5]:\\d\\d"));
        tap(video, R.id.iv_refuse);
        await(() -> emma.received(310021) != null, "the call off at Emma's");
        emma.logout();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void ratingFromTheScreenIsKeptOnceAndAShareThenGetsTheOfferedCard() {
        // Jack is offered a card for a share; on a Chinese phone a liked rating asks for the share.
        JsonObject wallet = AppDriver.reset().data().getAsJsonObject("wallet");
        wallet.getAsJsonArray("shareOffers").add(new JsonParser().parse("{\"id\": \"9401\", \"useridx\": 100002,"
                + " \"cardType\": 0, \"cardName\": \"Share card\", \"cardTime\": 3, \"color\": \"#BA68C8\", \"explain\": \"a&b\"}"));
        AppDriver.Peer zoe = new AppDriver.Peer("13900000003", "654321");
        HomeActivity home = AppDriver.loginAs("13800000002", "123456");
        VideoCallActivity video = talk(home, zoe, JACK, ZOE);
        tap(video, R.id.iv_refuse);
        await(() -> zoe.received(310021) != null, "the call off at Zoe's");
        // The peer's call-off message carries the call's order id, used below to rate the same
        // call again and a call that does not exist.
        CallOff off = new CallOff(zoe.received(310021));
        // The user's app asks for a rating of the call it paid for: liked, with a tag of Zoe's kind.
        AnchorDetailActivity profile = (AnchorDetailActivity) com.zalveren.call.AppHolder.getInstance().getCurrentActivity();
        View[] rating = new View[1];
        await(() -> (rating[0] = dialogView(profile, "CommentTelephoneDF")) != null
                && "Zoe".equals(text(rating[0], R.id.tv_name)), "the rating");
        // Its report button reports the anchor.
        rating[0].findViewById(R.id.iv_report).performClick();
        assertEquals(ZOE, awaitStarted(ReportActivity.class).getLongExtra("toUserIdx", 0));
        // The first tag in the rating's tag layout is the one whose id must be stored with the
        // evaluation.
        TagView tag = (TagView) ((ViewGroup) rating[0].findViewById(R.id.flex)).getChildAt(0);
        tag.performClick();
        rating[0].findViewById(R.id.btn_ok).performClick();
        await(() -> zoe.received(4001) != null, "the rating's notice at Zoe's");
        // The rater's name is read from the notice's bytes starting at offset 8, and must be the
        // logged-in account's name.
        assertEquals("Jack", ByteUtils.bytesToString(zoe.received(4001), 8, 64));
        AnchorEvaluate.UserEvaluate kept = evaluations(ZOE).get(0);
        assertEquals(JACK, kept.getUseridx());
        assertEquals(tag.getTagId(), (int) kept.getFeList().get(0));
        // A second rating of the same order is refused, and an order id 1000 past the real one
        // matches no call; rate returns the server's message in both cases.
        assertEquals("This call has already been rated", rate(off.getOrderId()));
        assertEquals("There is no such call to rate", rate(off.getOrderId() + 1000));

        // The share went out (as the platform reports it): the offered card is Jack's.
        await(() -> dialogView(profile, "ShareAfterEvaluationDF") != null, "the share for a card");
        // Posts the success event a WeChat share reports, so the card offer is granted without a
        // real share.
        EventBus.getDefault().post(new ShareEvent(ShareEvent.PLATFORM_WECHAT, ShareEvent.CODE_SUCCESS));
        await(() -> dialogView(profile, "GainCardDF") != null, "the card gained");
        // The card from the share offer added above is now the user's only card.
        assertEquals(1, User.get().getCardCount());
        // Jack holds no cards in the other tests.
        wallet.getAsJsonArray("cards").remove(wallet.getAsJsonArray("cards").size() - 1);
        zoe.logout();
    }

    @Test
    public void dislikedVoiceCallIsRatedWithVoiceTagsAndRecommendsOnlineAnchors() {
        AppDriver.Peer mia = new AppDriver.Peer("13900000002", "654321");
        HomeActivity home = AppDriver.loginAs("13800000002", "123456");
        CallTest.call(home, MIA);
        long cash = User.get().getCash();
        // answer's last argument picks the reply: 1 here takes the call, 0 in
        // callRecordIsListedAndCallsBack refuses it.
        answer(mia, JACK, MIA, 1);
        VoiceCallActivity voice = open(awaitStarted(VoiceCallActivity.class), VoiceCallActivity.class);
        // The call counts as started once both ids are in the channel and the first charge has
        // lowered the cash read before answering.
        await(() -> inChannel(JACK + "" + MIA, MIA).size() == 2 && User.get().getCash() < cash, "the call started");
        tap(voice, R.id.iv_voice_refuse);

        AnchorDetailActivity profile = (AnchorDetailActivity) com.zalveren.call.AppHolder.getInstance().getCurrentActivity();
        View[] rating = new View[1];
        await(() -> (rating[0] = dialogView(profile, "CommentTelephoneDF")) != null
                && "Mia".equals(text(rating[0], R.id.tv_name)), "the rating");
        rating[0].findViewById(R.id.rb_no_love).performClick();
        // A voice anchor's "disliked" tags.
        TagView tag = (TagView) ((ViewGroup) rating[0].findViewById(R.id.flex)).getChildAt(0);
        // Choosing rb_no_love switches the tag list to the disliked tags, whose first one for a
        // voice anchor is Noisy.
        assertEquals("Noisy", tag.getText().toString());
        tag.performClick();
        rating[0].findViewById(R.id.btn_ok).performClick();
        await(() -> dialogView(profile, "CommentOkDF") != null
                && firstRow(dialogView(profile, "CommentOkDF").findViewById(R.id.recyclerView)) != null, "the recommended anchors");
        // Mia, the one online, comes first.
        assertEquals("Mia", text(firstRow(dialogView(profile, "CommentOkDF").findViewById(R.id.recyclerView)), R.id.tv_name));
        // evaluations lists newest first, so index 0 is this call's rating, stored with state 1
        // after the disliked choice.
        assertEquals(1, evaluations(MIA).get(0).getState());
        mia.logout();
    }

    @Test
    public void callRecordIsListedAndCallsBack() {
        AppDriver.Peer emma = new AppDriver.Peer("13900000005", "654321");
        HomeActivity home = AppDriver.loginAs("13800000002", "123456");
        // Counting against the earlier total keeps the check independent of records already
        // stored.
        int saved = ChatDbManager.getInstance().getCallRecordCount();
        CallTest.call(home, EMMA);
        answer(emma, JACK, EMMA, 0);
        await(() -> ChatDbManager.getInstance().getCallRecordCount() == saved + 1, "the record of the refused call");

        MyCallActivity records = open(new Intent(home, MyCallActivity.class), MyCallActivity.class);
        RecyclerView list = records.findViewById(R.id.recyclerView);
        await(() -> row(list, "Emma") != null, "the call record's row");
        View row = row(list, "Emma");
        // mycall_state2 is the status text the row shows for this refused call.
        assertEquals(records.getString(R.string.mycall_state2), text(row, R.id.tv_call_content));

        // The rings are counted before the tap, so the await below looks for exactly one new ring.
        int rings = count(emma, 310020);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row.performClick();
        await(() -> count(emma, 310020) == rings + 1, "the call back at Emma's");
        // The call back opens CallingActivity, which is hung up at once so the peer can log out
        // cleanly.
        tap(open(awaitStarted(CallingActivity.class), CallingActivity.class), R.id.iv_refuse);
        emma.logout();
    }

    private static View dialogView(android.support.v4.app.FragmentActivity screen, String tag) {
        android.support.v4.app.Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag(tag);
        // Null until a fragment with that tag is added or while it has no view, which lets await
        // loops poll for a dialog.
        return dialog == null ? null : dialog.getView();
    }

    /** An anchor's evaluations, newest first, as its profile asks for them. */
    private static java.util.List<AnchorEvaluate.UserEvaluate> evaluations(long anchorIdx) {
        Object[] list = new Object[1];
        // The list arrives in the Rx subscriber, so the one-element array carries it out of the
        // lambda for await to check.
        ApiRequests.getEvaluateList2(anchorIdx, 1).subscribe(e -> list[0] = e.getList());
        await(() -> list[0] != null, "the evaluations");
        return (java.util.List<AnchorEvaluate.UserEvaluate>) list[0];
    }

    /** The list's first row with data (not its empty view), laid out on a phone's screen; or null. */
    private static View firstRow(RecyclerView list) {
        return row(list, null);
    }

    /** The list's first row with data whose name is that (any name: null), laid out; or null. */
    private static View row(RecyclerView list, String name) {
        // The list has no real window here, so it is measured 720 px wide and laid out at 720x1280
        // to create its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 720, 1280);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without a tv_name, such as the empty view, are skipped; a null name takes the
            // first row that has one.
            if (row.findViewById(R.id.tv_name) != null && (name == null || name.equals(text(row, R.id.tv_name)))) {
                return row;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean muted(com.google.gson.JsonArray members, long uid) {
        for (JsonElement member : members) {
            if (member.getAsJsonObject().get("uid").getAsLong() == uid) {
                // muted is sent as 1 or 0; a uid not in the channel counts as not muted.
                return member.getAsJsonObject().get("muted").getAsInt() == 1;
            }
        }
        return false;
    }

    /** The user's rating of that call: "ok" or the server's refusal. */
    private static String rate(int orderId) {
        String[] result = new String[1];
        // Sends a rating for ZOE with tags "1,4" against that order; the error path's message is
        // kept so refusals can be compared as text.
        ApiRequests.insertEvaluateInfo(ZOE, "1,4", 0, String.valueOf(orderId)).subscribe(new BaseObserver<String>() {
            @Override
            protected void onSuccess(String s) {
                result[0] = "ok";
            }

            @Override
            public void showError(int code, String msg) {
                result[0] = msg;
            }
        });
        await(() -> result[0] != null, "the rating's answer");
        return result[0];
    }

    private static byte[] lastOf(AppDriver.Peer peer, int id) {
        byte[] last = null;
        for (Object[] message : peer.messages) {
            // Each match overwrites the last, so the final message with that id wins, or null if
            // none; it reads only messages already kept, without polling.
            last = (int) message[0] == id ? (byte[]) message[1] : last;
        }
        return last;
    }

    private static int count(AppDriver.Peer peer, int id) {
        // Polls first so messages queued since the last check are kept before counting.
        peer.poll();
        int n = 0;
        for (Object[] message : peer.messages) {
            n += (int) message[0] == id ? 1 : 0;
        }
        return n;
    }
}
