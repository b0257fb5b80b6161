/*
 * Exercises the video detail screen as the Discover feed opens it, together with what the server
 * keeps after the screen is closed and opened again. open lays out the feed, taps a cell, parcels
 * the started intent through handedOver and waits for the details. It also stores that intent in
 * the static field opened, which close uses to send the detail's result back to the home screen.
 * Gift and pay tests use AppDriver.Peer sessions for other accounts, whose received messages are
 * checked. text and number read TextViews by id, and number fails on any text that is not an
 * integer.
 */
package com.zalveren.call.component.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.df.AlertDF;
import com.zalveren.call.component.df.GiftPanelDF;
import com.zalveren.call.component.df.ShareVideoDF;
import com.zalveren.call.component.fragment.DiscoverTest;
import com.zalveren.call.component.fragment.VideoListFragment;
import com.zalveren.call.component.view.GiftItemView;
import com.zalveren.call.entity.User;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.util.ClickThrottle;
import com.zalveren.third.share.ShareEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.awaitToast;
import static com.zalveren.call.AppDriver.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The video detail opened from Discover's feed: its details from video/videoinfo, play and pause, a
 * like kept by the server, a share counted, the next page; a paid video locked until its price is
 * paid over the socket (310022), or too few coins (310027); a gift sent from it in the video's rank.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    @Before @After
    public void reset() {
        AppDriver.reset();
        // lastClickTime is static, so it is zeroed to keep taps in this test from being measured
        // against taps in an earlier one.
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
    }

    /** The intent of the detail opened last, as its opener keeps it for the result. */
    private static Intent opened;

    /** Opens the feed's video at that position as its cell does, once the detail shows it. */
    static VideoDetailActivity open(HomeActivity home, int position) {
        VideoListFragment feed = DiscoverTest.discoverPage(home, VideoListFragment.class);
        RecyclerView grid = DiscoverTest.list(feed);
        // The grid is laid out 2560 pixels tall so that view holders exist for the later
        // positions; findViewHolderForAdapterPosition returns null for a position that has not
        // been laid out.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 2560);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        opened = awaitStarted(VideoDetailActivity.class);
        Intent intent = handedOver(opened);
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        // The play count stays empty until video/videoinfo has answered, so a non-empty count
        // means the details have arrived.
        await(() -> !text(detail, R.id.tv_watchCount).isEmpty(), "the video's details");
        return detail;
    }

    /** The intent as Android hands it to the new screen: parcelled, so its lists are copies. */
    static Intent handedOver(Intent intent) {
        Parcel parcel = Parcel.obtain();
        // setDataPosition(0) rewinds the parcel after writing, so createFromParcel reads from the
        // start; recycle then returns the parcel to Android's pool.
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Closes the detail; its list goes back to the feed as the result. */
    private static void close(HomeActivity home, VideoDetailActivity detail) {
        detail.findViewById(R.id.iv_close).performClick();
        // The click finishes the detail, and its result code and intent go to home under the
        // stored intent, as Android would deliver them.
        shadowOf(home).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
    }

    static String text(VideoDetailActivity detail, int id) {
        View view = detail.findViewById(id);
        // A missing view reads as "", so a wait on the text can run before the layout has that
        // view, and a check on a hidden layout fails by value instead of with a
        // NullPointerException.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    private static int number(VideoDetailActivity detail, int id) {
        // parseInt throws NumberFormatException on "" or on any formatted number, so this only
        // fits counters that show plain digits.
        return Integer.parseInt(text(detail, id));
    }

    @Test
    public void feedVideoShowsItsDetailsAndALikeIsKeptByTheServer() {
        HomeActivity home = loginAs("13800000001", "123456");
        VideoDetailActivity detail = open(home, 2);
        assertEquals("Ava", text(detail, R.id.tv_name));
        assertEquals("Dance practice", text(detail, R.id.tv_explain));
        // It plays; a tap on the screen pauses it, the play button plays it again.
        View stop = detail.findViewById(R.id.iv_stop);
        // A playing video hides the stop overlay, so GONE here means playback has started.
        assertEquals(View.GONE, stop.getVisibility());
        View screen = detail.findViewById(R.id.ll_content);
        long now = SystemClock.uptimeMillis();
        // A swipe that the pager takes over (a cancelled press) makes the tap no double click.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 100, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 300, 0));
        // The looper clock is moved on 300 ms so that a tap held back while waiting for a possible
        // second tap is handled before the overlay is checked.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, stop.getVisibility());
        stop.performClick();
        assertEquals(View.GONE, stop.getVisibility());

        // Both counts are read before the like, so the reopened screen can be checked against
        // them: one more play, and the like kept.
        int plays = number(detail, R.id.tv_watchCount);
        int likes = number(detail, R.id.tv_giveCount);
        detail.findViewById(R.id.iv_give).performClick();
        awaitToast(detail.getString(R.string.add_video_praise_ok));
        assertEquals(likes + 1, number(detail, R.id.tv_giveCount));

        // Opened again: one more play, and the server knows the like, so the tap takes it back.
        close(home, detail);
        VideoDetailActivity again = open(home, 2);
        // Opening the video again counts as one more play, which shows the server counts each
        // opening.
        assertEquals(plays + 1, number(again, R.id.tv_watchCount));
        assertEquals(likes + 1, number(again, R.id.tv_giveCount));
        again.findViewById(R.id.iv_give).performClick();
        awaitToast(again.getString(R.string.del_video_praise_ok));
        assertEquals(likes, number(again, R.id.tv_giveCount));
    }

    @Test
    public void aShareThePlatformReportsIsCountedByTheServer() {
        HomeActivity home = loginAs("13800000001", "123456");
        VideoDetailActivity detail = open(home, 4);
        int shares = number(detail, R.id.tv_shartCount);
        detail.findViewById(R.id.iv_shart).performClick();
        await(() -> detail.getSupportFragmentManager().findFragmentByTag(ShareVideoDF.class.getSimpleName()) != null,
                "the share sheet");
        detail.getSupportFragmentManager().findFragmentByTag(ShareVideoDF.class.getSimpleName())
                .getView().findViewById(R.id.tv_wx_friend).performClick();
        // What WeChat answers when the share went out (the stand-in's WeChat shares to no one).
        EventBus.getDefault().post(new ShareEvent(ShareEvent.PLATFORM_WECHAT, ShareEvent.CODE_SUCCESS));
        awaitToast(detail.getString(R.string.share_ok));
        assertEquals(shares + 1, number(detail, R.id.tv_shartCount));

        close(home, detail);
        // The reopened detail reads its counts from the server, so one more share there shows the
        // count was stored and not just shown.
        assertEquals(shares + 1, number(open(home, 4), R.id.tv_shartCount));
    }

    @Test
    public void followingTheAuthorIsKeptByTheServer() {
        HomeActivity home = loginAs("13800000001", "123456");
        int following = User.get().getFollowNum();
        VideoDetailActivity detail = open(home, 2);
        View follow = detail.findViewById(R.id.iv_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        awaitToast(detail.getString(R.string.follow_ok));
        assertEquals(View.GONE, follow.getVisibility());
        // The user's follow count also goes up by one, so the follow reaches the user's own data
        // as well as the button.
        assertEquals(following + 1, User.get().getFollowNum());

        close(home, detail);
        // The reopened detail still hides the follow button, so the server now reports the author
        // as followed.
        assertEquals(View.GONE, open(home, 2).findViewById(R.id.iv_follow).getVisibility());
        // Unfollowed again: the other tests find Tom following nobody.
        assertEquals("1", AnchorListsTest.answer(ApiRequests.setFollow2(200004L, 2)));
    }

    @Test
    public void swipingToTheLastVideoBringsTheNextPage() {
        HomeActivity home = loginAs("13800000001", "123456");
        VideoDetailActivity detail = open(home, 0);
        ViewPager pager = detail.findViewById(R.id.vvp);
        // The first page holds six videos; jumping straight to index 5, the last one, without
        // smooth scrolling should make the pager load and append the next page.
        assertEquals(6, pager.getAdapter().getCount());
        pager.setCurrentItem(5, false);
        await(() -> pager.getAdapter().getCount() > 6, "the next page");
    }

    @Test
    public void giftFromAVideoReachesTheAnchorAndShowsInTheVideosRank() {
        // The anchor's session starts before the viewer logs in, so she is connected when the gift
        // is sent and her app can receive it.
        AppDriver.Peer lily = new AppDriver.Peer("13900000001", "654321");
        HomeActivity home = loginAs("13800000002", "123456");
        VideoDetailActivity detail = open(home, 0);
        assertEquals("Lily", text(detail, R.id.tv_name));
        detail.findViewById(R.id.iv_redPck).performClick();
        Fragment[] panel = new Fragment[1];
        await(() -> (panel[0] = detail.getSupportFragmentManager().findFragmentByTag(GiftPanelDF.class.getSimpleName())) != null
                && panel[0].getView().findViewById(R.id.tv_gift_desc).getVisibility() == View.VISIBLE, "the gift panel");
        panel[0].getView().findViewById(R.id.gift_send).performClick();
        await(() -> lily.received(310043) != null, "the gift at Lily's app");

        close(home, detail);
        // After the gift, the reopened detail shows the video's gift rank, which it did not need
        // to show before.
        assertEquals(View.VISIBLE, open(home, 0).findViewById(R.id.video_gift_rank).getVisibility());
    }

    @Test
    public void aVideoKeepsItsWaitingGiftsWhileAnotherVideoShowsItsOwn() {
        // Free hearts from Sam and Ann on Grace's video and from Amy on Zoe's; the anchors are
        // online, so nothing is kept for their next login.
        new AppDriver.Peer("13900000007", "654321");
        new AppDriver.Peer("13900000003", "654321");
        // Two gifts go to the anchor with id 200007 and one to id 200003, so the first video's
        // slider has one gift waiting while the second video shows its own.
        new AppDriver.Peer("13800000003", "123456").call("sendGift", "toIdx", 200007L, "toLevel", 6, "coin", 1, "giftType", 5);
        new AppDriver.Peer("13800000004", "123456").call("sendGift", "toIdx", 200007L, "toLevel", 6, "coin", 1, "giftType", 5);
        new AppDriver.Peer("13800000005", "123456").call("sendGift", "toIdx", 200003L, "toLevel", 6, "coin", 1, "giftType", 2);
        HomeActivity home = loginAs("13800000001", "123456");
        VideoDetailActivity grace = open(home, 4);
        assertEquals("Painting time", text(grace, R.id.tv_explain));
        // The slider shows the latest gift and keeps the one before it waiting.
        await(() -> showsGiftFrom(grace, "Ann"), "Grace's latest gift");
        VideoDetailActivity zoe = open(home, 1);
        await(() -> showsGiftFrom(zoe, "Amy"), "Zoe's gift");
        // This waits up to 100 steps of 100 ms of main-looper time, 10 seconds in all, for the
        // earlier gift to come up after the latest one has shown; the assertion after it reports
        // the failure.
        for (int i = 0; i < 100 && !showsGiftFrom(grace, "Sam"); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(showsGiftFrom(grace, "Sam"));
    }

    private static boolean showsGiftFrom(VideoDetailActivity detail, String name) {
        ViewGroup gifts = detail.findViewById(R.id.giftControlLayout);
        for (int i = 0; i < gifts.getChildCount(); i++) {
            // Each child of giftControlLayout is cast to GiftItemView, so any other kind of child
            // would throw ClassCastException.
            GiftItemView row = (GiftItemView) gifts.getChildAt(i);
            if (row.isShowing() && name.equals(((TextView) row.findViewById(R.id.tv_from_name)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** Taps a button of a locked video and answers its pay dialog with OK. */
    private static void pay(VideoDetailActivity detail) {
        // A locked video shows the stop overlay, so the pay dialog is only expected while it is
        // visible.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_stop).getVisibility());
        detail.findViewById(R.id.iv_give).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog asks for the video's price, 10 coins, formatted into watch_anchor.
        assertEquals(detail.getString(R.string.watch_anchor, 10),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void payingForALockedVideoUnlocksItAndTheAnchorEarnsHerShare() {
        AppDriver.Peer emma = new AppDriver.Peer("13900000005", "654321");
        HomeActivity home = loginAs("13800000001", "123456");
        long coins = User.get().getCash();
        VideoDetailActivity detail = open(home, 3);
        assertEquals("City walk", text(detail, R.id.tv_explain));
        // A locked video hides its share button.
        assertEquals(View.GONE, detail.findViewById(R.id.iv_shart).getVisibility());
        pay(detail);
        await(() -> detail.findViewById(R.id.iv_stop).getVisibility() == View.GONE, "the video unlocked");
        // The balance must fall by exactly the price, 10 coins.
        await(() -> User.get().getCash() == coins - 10, "the price taken from the coins");
        byte[] income = emma.received(310039);
        // Message 310039 at the anchor carries a little-endian long at byte offset 8, which must
        // be 5 of the 10-coin price.
        assertEquals(5, ByteBuffer.wrap(income).order(ByteOrder.LITTLE_ENDIAN).getLong(8));
        // The anchor's session is ended at the end of the test.
        emma.logout();
    }

    @Test
    public void tooFewCoinsLeaveTheVideoLockedAndOfferARecharge() {
        HomeActivity home = loginAs("13800000003", "123456");
        VideoDetailActivity detail = open(home, 3);
        pay(detail);
        // With too few coins, the answer to the payment is the recharge offer in AlertDF, and the
        // video stays locked.
        await(() -> detail.getSupportFragmentManager().findFragmentByTag(AlertDF.class.getSimpleName()) != null,
                "the recharge offer");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_stop).getVisibility());
        // This account starts with 0 coins, which is why the payment must fail.
        assertEquals(0, User.get().getCash());
    }
}
