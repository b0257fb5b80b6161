/*
 * Drives the private chat screen end to end under Robolectric. Each test logs in through
 * AppDriver, opens ChatDetailActivity through its own start method, and acts on the screen while
 * AppDriver.Peer objects hold a second session for the other account, recording what reaches it by
 * message type and sending replies back. The helpers send, clickDialogButton and shown idle the
 * main looper after acting, so posted UI work has run before any check. AppDriver.reset runs
 * around every test so logins and peers do not carry over, and the unlocks counter only moves
 * while a test registers this instance on the default EventBus.
 */
package com.zalveren.call.component.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.AppDriver;
import com.zalveren.call.component.df.GiftPanelDF;
import com.zalveren.call.entity.MyCoin;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.event.UnLockTime;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.socket.BaseSocket;
import com.zalveren.call.util.ByteUtils;
import com.zalveren.call.util.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.awaitStarted;
import static com.zalveren.call.AppDriver.awaitToast;
import static com.zalveren.call.AppDriver.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The private chat: texts go through the socket relay both ways, paid chats cost coins, and the
 * customer-service chat answers from the service account.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDetailActivityTest {
    /**
     * Account ids used as chat partners and in payload checks; replies and the fromIdx check
     * address TOM, so TOM must be the id of the account logged in with "13800000001".
     */
    private static final long TOM = 100001L, LILY = 200001L, MIA = 200002L, SERVICE = 10000L;

    /**
     * Incremented by onEvent and read only by the unlock test; it can only grow while this
     * instance is registered on the default EventBus.
     */
    private int unlocks;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UnLockTime unlock) {
        unlocks++;
    }

    /**
     * Running both before and after each test means a test that fails midway still leaves no login
     * or peer behind for the next one.
     */
    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void userAndAnchorChatBothWays() {
        HomeActivity home = loginAs("13800000001", "123456");
        AppDriver.Peer lily = new AppDriver.Peer("13900000001", "654321");
        ChatDetailActivity chat = open(home, LILY, "Lily");

        send(chat, "Hello Lily");
        await(() -> shown(chat, R.id.tv_right_content, "Hello Lily"), "my text on the right");
        // Polls until Lily's session has recorded a payload of type 310003; received returns null
        // until then.
        await(() -> lily.received(310003) != null, "the text at Lily's session");
        // The payload is raw bytes, so it is turned into a string and searched for the JSON
        // fragment, which checks the Content field without parsing the rest.
        assertTrue(ByteUtils.bytesToString(lily.received(310003)).contains("\"Content\":\"Hello Lily\""));

        // The reply is addressed to TOM, the logged-in account, and the "key" argument carries the
        // text that must appear in a left bubble.
        lily.call("sendMessage", "toIdx", TOM, "content", "Tom", "extra", "", "key", "Hi Tom");
        await(() -> shown(chat, R.id.tv_left_content, "Hi Tom"), "Lily's reply on the left");
    }

    @Test
    public void emptyAndTooLongTextsAreRefused() {
        HomeActivity home = loginAs("13800000001", "123456");
        AppDriver.Peer lily = new AppDriver.Peer("13900000001", "654321");
        ChatDetailActivity chat = open(home, LILY, "Lily");

        // Whitespace-only text, spaces and a newline, is expected to count as empty.
        send(chat, "  \n ");
        awaitToast("The message is empty");
        StringBuilder longText = new StringBuilder();
        // Stops at exactly 255 characters, the length this test expects to be refused.
        while (longText.length() < 255) {
            longText.append('x');
        }
        send(chat, longText.toString());
        awaitToast("The message is too long");
        // The refused text is left in the input box rather than cleared.
        assertEquals(longText.toString(), ((EditText) chat.findViewById(R.id.et_input)).getText().toString());
        // Neither refused text reached Lily's session.
        assertNull(lily.received(310003));
    }

    @Test
    public void paidChatCostsCoins() {
        // Jack (5000 coins) pays Mia's price of 10 a message; she gets it as income.
        HomeActivity home = loginAs("13800000002", "123456");
        AppDriver.Peer mia = new AppDriver.Peer("13900000002", "654321");
        ChatDetailActivity chat = open(home, MIA, "Mia");
        // Waits for the price in the hint before sending, since the price arrives from the server
        // after the screen opens.
        await(() -> "Each message costs 10 coins".equals(input(chat).getHint().toString()), "the price hint (310058)");
        // Balance read before sending; the expected drop is exactly the price, so 5000 coins
        // become 4990.
        long cash = User.get().getCash();
        send(chat, "Paid hello");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE); // the one-time notice that messages cost
        await(() -> mia.received(310003) != null, "the paid text at Mia's session");
        await(() -> User.get().getCash() == cash - 10, "Jack's coins after the message");
        // Mia's session also gets a 310039 message alongside the text.
        assertTrue(mia.received(310039) != null);
        // Jack's spending list shows it as a message to Mia.
        MyCoin[] spent = new MyCoin[1];
        // The query result is stored in a one-element array because a lambda can only write
        // through an effectively final holder.
        ApiRequests.getTransactionDetails(2, 0, 1, 1).subscribe(coin -> spent[0] = coin);
        await(() -> spent[0] != null, "Jack's spending list");
        // Joining name, trade and coin of the first entry checks all three fields in one
        // assertion.
        assertEquals("Mia Message 10", spent[0].getList().get(0).getMyName() + " "
                + spent[0].getList().get(0).getTrade() + " " + spent[0].getList().get(0).getCoin());
    }

    @Test
    public void paidChatWithoutCoinsIsNotSent() {
        // Sam has no coins: the text is not sent, and the app offers the recharge page.
        HomeActivity home = loginAs("13800000003", "123456");
        AppDriver.Peer miaAgain = new AppDriver.Peer("13900000002", "654321");
        ChatDetailActivity poor = open(home, MIA, "Mia");
        await(() -> "Each message costs 10 coins".equals(input(poor).getHint().toString()), "the price hint");
        // The one-time notice that messages cost was seen before (paidChatCostsCoins).
        SpUtils.putBoolean2("first_send_chat", false);
        send(poor, "Free hello?");
        await(() -> dialogMessage("Not enough coins: a message costs 10 coins"), "the not-enough-coins alert (310074)");
        // The alert's positive button is what leads to the recharge page.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The recharge page: Google Play's on the default channel, else the web page.
        Intent[] next = new Intent[1];
        // The intent is kept in next[0] because getNextStartedActivity removes it from the queue,
        // so a second call would return a different intent or null.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                "the recharge page");
        // Either a class ending in RechargeActivity or the web screen passes.
        assertTrue(next[0].getComponent().getClassName().endsWith("RechargeActivity")
                || next[0].getComponent().getClassName().equals(WebActivity.class.getName()));
        // The text never reached Mia's session.
        assertNull(miaAgain.received(310003));
    }

    @Test
    public void unlockTimeLocksTheInputUntilItIsOver() {
        // Registered only for the first wait and unregistered right after, so the counter plays no
        // part in the injected message below.
        EventBus.getDefault().register(this);
        HomeActivity home = loginAs("13800000001", "123456");
        ChatDetailActivity chat = open(home, LILY, "Lily");
        // The layout's hint is the same: the server's answer itself is awaited.
        await(() -> unlocks > 0 && "Say something…".equals(input(chat).getHint().toString()),
                "the free chat unlocked (310058)");
        EventBus.getDefault().unregister(this);

        // A 28-byte little-endian payload with Lily's id at offset 8 and 30 at offset 16, other
        // bytes left zero; the hint asserted below shows that 30 as seconds.
        byte[] unlock = new byte[28];
        ByteBuffer.wrap(unlock).order(ByteOrder.LITTLE_ENDIAN).putLong(8, LILY).putInt(16, 30);
        // Hands the payload straight to the socket's default handler as type 310058, without any
        // network traffic.
        BaseSocket.getInstance().onDefaultMessage(310058, unlock, unlock.length);
        // Runs the UI work the handler posted, so the input's state and hint are updated before
        // the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(input(chat).isEnabled());
        assertEquals("You can send a message in 30 s", input(chat).getHint().toString());
    }

    @Test
    public void giftButtonOpensTheGiftPanel() {
        HomeActivity home = loginAs("13800000001", "123456");
        ChatDetailActivity chat = open(home, LILY, "Lily");
        chat.findViewById(R.id.iv_send_gift).performClick();
        ShadowLooper.idleMainLooper();
        boolean shown = false;
        // The panel is found by type among all attached fragments; once any matches, the flag
        // stays true.
        for (Fragment fragment : chat.getSupportFragmentManager().getFragments()) {
            shown |= fragment instanceof GiftPanelDF;
        }
        assertTrue(shown);
    }

    @Test
    public void customerServiceAnswersInTheServiceChat() {
        HomeActivity home = loginAs("13800000001", "123456");
        AppDriver.Peer service = new AppDriver.Peer("13700000000", "000000");
        // As the Me page's customer-service row opens it.
        ChatDetailActivity chat = open(home, SERVICE, home.getString(R.string.customer));
        // The name passed to start becomes the screen title.
        assertEquals(home.getString(R.string.customer), chat.getTitle().toString());
        // A null text matches any visible left bubble, so this waits for whatever greeting arrives
        // first.
        await(() -> shown(chat, R.id.tv_left_content, null), "the service's greeting (sendAutoRequest, 311005)");

        // A question in the greeting asks the service (sendAutoRequest(2, id)).
        TextView greeting = find(chat.getWindow().getDecorView(), R.id.tv_left_content, null);
        Spanned text = (Spanned) greeting.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The greeting carries exactly two clickable questions; clicking the first must bring the
        // answer awaited next.
        assertEquals(2, links.length);
        links[0].onClick(greeting);
        await(() -> shown(chat, R.id.tv_left_content, "Open Me, then Wallet, and pick an amount."), "the answer");

        send(chat, "My coins are gone");
        await(() -> service.received(310003) != null, "the user's text at the service account");
        // The relayed payload must name TOM as fromIdx, so the service account can tell who wrote.
        assertTrue(ByteUtils.bytesToString(service.received(310003)).contains("\"fromIdx\":" + TOM));
        service.call("sendMessage", "toIdx", TOM, "content", "Tom", "extra", "", "key", "We are looking into it");
        await(() -> shown(chat, R.id.tv_left_content, "We are looking into it"), "the service's reply");

        // Page links: the app's own page gets the account and its token, another site neither.
        service.call("sendMessage", "toIdx", TOM, "content", "Tom", "extra", "", "key", "{\"context\":\"See help or partner\","
                + "\"type\":1,\"array\":[{\"rangeString\":\"help\",\"type\":1,\"link\":{\"url\":"
                + "\"https://catchatapi.vtalkapi.example/H5/help\"}},{\"rangeString\":\"partner\",\"type\":1,"
                + "\"link\":{\"url\":\"https://partner.example/offer\"}}]}");
        // The JSON's context becomes the bubble text, and each array entry turns its rangeString
        // into a clickable link, in the order listed.
        await(() -> shown(chat, R.id.tv_left_content, "See help or partner"), "the service's page links");
        TextView pages = find(chat.getWindow().getDecorView(), R.id.tv_left_content, "See help or partner");
        links = ((Spanned) pages.getText()).getSpans(0, pages.length(), ClickableSpan.class);
        // The first link is on the app's own host, so the web screen gets its url with useridx and
        // usertoken query parameters appended.
        links[0].onClick(pages);
        assertTrue(awaitStarted(WebActivity.class).getStringExtra("web_url")
                .startsWith("https://catchatapi.vtalkapi.example/H5/help?useridx=" + TOM + "&usertoken="));
        links[1].onClick(pages);
        // The second link, on another host, reaches the web screen unchanged.
        assertEquals("https://partner.example/offer", awaitStarted(WebActivity.class).getStringExtra("web_url"));
    }

    /** Opens the chat as the profile's and the message list's rows do. */
    private static ChatDetailActivity open(Activity from, long otherIdx, String name) {
        ChatDetailActivity.start(from, otherIdx, name, "");
        // awaitStarted returns the intent start launched; building from it creates, starts and
        // resumes the screen with the same extras.
        Intent intent = awaitStarted(ChatDetailActivity.class);
        return Robolectric.buildActivity(ChatDetailActivity.class, intent).setup().get();
    }

    private static EditText input(ChatDetailActivity chat) {
        return chat.findViewById(R.id.et_input);
    }

    private static void send(ChatDetailActivity chat, String text) {
        // Setting the text and clicking send goes through the same check as a user tap, then idles
        // the looper so refusals and bubbles show.
        input(chat).setText(text);
        chat.findViewById(R.id.tv_send).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void clickDialogButton(int which) {
        // Polls because the dialog can appear only after asynchronous work finishes.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(),
                "a dialog");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static boolean dialogMessage(String text) {
        // Returns false while no AlertDialog is showing, so await keeps polling.
        if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog) || !ShadowDialog.getLatestDialog().isShowing()) {
            return false;
        }
        // android.R.id.message is the view in which AlertDialog shows its message.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message != null && text.equals(message.getText().toString());
    }

    /** Whether the chat shows a bubble of that id with that text (any text: null). */
    private static boolean shown(Activity activity, int id, String text) {
        // Runs main-looper tasks due within the next 20 ms, so bubbles posted with a short delay
        // are in place before the search.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return find(activity.getWindow().getDecorView(), id, text) != null;
    }

    private static TextView find(View view, int id, String text) {
        // isShown also requires every ancestor to be visible, so only bubbles actually on screen
        // count.
        if (view.getId() == id && view.isShown() && view instanceof TextView
                && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return (TextView) view;
        }
        // Depth-first search over the view tree, returning the first match in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
