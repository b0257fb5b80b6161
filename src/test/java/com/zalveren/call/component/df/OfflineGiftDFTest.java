package com.zalveren.call.component.df;

import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.google.gson.JsonObject;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.loginAs;
import static com.zalveren.call.component.df.GiftPanelDFTest.awaitDialog;
import static com.zalveren.call.component.df.GiftPanelDFTest.json;
import static org.junit.Assert.assertEquals;

/**
 * Gifts sent while the anchor had no session arrive at its next login (310055, OfflineGiftDF), and
 * its thanks (giftThank) reach the senders as a chat message.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineGiftDFTest {
    private static final long EMMA = 200005L;

    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void giftsSentWhileAwayShowAtLoginAndTheThanksReachTheSender() {
        AppDriver.Peer jack = new AppDriver.Peer("13800000002", "123456");
        send(jack, 1, 1);
        send(jack, 1, 9);
        send(jack, 2, 1);

        HomeActivity home = loginAs("13900000005", "654321");
        // They come while the login screen hands over, and show on the home screen.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        OfflineGiftDF gifts = awaitDialog(home, OfflineGiftDF.class);
        // The two Rose sends are one entry; the total is what the three sends were worth.
        assertEquals("Total: 166", ((TextView) gifts.getView().findViewById(R.id.tv_amount)).getText().toString());

        gifts.getView().findViewById(R.id.btn_gift_thank).performClick();
        await(() -> jack.received(310003) != null, "the thanks at Jack's session");
        JsonObject thanks = json(jack.received(310003));
        assertEquals(EMMA, thanks.get("fromIdx").getAsLong());
        assertEquals("Thank you for your gifts: Rose x1, Rose x9, Kiss x1", thanks.get("Content").getAsString());
        jack.logout();
    }

    private static void send(AppDriver.Peer from, int giftId, int count) {
        from.call("sendGift", "giftType", 0, "toIdx", EMMA, "toNickname", "Emma", "toHead", "", "toLevel", giftId,
                "coin", count, "toSex", "", "fromNickname", "", "free", false, "fromIdx", EMMA);
    }
}
