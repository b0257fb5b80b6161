/*
 * Sends gifts from peer sessions and checks how the server totals them in four reads: the
 * profile's gift count and sender avatars, the gift box list, a video's sender rank and that
 * video's slider. send issues the raw "sendGift" call, passing the video id in giftType, so 0
 * marks a profile gift and VIDEO marks a gift on that video. ranks picks one of the two rank
 * requests and waits for its asynchronous answer through a one-slot array. Each test logs out its
 * peers at the end.
 */
package com.zalveren.call.component.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppDriver;
import com.zalveren.call.entity.GiftRank;
import com.zalveren.call.entity.VideoGiftSlider;
import com.zalveren.call.http.ApiRequests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.loginAs;
import static com.zalveren.call.component.df.GiftPanelDFTest.openProfile;
import static org.junit.Assert.assertEquals;

/**
 * What the server keeps of the gifts sent: the anchor's gift box (Anchor/myGiftBox), its senders on
 * the profile (Anchor/sendGiftUser), a video's gift rank and slider (Video/sendGiftRank,
 * Video/sendGiftSlider).
 */
@RunWith(RobolectricTestRunner.class)
public class GiftBoxActivityTest {
    /**
     * Seeded account indexes; GRACE and CHLOE are the anchors that receive gifts, TOM and JACK
     * send them.
     */
    private static final long TOM = 100001L, JACK = 100002L, GRACE = 200007L, CHLOE = 200006L;
    /** A video of Chloe's as the video screen would name it (the videos themselves are another area's). */
    private static final int VIDEO = 7001;

    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void giftBoxAndProfileSendersFollowTheGifts() {
        // The app logs in as a third account, so the screens show the gifts from a viewer's side,
        // not the senders'.
        HomeActivity home = loginAs("13800000003", "123456");
        AppDriver.Peer jack = new AppDriver.Peer("13800000002", "123456");
        AppDriver.Peer tom = new AppDriver.Peer("13800000001", "123456");
        // Tom sends three of gift 6 and Jack two of gift 2, so five gifts in all, which the
        // profile count checks.
        send(tom, GRACE, 0, 6, 3);
        send(jack, GRACE, 0, 2, 2);

        AnchorDetailActivity profile = openProfile(home, GRACE);
        assertEquals("5", ((TextView) profile.findViewById(R.id.tv_gift_num)).getText().toString());
        // Jack gave more (two Kisses) than Tom (three free Hearts): he leads the senders.
        List<GiftRank.RankListBean> senders = ranks(GRACE, -1);
        // Senders are ordered by total price, not by count: Jack's two gifts total 132 and outrank
        // Tom's three.
        assertEquals(JACK, senders.get(0).getUseridx());
        assertEquals(132, senders.get(0).getTotalPrice());
        assertEquals(TOM, senders.get(1).getUseridx());
        // With two senders the second avatar shows and the third is hidden.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.iv_gift_user_2).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.iv_gift_user_3).getVisibility());

        profile.findViewById(R.id.view_gift_box).performClick();
        // awaitStarted returns the intent the tap recorded, which Robolectric then builds.
        Intent intent = awaitStarted(GiftBoxActivity.class);
        GiftBoxActivity box = Robolectric.buildActivity(GiftBoxActivity.class, intent).setup().get();
        RecyclerView gifts = box.findViewById(R.id.rv_gift);
        // Waiting on both the adapter count and the child count ensures the two rows are laid out
        // before getChildAt reads them, one row per gift kind.
        await(() -> gifts.getAdapter().getItemCount() == 2 && gifts.getChildCount() == 2, "the gift box");
        assertEquals("Gifts received: 5", ((TextView) box.findViewById(R.id.tv_gift_num)).getText().toString());
        // Row 0 is Tom's three Hearts (x3), row 1 Jack's two gifts (x2).
        assertEquals("Heart", ((TextView) gifts.getChildAt(0).findViewById(R.id.tv_gift_name)).getText().toString());
        assertEquals("x3", ((TextView) gifts.getChildAt(0).findViewById(R.id.tv_gift_num)).getText().toString());
        assertEquals("x2", ((TextView) gifts.getChildAt(1).findViewById(R.id.tv_gift_num)).getText().toString());
        jack.logout();
        tom.logout();
    }

    @Test
    public void videoGiftRankAndSliderCountOnlyThatVideosGifts() {
        HomeActivity home = loginAs("13800000003", "123456");
        AppDriver.Peer jack = new AppDriver.Peer("13800000002", "123456");
        AppDriver.Peer tom = new AppDriver.Peer("13800000001", "123456");
        // On the video: one gift-1 send from Tom and two from Jack.
        send(tom, CHLOE, VIDEO, 1, 1);
        send(jack, CHLOE, VIDEO, 1, 1);
        send(jack, CHLOE, VIDEO, 1, 1);
        // A gift from the profile is not the video's.
        send(tom, CHLOE, 0, 6, 1);

        VideoGiftRankActivity.start(home, VIDEO, CHLOE);
        VideoGiftRankActivity rank = Robolectric.buildActivity(VideoGiftRankActivity.class,
                awaitStarted(VideoGiftRankActivity.class)).setup().get();
        RecyclerView rows = rank.findViewById(R.id.recyclerView);
        // Waits until two rows exist and the first has bound its name view.
        await(() -> rows.getChildCount() >= 2 && rows.getChildAt(0).findViewById(R.id.tv_name) != null, "the video's rank");
        assertEquals("Jack", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // Jack's two sends put him above Tom's one.
        assertEquals("20", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_intimacy)).getText().toString());
        assertEquals("Tom", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        // Only the two video senders are ranked.
        assertEquals(2, ranks(CHLOE, VIDEO).size());

        // The slider: one row per sender and gift, the latest first.
        Object[] slider = new Object[1];
        // The request answers asynchronously; the callback fills the slot and await polls until it
        // is set.
        ApiRequests.getVideoSendGiftSlider2(VIDEO, CHLOE).subscribe(s -> slider[0] = s.getGiftSlider());
        await(() -> slider[0] != null, "the video's gift slider");
        List<VideoGiftSlider.GiftSliderBean> list = (List<VideoGiftSlider.GiftSliderBean>) slider[0];
        // Two rows: Jack's two sends merge into one row of 2, and it comes first; Tom's profile
        // gift is not in the slider.
        assertEquals(2, list.size());
        assertEquals(JACK, list.get(0).getUseridx());
        assertEquals(2, list.get(0).getGiftNums());
        assertEquals("Rose", list.get(0).getName());
        jack.logout();
        tom.logout();
    }

    /** The senders of gifts to that anchor (vid -1: all its gifts), as the app asks for them. */
    private static List<GiftRank.RankListBean> ranks(long anchorIdx, int vid) {
        // A one-element array lets the lambda hand back its result, since a captured local must be
        // effectively final.
        Object[] rank = new Object[1];
        (vid == -1 ? ApiRequests.getSendGiftUser2(anchorIdx) : ApiRequests.getVideoGiftRank2(vid, anchorIdx))
                .subscribe(r -> rank[0] = r.getRankList());
        // Stays null until the response arrives, so await polls on it.
        await(() -> rank[0] != null, "the gift rank");
        return (List<GiftRank.RankListBean>) rank[0];
    }

    private static void send(AppDriver.Peer from, long anchorIdx, int vid, int giftId, int count) {
        // Maps the helper's arguments onto sendGift fields: the video id goes in giftType, the
        // gift id in toLevel and the count in coin; the display fields are empty and free is
        // false.
        from.call("sendGift", "giftType", vid, "toIdx", anchorIdx, "toNickname", "", "toHead", "", "toLevel", giftId,
                "coin", count, "toSex", "", "fromNickname", "", "free", false, "fromIdx", anchorIdx);
    }
}
