/*
 * Drives the anchor's fan-message screen from start to finish. It logs in as the anchor, types a
 * message and confirms it in a dialog. Through AppDriver peer sessions it then checks that an
 * online follower gets the message live and an offline follower finds it waiting at his next
 * login. AppDriver.reset runs around the test so the seeded server state is fresh each time.
 * Finally it checks that the screen, opened again, offers the same text.
 */
package com.zalveren.call.component.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppDriver;
import com.zalveren.call.util.ByteUtils;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An anchor's message to all its fans (the accounts that follow it) arrives as a chat. */
@RunWith(RobolectricTestRunner.class)
public class FansSendMessageActivityTest {
    /**
     * Account index of the anchor the test logs in as; the chat a fan receives must name it in
     * fromIdx.
     */
    private static final long GRACE = 200007L;

    /**
     * Running before and after means state from this test, or from an earlier one, does not leak
     * into the next.
     */
    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void messageReachesEachFan() {
        // Sam and Jack follow Grace (data.json "follows"); Sam is online, Jack is not.
        AppDriver.Peer sam = new AppDriver.Peer("13800000003", "123456");
        // Sam's peer session is opened before the anchor sends, so he is online for the live push,
        // while Jack has no session yet.
        HomeActivity home = loginAs("13900000007", "654321");
        // As the anchor's Me page opens it.
        home.startActivity(new Intent(home, FansSendMessageActivity.class));
        // Robolectric's startActivity only records the intent, so the started intent is taken from
        // AppDriver.nextStarted and built here by hand.
        FansSendMessageActivity screen = Robolectric.buildActivity(FansSendMessageActivity.class,
                AppDriver.nextStarted(FansSendMessageActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.edit_content)).setText("New photos tonight!");
        // Send asks for confirmation first; idling the looper lets that dialog appear before its
        // positive button is looked up.
        screen.findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second idle lets the confirmed send run, after which the screen finishes.
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());

        // Only the toast's shape is checked with \d+, so the test does not depend on how many
        // followers the seed data holds.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("Sent to \\d+ fans"), "the count of fans (310007)");
        await(() -> sam.received(310003) != null, "the message at Sam's session");
        String chat = ByteUtils.bytesToString(sam.received(310003));
        // Matching JSON fragments checks sender and text without depending on field order or on
        // the message's other fields.
        assertTrue(chat.contains("\"fromIdx\":" + GRACE) && chat.contains("\"Content\":\"New photos tonight!\""));
        sam.logout();

        // Jack logs in only after the send, so his copy must have been kept by the server.
        AppDriver.Peer jack = new AppDriver.Peer("13800000002", "123456");
        jack.call("status", "status", 0);
        byte[] kept = jack.received(310001);
        // Kept for his next login (310001), shown after the app's first status report.
        assertTrue(kept != null && new String(kept, StandardCharsets.UTF_8).contains("New photos tonight!"));
        jack.logout();

        // The text is offered again next time.
        FansSendMessageActivity again = Robolectric.buildActivity(FansSendMessageActivity.class).setup().get();
        // A fresh build with no intent still shows the last text, so the draft outlives the
        // activity that sent it.
        assertEquals("New photos tonight!", ((EditText) again.findViewById(R.id.edit_content)).getText().toString());
    }
}
