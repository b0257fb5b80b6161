/*
 * Feeds BaseSocket.onDefaultMessage the payloads of notice messages and checks their effects.
 * Plain text is shown as a toast, a flag-prefixed text is toasted only when its flag is 1, and an
 * evaluation notice becomes a type-16 chat-list row only when the user is an anchor.
 * AppDriver.reset runs around every test, and rows are read back through ChatDbManager's
 * observable chat list.
 */
package com.zalveren.call.socket;

import com.zalveren.call.AppDriver;
import com.zalveren.call.db.ChatDbManager;
import com.zalveren.call.entity.ChatListInfo;
import com.zalveren.call.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.zalveren.call.AppDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The socket's notices: broadcast and flagged toasts, and the evaluation notice of anchors. */
@RunWith(RobolectricTestRunner.class)
public class ChatNoticeTest {
    private final BaseSocket socket = BaseSocket.getInstance();

    @Before @After
    public void reset() {
        AppDriver.reset();
    }

    @Test
    public void broadcastAndFlaggedTextsAreToasted() {
        // The trailing NUL is cut off: the expected toast is the text before it.
        byte[] text = "Sent to 2 fans\0".getBytes(StandardCharsets.UTF_8);
        socket.onDefaultMessage(310007, text, text.length);
        assertEquals("Sent to 2 fans", ShadowToast.getTextOfLatestToast());

        // Clears the recorded toasts so the null check below sees only what the flag-0 message
        // did.
        ShadowToast.reset();
        socket.onDefaultMessage(310019, flagged(0, "Not for you"), 0);
        assertNull(ShadowToast.getTextOfLatestToast());
        // With flag 1, the text after the 4-byte flag is toasted.
        socket.onDefaultMessage(310019, flagged(1, "You won 50 coins"), 0);
        assertEquals("You won 50 coins", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void evaluationNoticeIsFiledForAnchorsOnly() {
        // 72 zero bytes with the evaluator's name copied in from offset 8.
        byte[] notice = new byte[72];
        byte[] name = "Tom".getBytes(StandardCharsets.UTF_8);
        System.arraycopy(name, 0, notice, 8, name.length);

        // As an ordinary user the notice is not filed, so no type-16 row exists.
        login(false);
        socket.onDefaultMessage(4001, notice, notice.length);
        assertNull(row(16));

        // As an anchor the same notice yields a type-16 row whose content is built from the name,
        // with one unread.
        login(true);
        socket.onDefaultMessage(4001, notice, notice.length);
        ChatListInfo row = row(16);
        assertEquals("Tom has evaluated you", row.getContent());
        assertEquals(1, row.getUnread());
    }

    private static byte[] flagged(int flag, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // A 4-byte little-endian flag followed by the UTF-8 text with no terminator; allocate
        // sizes the buffer exactly.
        return ByteBuffer.allocate(4 + bytes.length).order(ByteOrder.LITTLE_ENDIAN).putInt(flag).put(bytes).array();
    }

    /** Logs in as the socket's login answer does: idx at 0, isStar at 596 (User.init's layout). */
    private static void login(boolean star) {
        byte[] buffer = new byte[692];
        // The two logins differ in idx as well as in the isStar value of 1 or 0.
        ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).putLong(0, star ? 200001L : 100001L).putInt(596, star ? 1 : 0);
        User.get().init(buffer);
    }

    /** The message tab's row of that type, or null. */
    private static ChatListInfo row(int type) {
        List<List<ChatListInfo>> lists = new ArrayList<>();
        // The first emitted list is taken as the current chat list, and await polls until the
        // subscriber has received it.
        ChatDbManager.getInstance().observeChatList().subscribe(lists::add);
        await(() -> !lists.isEmpty(), "the chat list");
        for (ChatListInfo row : lists.get(0)) {
            if (row.getType() == type) {
                return row;
            }
        }
        return null;
    }
}
