/*
 * Plays out a gift purchase across two sessions. The app logs in as a viewer while an
 * AppDriver.Peer logs in as the anchor, and the test reads the raw messages the peer receives by
 * command number. Coins are read from User.get() before and after, so each cost check relies on
 * the server's update reaching the logged-in user. openProfile, openPanel and awaitDialog wait on
 * view and fragment state instead of sleeping, and json decodes a message body as text into a Gson
 * object.
 */
package com.zalveren.call.component.df;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.activity.AnchorDetailActivity;
import com.zalveren.call.component.activity.ChatDetailActivity;
import com.zalveren.call.component.activity.HomeActivity;
import com.zalveren.call.component.activity.WebActivity;
import com.zalveren.call.component.base.BaseDialogFragment;
import com.zalveren.call.entity.User;
import com.zalveren.call.util.ByteUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The gift panel (GiftPanelDF) as the profile and the chat open it: the chosen gift goes out over
 * the socket (sendGift), the server takes the coins and the anchor's app gets the gift.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelDFTest {
    /**
     * Account indexes the tests compare against: the sender's fromidx, the logged-in User.getIdx,
     * and the profile to open.
     */
    private static final long JACK = 100002L, SAM = 100003L, ZOE = 200003L;

    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void giftFromTheProfileReachesTheAnchorAndCostsItsPrice() {
        HomeActivity home = loginAs("13800000002", "123456");
        // The peer logs in before the gift is sent, so its session is there to receive the gift.
        AppDriver.Peer zoe = new AppDriver.Peer("13900000003", "654321");
        // The balance is captured before anything is sent, as the baseline for the cost check.
        long coins = User.get().getCash();
        AnchorDetailActivity profile = openProfile(home, ZOE);

        GiftPanelDF panel = openPanel(profile, R.id.view_red_gift);
        // The first gift of the first tab (Rose, 10 coins) is chosen when the panel opens.
        assertEquals("A rose", ((TextView) panel.getView().findViewById(R.id.tv_gift_desc)).getText().toString());
        panel.getView().findViewById(R.id.gift_send).performClick();

        await(() -> zoe.received(310043) != null, "the gift at Zoe's session");
        JsonObject gift = json(zoe.received(310043));
        assertEquals(1, gift.get("giftId").getAsInt());
        assertEquals(JACK, gift.get("fromidx").getAsLong());
        // The count is the panel's count option (it moves on with each opening).
        int count = gift.get("num").getAsInt();
        // The cost is 10 coins times the sent count; with num 3 the balance must drop by 30.
        await(() -> User.get().getCash() == coins - 10 * count, "Jack's coins less the Roses");
        // The anchor's half of the price as income (310039: total, amount).
        assertEquals(5 * count, ByteBuffer.wrap(zoe.received(310039)).order(ByteOrder.LITTLE_ENDIAN).getLong(8));
        // The peer logs out so its session does not outlive the test.
        zoe.logout();
    }

    @Test
    public void freeGiftFromTheChatCostsNothing() {
        HomeActivity home = loginAs("13800000002", "123456");
        AppDriver.Peer zoe = new AppDriver.Peer("13900000003", "654321");
        long coins = User.get().getCash();
        AnchorDetailActivity profile = openProfile(home, ZOE);
        profile.findViewById(R.id.view_private_chat).performClick();
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class,
                awaitStarted(ChatDetailActivity.class)).setup().get();

        GiftPanelDF panel = openPanel(chat, R.id.iv_send_gift);
        // The Heart, the fourth gift of the first tab, is free.
        RecyclerView grid = (RecyclerView) ((ViewGroup) ((ViewPager) panel.getView().findViewById(R.id.viewPager))
                .getChildAt(0)).getChildAt(0);
        grid.getChildAt(3).performClick();
        assertEquals("A free heart", ((TextView) panel.getView().findViewById(R.id.tv_gift_desc)).getText().toString());
        panel.getView().findViewById(R.id.gift_send).performClick();

        await(() -> zoe.received(310043) != null, "the gift at Zoe's session");
        JsonObject gift = json(zoe.received(310043));
        assertEquals(6, gift.get("giftId").getAsInt());
        assertEquals(0, gift.get("amount").getAsInt());
        assertEquals(coins, User.get().getCash());
        // A free gift sends amount 0, leaves the balance unchanged and sends the anchor no income
        // message.
        assertNull(zoe.received(310039));
        zoe.logout();
    }

    @Test
    public void tooFewCoinsLeadToRecharge() {
        HomeActivity home = loginAs("13800000003", "123456");
        AnchorDetailActivity profile = openProfile(home, ZOE);
        openPanel(profile, R.id.view_red_gift).getView().findViewById(R.id.gift_send).performClick();

        // 310027: the app asks to recharge, and its OK opens the recharge page.
        AlertDF alert = awaitDialog(profile, AlertDF.class);
        ((AlertDialog) alert.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitStarted(WebActivity.class);
        assertEquals(0, User.get().getCash());
        // Declining for lack of coins keeps the same user logged in.
        assertEquals(SAM, User.getIdx());
    }

    public static AnchorDetailActivity openProfile(FragmentActivity from, long anchorIdx) {
        AnchorDetailActivity.start(from, anchorIdx);
        AnchorDetailActivity profile = Robolectric.buildActivity(AnchorDetailActivity.class,
                awaitStarted(AnchorDetailActivity.class)).setup().get();
        // The profile counts as loaded once tv_gift_num exists and tv_name is non-empty;
        // contentEquals compares the CharSequence without converting it first.
        await(() -> profile.findViewById(R.id.tv_gift_num) != null
                && !"".contentEquals(((TextView) profile.findViewById(R.id.tv_name)).getText()),
                "the anchor's profile");
        return profile;
    }

    /** Taps the gift button and waits for the panel with its first gift chosen. */
    static GiftPanelDF openPanel(FragmentActivity screen, int button) {
        screen.findViewById(button).performClick();
        GiftPanelDF panel = awaitDialog(screen, GiftPanelDF.class);
        // The description becomes visible only once a gift is chosen, so this also waits for the
        // default choice.
        await(() -> panel.getView().findViewById(R.id.tv_gift_desc).getVisibility() == View.VISIBLE, "a chosen gift");
        return panel;
    }

    static <T extends BaseDialogFragment> T awaitDialog(FragmentActivity screen, Class<T> type) {
        // A one-element array lets the polling lambda keep the fragment it found. The fragment
        // must be both attached under its simple class name and showing its dialog.
        Object[] found = new Object[1];
        await(() -> (found[0] = screen.getSupportFragmentManager().findFragmentByTag(type.getSimpleName())) != null
                && ((T) found[0]).isDialogShowing(), type.getSimpleName());
        // A final idle lets any work still posted by the dialog run before it is returned.
        ShadowLooper.idleMainLooper();
        return type.cast(found[0]);
    }

    static JsonObject json(byte[] content) {
        // Throws if the body does not parse as a JSON object.
        return new JsonParser().parse(ByteUtils.bytesToString(content)).getAsJsonObject();
    }
}
