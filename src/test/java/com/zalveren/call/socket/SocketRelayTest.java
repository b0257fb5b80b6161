/*
 * Runs the chat relay end to end: the app logs in through AppDriver, a second account is driven as
 * an AppDriver.Peer, and rows are read back from ChatDbManager. Messages are checked in both
 * directions, both while the app is logged in and when it logs in afterwards. A blacklist set
 * through ApiRequests must keep a message out until it is lifted. await polls each observable
 * until it has content, every test logs its peer out, and AppDriver.reset runs around each test.
 */
package com.zalveren.call.socket;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalveren.call.AppDriver;
import com.zalveren.call.db.ChatDbManager;
import com.zalveren.call.entity.ChatDetailInfo;
import com.zalveren.call.entity.ChatListInfo;
import com.zalveren.call.entity.User;
import com.zalveren.call.http.ApiRequests;
import com.zalveren.call.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zalveren.call.AppDriver.await;
import static com.zalveren.call.AppDriver.loginAs;
import static org.junit.Assert.assertEquals;

/**
 * The socket relay: what another account sends reaches the logged-in app through BaseSocket's
 * shadow (its poll) and onDefaultMessage, or waits for the app's next login.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketRelayTest {
    /**
     * The idxs of the two accounts the logins map to; one test checks TOM against User.getIdx
     * after the app's login.
     */
    private static final long TOM = 100001L, LILY = 200001L;

    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void messageFromAnotherAccountLandsInTheChatList() {
        loginAs("13800000001", "123456");
        AppDriver.Peer lily = new AppDriver.Peer("13900000001", "654321");
        // The argument pairs are the recipient's idx, the recipient's name under content, an empty
        // extra, and the message text under key.
        lily.call("sendMessage", "toIdx", TOM, "content", "Tom", "extra", "", "key", "hi Tom");

        // Polls until the chat-list row for LILY shows the text.
        await(() -> "hi Tom".equals(chatRow(LILY)), "Lily's message in Tom's chat list");
        // The sender's own session gets the message too, as the app shows what it sent.
        assertEquals(TOM, new JsonParser().parse(ByteUtils.bytesToString(lily.received(310003))).getAsJsonObject()
                .get("toIdx").getAsLong());
        // Ends the peer's session before reset runs.
        lily.logout();
    }

    @Test
    public void messageToALoggedOutAccountArrivesAtItsLogin() {
        AppDriver.Peer lily = new AppDriver.Peer("13900000001", "654321");
        // The peer sends and logs out before the app logs in, so the message can only arrive
        // through the app's login.
        lily.call("sendMessage", "toIdx", TOM, "content", "Tom", "extra", "", "key", "while you were away");
        lily.logout();

        loginAs("13800000001", "123456");
        await(() -> "while you were away".equals(chatRow(LILY)), "the offline message after login");
    }

    @Test
    public void appsMessageReachesTheOtherAccount() {
        loginAs("13800000001", "123456");
        AppDriver.Peer lily = new AppDriver.Peer("13900000001", "654321");
        // The arguments are the recipient's idx, name, extra and text, in the same order as the
        // peer's fields.
        BaseSocket.getInstance().sendMessage(LILY, "Lily", "", "hello Lily");

        // received stays null until the peer's session has seen a message of that type, hence the
        // wait.
        await(() -> lily.received(310003) != null, "Tom's message at Lily's session");
        JsonObject message = new JsonParser().parse(ByteUtils.bytesToString(lily.received(310003))).getAsJsonObject();
        assertEquals(TOM, message.get("fromIdx").getAsLong());
        // The received JSON holds the text under "Content", not the lowercase key used when
        // sending.
        assertEquals("hello Lily", message.get("Content").getAsString());
        // Confirms the app's session is TOM, so the matching fromIdx comes from this login.
        assertEquals(User.getIdx(), TOM);
        lily.logout();
    }

    @Test
    public void nothingFromABlockedUserReachesTheAnchorUntilTheUnblock() {
        // The app is LILY here, the receiving side that sets the blacklist.
        loginAs("13900000001", "654321");
        setBlacklist(true);
        AppDriver.Peer tom = new AppDriver.Peer("13800000001", "123456");
        tom.call("sendMessage", "toIdx", LILY, "content", "Lily", "extra", "", "key", "while blocked");
        // The first message was sent while TOM was blocked; this second one follows the unblock.
        setBlacklist(false);
        tom.call("sendMessage", "toIdx", LILY, "content", "Lily", "extra", "", "key", "after the unblock");

        // Once the later message shows in the list, the chat with TOM must hold exactly one
        // detail, so the blocked message was not stored.
        await(() -> "after the unblock".equals(chatRow(TOM)), "Tom's message after the unblock");
        List<List<ChatDetailInfo>> chat = new ArrayList<>();
        ChatDbManager.getInstance().observeChatDetails(TOM, 0).subscribe(chat::add);
        await(() -> !chat.isEmpty(), "Lily's chat with Tom");
        assertEquals(1, chat.get(0).size());
        tom.logout();
    }

    /** Lily blocks or unblocks Tom, as her chat's menu does. */
    private static void setBlacklist(boolean block) {
        List<String> answer = new ArrayList<>();
        ApiRequests.setBlacklist2(TOM, block).subscribe(answer::add);
        // Waits for the answer so the block or unblock is in place before the next message is
        // sent.
        await(() -> !answer.isEmpty(), "the blacklist's answer");
    }

    /** The content of the chat list row for that partner, or null. */
    private static String chatRow(long otherIdx) {
        List<List<ChatListInfo>> rows = new ArrayList<>();
        ChatDbManager.getInstance().observeChatList().subscribe(rows::add);
        await(() -> !rows.isEmpty(), "the chat list");
        // The first row whose partner idx matches wins.
        for (ChatListInfo row : rows.get(0)) {
            if (row.getOtherIdx() == otherIdx) {
                return row.getContent();
            }
        }
        return null;
    }
}
