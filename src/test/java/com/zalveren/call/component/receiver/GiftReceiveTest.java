package com.zalveren.call.component.receiver;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.activity.HomeActivity;
import com.zalveren.call.component.df.BigGiftFragment;
import com.zalveren.call.component.df.FloatingWindowFragment;
import com.zalveren.call.component.view.GiftItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.loginAs;
import static org.junit.Assert.assertEquals;

/**
 * Gifts reaching the anchor's app (310043 and the barrage 310045) as GlobalBroadcast hands them
 * on: the banner of the floating window, the big animated gift, the barrage lane.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftReceiveTest {
    private static final long AVA = 200004L;

    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void plainGiftShowsInTheBanner() {
        HomeActivity home = loginAs("13900000004", "654321");
        AppDriver.Peer jack = new AppDriver.Peer("13800000002", "123456");
        sendGift(jack, 2, 1);

        ViewGroup banners = home.findViewById(R.id.giftControlLayout);
        await(() -> banners.getChildCount() > 0 && ((GiftItemView) banners.getChildAt(0)).isShowing(), "the banner");
        GiftItemView banner = (GiftItemView) banners.getChildAt(0);
        assertEquals("Jack", ((TextView) banner.findViewById(R.id.tv_from_name)).getText().toString());
        assertEquals(2, banner.getCurrentGift().getId());
        jack.logout();
    }

    @Test
    public void bigGiftPlaysAndScrollsAsABarrage() {
        HomeActivity home = loginAs("13900000004", "654321");
        AppDriver.Peer jack = new AppDriver.Peer("13800000002", "123456");
        // Both play for a while and then go: keep what they showed.
        View[] big = new View[1];
        home.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (f instanceof BigGiftFragment) {
                    big[0] = v;
                }
            }
        }, false);
        View[] barrage = capture(home.findViewById(R.id.barrage0));
        sendGift(jack, 3, 1);

        await(() -> big[0] != null && text(big[0], R.id.tv_desc).length() > 0, "the big gift");
        assertEquals("Jack sent Me a Sports car", text(big[0], R.id.tv_desc));
        // The cartoon plays once and the big gift goes.
        await(() -> !big[0].isAttachedToWindow(), "the big gift's end");
        await(() -> barrage[0] != null, "the barrage");
        assertEquals("Jack sent Ava Sports car x1", text(barrage[0], R.id.tv_send_gift_info));
        jack.logout();
    }

    @Test
    public void aLuckyGiftsWinShowsOnTheBannerAndAsABarrage() {
        HomeActivity home = loginAs("13900000004", "654321");
        AppDriver.Peer jack = new AppDriver.Peer("13800000002", "123456");
        View[] barrage = capture(home.findViewById(R.id.barrage0));
        View[] banner = capture(home.findViewById(R.id.giftControlLayout));
        // Clovers (lucky, 20 coins) until one wins.
        for (int i = 0; i < 3 && win(jack) == null; i++) {
            sendGift(jack, 5, 1);
        }
        // The anchor's app: the win on the Clover's banner, and the win barrage.
        await(() -> banner[0] != null && text(banner[0], R.id.tvSmallWin).length() > 0, "the win on the banner");
        assertEquals("Won 2x", text(banner[0], R.id.tvSmallWin));
        await(() -> barrage[0] != null, "the win barrage");
        assertEquals("Jack won 2x with Clover", text(barrage[0], R.id.tv_content));
        jack.logout();
    }

    private static byte[] win(AppDriver.Peer sender) {
        return sender.received(310064);
    }

    /** Keeps the last view added (a banner or a barrage shows for a while and then goes). */
    private static View[] capture(ViewGroup lane) {
        View[] added = new View[1];
        lane.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added[0] = child;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return added;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A gift as the peer's app sends it (the panel's arguments under the native's names). */
    static void sendGift(AppDriver.Peer from, int giftId, int count) {
        from.call("sendGift", "giftType", 0, "toIdx", AVA, "toNickname", "Ava", "toHead", "", "toLevel", giftId,
                "coin", count, "toSex", "", "fromNickname", "", "free", false, "fromIdx", AVA);
    }
}
