/*
 * Robolectric tests that log in through AppDriver, open an anchor's profile the way a home list
 * row does, and check what the screen shows and where its buttons lead. openProfile is the shared
 * entry point, and AnchorListsTest reuses it and rowText. It starts the screen from home, takes
 * the intent AppDriver saw started, builds the activity from that intent, and waits until the
 * detail has loaded. reset clears AppDriver and the click throttle's static last click before and
 * after each test. Tests that click the same screen more than once call pause between clicks, so
 * the throttle's window passes on the main looper's clock.
 */
package com.zalveren.call.component.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.df.SubscribeDF;
import com.zalveren.call.component.fragment.AnchorDetailFragment;
import com.zalveren.call.component.manager.VoicePlayer;
import com.zalveren.call.entity.User;
import com.zalveren.call.util.ClickThrottle;
import com.zalveren.call.entity.UserInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.awaitToast;
import static com.zalveren.call.AppDriver.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An anchor's profile as a user opens it from the home list: the server's data on screen, follow
 * and unfollow, the buttons that lead on, and the offer to book an anchor who is away.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorDetailActivityTest {
    /**
     * Anchor idx values passed to openProfile: GRACE is followed and unfollowed, and CHLOE is the
     * anchor whose call turns into a booking offer.
     */
    private static final long LILY = 200001L, MIA = 200002L, GRACE = 200007L, CHLOE = 200006L;

    /**
     * Running both before and after means a test neither inherits nor leaves AppDriver state or a
     * stale throttle time.
     */
    @Before @After
    public void reset() {
        AppDriver.reset();
        // The click throttle's last click is a static on the main looper's clock, which restarts
        // with each test.
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", 0L);
    }

    /** Opens an anchor's profile as a home list row does, once its detail has loaded. */
    static AnchorDetailActivity openProfile(HomeActivity home, long anchorIdx) {
        // Robolectric does not launch the started activity, so awaitStarted returns the intent the
        // app sent and the test builds the screen from it.
        AnchorDetailActivity.start(home, anchorIdx);
        Intent intent = awaitStarted(AnchorDetailActivity.class);
        AnchorDetailActivity detail = Robolectric.buildActivity(AnchorDetailActivity.class, intent).setup().get();
        TextView fans = detail.findViewById(R.id.tv_fans_count);
        // The fans count only gets text once the detail request has answered, so a non-empty count
        // is taken as the whole detail having loaded.
        await(() -> fans.getText().length() > 0, "the anchor's detail");
        return detail;
    }

    @Test
    public void profileShowsTheAnchorAndItsEvaluations() {
        AnchorDetailActivity detail = openProfile(loginAs("13800000001", "123456"), LILY);
        assertEquals("Lily", text(detail, R.id.tv_name));
        assertEquals("Likes music and travel", text(detail, R.id.tv_introduce));
        assertEquals("60 coins/min", text(detail, R.id.tv_price));
        // Only the rating bar's star count is checked, not its rating value.
        assertEquals(3, ((android.widget.RatingBar) detail.findViewById(R.id.rating_level)).getNumStars());
        // Jack follows Lily (seeded), so he is among her top fans.
        await(() -> detail.findViewById(R.id.iv_fans1).getVisibility() == View.VISIBLE, "a top fan");

        // The profile tab: her signature, and the users' evaluations after the fixed rows.
        RecyclerView rows = null;
        // The evaluations list is inside AnchorDetailFragment's view, not the activity's layout,
        // so the fragments are searched; if several match, the last one found wins.
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AnchorDetailFragment) {
                rows = fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        // The lambdas below can only capture effectively final locals, and rows is reassigned in
        // the loop, hence this copy.
        RecyclerView profile = rows;
        // titles reads adapter items rather than views, so this check holds before any row has
        // been laid out.
        await(() -> titles(profile).contains("Jack") && titles(profile).contains("Sam"), "the evaluations");
        assertTrue(contents(profile).contains("Let's talk"));
    }

    @Test
    public void voiceIntroPlaysToItsEnd() {
        // The phone's media player here: a clip lasts a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AnchorDetailActivity detail = openProfile(loginAs("13800000001", "123456"), MIA);
        // The clip is one second long, so the shown "3''" comes from the profile data, not from
        // the player.
        assertEquals("3''", text(detail, R.id.tv_audio_time));
        detail.findViewById(R.id.tv_audio).performClick();
        await(() -> VoicePlayer.getInstance().isPlaying(), "Mia's voice intro playing");
        ImageView playing = detail.findViewById(R.id.iv_ani_play_audio);
        // While the intro plays, the play icon's background is an AnimationDrawable; the await
        // below waits for it to change back.
        assertTrue(playing.getBackground() instanceof AnimationDrawable);
        // Moving the main looper's clock 1.5 s, past the one-second clip, lets the shadow player
        // reach its end without real waiting.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        await(() -> !(playing.getBackground() instanceof AnimationDrawable), "the intro's end");
    }

    @Test
    public void followAndUnfollowKeepTheCountsAndTheFollowList() {
        HomeActivity home = loginAs("13800000001", "123456");
        AnchorDetailActivity detail = openProfile(home, GRACE);
        // If she is already followed, she is unfollowed first, so the counts taken below start
        // from a not-followed state.
        if (detail.getString(R.string.followed).equals(text(detail, R.id.bt_follow))) {
            unfollow(detail);
        }
        int fans = number(text(detail, R.id.tv_fans_count));
        int following = User.get().getFollowNum();

        // unfollow may have clicked the same button just before, so the throttle's window must
        // pass or this click is dropped.
        pause();
        detail.findViewById(R.id.bt_follow).performClick();
        await(() -> detail.getString(R.string.followed).equals(text(detail, R.id.bt_follow)), "followed");
        // The follow moves both the on-screen fans count and the logged-in User's follow count up
        // by one.
        assertEquals(fans + 1, number(text(detail, R.id.tv_fans_count)));
        assertEquals(following + 1, User.get().getFollowNum());
        // The follow list (as the me page opens it) has her first.
        FollowAndFansActivity.start(home, true);
        FollowAndFansActivity list = Robolectric.buildActivity(FollowAndFansActivity.class,
                awaitStarted(FollowAndFansActivity.class)).setup().get();
        // Only row 0 is read, so Grace must sort first in the follow list.
        await(() -> "Grace".equals(rowText(list, 0, R.id.tv_name)), "Grace in the follow list");

        // Unfollowing asks first; the server keeps it: a fresh profile shows her not followed.
        unfollow(detail);
        assertEquals(fans, number(text(detail, R.id.tv_fans_count)));
        assertEquals(following, User.get().getFollowNum());
        // A second profile fetches the detail again, which shows the unfollow was stored and not
        // only drawn on the first screen.
        AnchorDetailActivity again = openProfile(home, GRACE);
        assertEquals(detail.getString(R.string.follow), text(again, R.id.bt_follow));
        assertEquals(fans, number(text(again, R.id.tv_fans_count)));
    }

    @Test
    public void bottomButtonsOpenTheChatGiftBoxAndFansList() {
        AnchorDetailActivity detail = openProfile(loginAs("13800000001", "123456"), LILY);
        detail.findViewById(R.id.view_private_chat).performClick();
        // Each button's intent carries the anchor under its own extra key; a missing key gives the
        // default 0, which cannot equal LILY.
        assertEquals(LILY, awaitStarted(ChatDetailActivity.class).getLongExtra("otherIdx", 0));
        pause();
        detail.findViewById(R.id.view_gift_box).performClick();
        assertEquals(LILY, awaitStarted(GiftBoxActivity.class).getLongExtra("anchorIdx", 0));
        pause();
        detail.findViewById(R.id.view_fans_list).performClick();
        assertEquals(LILY, awaitStarted(FansListActivity.class).getLongExtra("useridx", 0));
    }

    @Test
    public void callingAnAnchorWhoIsAwayOffersToBookHer() {
        AnchorDetailActivity detail = openProfile(loginAs("13800000001", "123456"), CHLOE);
        // Camera and microphone are granted before the call button is tapped, so the call path
        // does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        detail.findViewById(R.id.view_video_call).performClick();
        // A one-element array lets the polling lambda keep the fragment it found.
        SubscribeDF[] offer = new SubscribeDF[1];
        await(() -> (offer[0] = (SubscribeDF) detail.getSupportFragmentManager()
                .findFragmentByTag(SubscribeDF.class.getSimpleName())) != null, "the booking offer");

        offer[0].getView().findViewById(R.id.bt_add_order).performClick();
        awaitToast(detail.getString(R.string.subscribe_success));
        // She gets it at her next login.
        AppDriver.Peer chloe = new AppDriver.Peer("13900000006", "654321");
        chloe.call("status", "status", 1);
        // After her status call, her client has received a message of code 310057 that names idx
        // 100001, the user who booked her.
        assertNotNull(chloe.received(310057));
        assertTrue(new String(chloe.received(310057)).contains("\"useridx\":100001"));
        chloe.logout();
    }

    @Test
    public void profileScrollsOnTheVideosTab() {
        AnchorDetailActivity detail = openProfile(loginAs("13800000001", "123456"), LILY);
        ((android.support.v4.view.ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        // A finger drags the page up on the Videos tab: the tab's list is the page's scrolling part.
        View sticky = detail.findViewById(R.id.stickyLayout);
        long down = android.os.SystemClock.uptimeMillis();
        // Down at y 400, move to y 200, then up: an upward drag of 200 pixels within 100 ms.
        sticky.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 100, 400, 0));
        sticky.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_MOVE, 100, 200, 0));
        sticky.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 100, android.view.MotionEvent.ACTION_UP, 100, 200, 0));
        // A positive scrollY shows that the sticky layout scrolled itself rather than leaving the
        // whole drag to the tab's list.
        assertTrue(sticky.getScrollY() > 0);
    }

    /**
     * Tapping follow while followed opens a confirmation; the last AlertDialog that is still
     * showing is taken as that confirmation and its positive button pressed.
     */
    private static void unfollow(AnchorDetailActivity detail) {
        // The count is kept so the wait below needs the server's new count, not only the
        // relabelled button.
        String before = text(detail, R.id.tv_fans_count);
        pause();
        detail.findViewById(R.id.bt_follow).performClick();
        AlertDialog confirm = null;
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                confirm = (AlertDialog) dialog;
            }
        }
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> detail.getString(R.string.follow).equals(text(detail, R.id.bt_follow))
                && !before.equals(text(detail, R.id.tv_fans_count)), "unfollowed");
    }

    /** Lets the click throttle's window pass (the main looper's clock). */
    static void pause() {
        // Advances only the main looper's clock by 600 ms, enough for the throttle's window as
        // these tests use it.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int number(String text) {
        // Every non-digit is dropped before parsing: "1,024 fans" becomes "1024" and parses to
        // 1024; text without digits throws NumberFormatException.
        return Integer.parseInt(text.replaceAll("[^0-9]", ""));
    }

    /** The text of a view in a row of a list screen (BaseRecycleActivity), or null. */
    static String rowText(android.app.Activity list, int row, int id) {
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(row);
        // A row without a holder has not been laid out, so the list is measured and laid out at
        // exactly 720×1280 and asked again.
        if (holder == null) {
            recycler.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            recycler.layout(0, 0, 720, 1280);
            holder = recycler.findViewHolderForAdapterPosition(row);
        }
        View view = holder == null ? null : holder.itemView.findViewById(id);
        // The result is null if the row is still not laid out, the id is missing, or the view is
        // not a TextView.
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    private static List<String> titles(RecyclerView rows) {
        List<String> titles = new ArrayList<>();
        BaseQuickAdapter adapter = (BaseQuickAdapter) rows.getAdapter();
        // The loop relies on BaseQuickAdapter.getItem giving null past the last item.
        for (int i = 0; adapter.getItem(i) != null; i++) {
            titles.add(((UserInfoBean) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    private static List<String> contents(RecyclerView rows) {
        List<String> contents = new ArrayList<>();
        BaseQuickAdapter adapter = (BaseQuickAdapter) rows.getAdapter();
        for (int i = 0; adapter.getItem(i) != null; i++) {
            String[] content = ((UserInfoBean) adapter.getItem(i)).getContent();
            // Rows without content are skipped, and only the first string of each row's content is
            // kept.
            if (content != null && content.length > 0) {
                contents.add(content[0]);
            }
        }
        return contents;
    }
}
