/*
 * Drives ChatDbManager on a real im.db under Robolectric. It covers dedup by serial, unread
 * counting, detail paging, per-account isolation, the chat list's system rows and merging of
 * missed calls. Each test logs in through User.init with a hand-built buffer and forces RxJava's
 * io and main schedulers to trampoline, so blockingFirst on observe* results returns at once.
 * Every EventBus post is collected in events. The fixture builders give each partner idx a fixed
 * nickname and photo that the expected strings depend on.
 */
package com.zalveren.call.db;

import com.zalveren.call.entity.CallRecord;
import com.zalveren.call.entity.ChatDetailInfo;
import com.zalveren.call.entity.ChatListInfo;
import com.zalveren.call.entity.ChatUserInfo;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.event.ChatDetailEvent;
import com.zalveren.call.entity.event.HomeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The local IM store as the socket and the chat screens use it, on a fresh im.db per test. */
@RunWith(RobolectricTestRunner.class)
public class ChatDbManagerTest {
    /**
     * ME is the logged-in account, ANN and BOB are partners; user() names any other idx "Me".
     */
    private static final long ME = 100001L, ANN = 200002L, BOB = 300003L;
    private final List<Object> events = new ArrayList<>();
    private ChatDbManager db;

    @Before
    public void setUp() throws Exception {
        login(ME, false);
        // Trampoline runs scheduled work on the calling thread, so queries finish before the next
        // line without waiting on other threads.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        EventBus.getDefault().register(this);
        reopen();
    }

    /** A new session on this test's im.db, as after a restart: rows are read back from the file. */
    private void reopen() throws Exception {
        // Nulling the private static field makes getInstance build a new session; renaming the
        // field in ChatDbManager makes getDeclaredField throw NoSuchFieldException.
        Field manager = ChatDbManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
        db = ChatDbManager.getInstance();
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        // Restores the default schedulers so later test classes do not run on trampoline.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        reopen(); // leaves no session on this test's file to the next user
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Test
    public void savingDedupsBySerialAndKeepsOneChatRow() throws Exception {
        // Trace: serial 50000 is stored (true), the same serial again is rejected, and the lower
        // 49999 is rejected too; the much lower serial 3 is accepted.
        assertTrue(db.saveChatDetail(message(ANN, ME, 50000, 1, "hi", 1000)));
        assertFalse(db.saveChatDetail(message(ANN, ME, 50000, 1, "hi", 1000)));
        assertFalse(db.saveChatDetail(message(ANN, ME, 49999, 1, "old", 900)));
        assertTrue(db.saveChatDetail(message(ANN, ME, 3, 2, "http://p/1.jpg", 2000))); // serial restarted
        reopen();
        // After reopen the duplicate serial 3 is still rejected, so dedup state survives a new
        // session.
        assertFalse(db.saveChatDetail(message(ANN, ME, 3, 2, "http://p/1.jpg", 2000)));
        // Both accepted messages share one row: the type 2 content shows as "[Picture]", unread is
        // 2 and time is the latest, 2000.
        List<ChatListInfo> list = db.observeChatList().blockingFirst();
        assertEquals(1, list.size());
        ChatListInfo r = list.get(0);
        assertEquals(ANN + " Ann http://p/ann.png [Picture] 2 2000",
                r.getOtherIdx() + " " + r.getTitle() + " " + r.getOtherPhoto() + " " + r.getContent() + " " + r.getUnread() + " " + r.getTime());
        assertEquals(2, db.observeChatDetails(ANN, 0).blockingFirst().size());
    }

    @Test
    public void unreadTotalFollowsMarkReadAndClearByType() {
        // Unread before marking: ANN 2, BOB 1, the type 13 row 1, and the flagged type 11 row 0,
        // giving 4.
        db.saveChatDetail(message(ANN, ME, 1, 1, "a", 1000));
        db.saveChatDetail(message(ANN, ME, 2, 3, "http://p/v.amr", 2000));
        db.saveChatDetail(message(BOB, ME, 1, 1, "b", 3000));
        db.addTypeMessage(13, "+5 coins");
        db.addTypeMessageWithFlag(11, "Missed call：Ann", true); // flagged: no unread
        assertEquals(4, db.getUnreadTotal());
        assertTrue(events.get(events.size() - 1) instanceof HomeEvent);

        // Clears ANN's 2, leaving BOB's 1 plus type 13's 1.
        db.markChatRead(ANN);
        assertEquals(2, db.getUnreadTotal());
        List<ChatDetailInfo> details = db.observeChatDetails(ANN, 0).blockingFirst(); // voice stays unplayed
        // Newest first: the voice message at 2000 keeps read 0 while the text at 1000 becomes 1.
        assertEquals("0 1", details.get(0).getRead() + " " + details.get(1).getRead());

        // Clearing type 13 leaves only BOB's 1.
        db.clearUnreadByType(13);
        assertEquals(1, db.getUnreadTotal());
    }

    @Test
    public void myOwnMessagesAddNoUnread() {
        db.saveChatDetail(message(ANN, ME, 1, 1, "hi", 1000));
        db.saveChatDetail(message(ME, ANN, 2, 1, "hello", 2000)); // my reply, echoed by the server
        db.saveChatDetail(message(ME, BOB, 1, 1, "first", 3000)); // a chat I start
        assertEquals(1, db.getUnreadTotal());
    }

    @Test
    public void detailPagesJoinTheSendersInfo() {
        // ANN's chat holds 21 incoming rows plus 1 outgoing, 22 in all; pages of 20 put 20 on page
        // 0 and 2 on page 1; BOB's row belongs to another chat.
        for (int i = 1; i <= 21; i++) {
            db.saveChatDetail(message(ANN, ME, i, 1, "m" + i, i * 1000L));
        }
        // 322000 is 301 s after m21 at 21000, over 5 minutes, hence the time header (tabTime 1).
        db.saveChatDetail(message(ME, ANN, 22, 1, "mine", 322000));
        db.saveChatDetail(message(BOB, ME, 1, 1, "other chat", 23000));

        List<ChatDetailInfo> first = db.observeChatDetails(ANN, 0).blockingFirst();
        assertEquals(20, first.size());
        ChatDetailInfo mine = first.get(0); // no sender info, a new time header after 5 minutes
        assertEquals("mine null 1", mine.getContent() + " " + mine.getFromUserInfo() + " " + mine.getTabTime());
        ChatDetailInfo m = first.get(1);
        // m21 is 1 s after m20, so its tabTime is 0.
        assertEquals("m21 " + ANN + " " + ME + " 21000 0 Ann http://p/ann.png", m.getContent() + " " + m.getFromIdx() + " " + m.getToIdx()
                + " " + m.getTimeRubs() + " " + m.getTabTime() + " " + m.getFromUserInfo().getNickname() + " " + m.getFromUserInfo().getPhoto());
        List<ChatDetailInfo> second = db.observeChatDetails(ANN, 1).blockingFirst();
        // Page 1 holds m2 then m1; m1, the oldest, carries a header.
        assertEquals("2 m1 1", second.size() + " " + second.get(1).getContent() + " " + second.get(1).getTabTime());
    }

    @Test
    public void anotherAccountOnThePhoneNeitherSeesNorChangesMyMessages() {
        db.saveChatDetail(message(ANN, ME, 1, 1, "to me", 1000));
        // Switches the User singleton to ANN with no reopen, so the store answers for ANN from
        // here.
        login(ANN, false); // Ann logs in on my phone and opens a chat with me
        assertEquals(0, db.observeChatDetails(ME, 0).blockingFirst().size());
        db.markChatRead(ME);
        db.deleteChat(ME);
        login(ME, false);
        List<ChatDetailInfo> mine = db.observeChatDetails(ANN, 0).blockingFirst();
        // Back as ME the row is still there and unread, so ANN's markChatRead and deleteChat did
        // not touch it.
        assertEquals("1 0", mine.size() + " " + mine.get(0).getRead());
    }

    @Test
    public void chatListShowsSystemRowsOfTheRoleFirst() throws Exception {
        db.initDefaultChatLists();
        db.addTypeMessage(16, "evaluation"); // an anchor's row
        db.saveChatDetail(message(ANN, ME, 1, 1, "a", 1000));
        db.saveChatDetail(message(BOB, ME, 1, 1, "b", 2000));
        reopen();
        // With isStar 0 the type 16 row is not listed; system rows precede chats, and chats run
        // newest first, BOB at 2000 before ANN at 1000.
        assertEquals("11 13 14 " + BOB + " " + ANN, types(db.observeChatList().blockingFirst()));

        // A second account with isStar 1 on the same file sees its own defaults, now with 12 and
        // 16, none of ME's chats, and not its type 15 row.
        login(ME + 1, true);
        db.initDefaultChatLists();
        db.addTypeMessage(15, "task"); // a user's row
        assertEquals("11 12 13 14 16", types(db.observeChatList().blockingFirst()));
    }

    @Test
    public void repeatedMissedCallsMergeIntoOneRecord() throws Exception {
        // The chat is created first, so the missed-call line can be checked in ANN's detail list.
        db.saveChatDetail(message(ANN, ME, 50000, 1, "hi", 1000));
        db.saveCallRecord(call(ANN, 0, 2000));
        db.saveCallRecord(call(ANN, 0, 3000));
        // Two missed calls in a row from ANN merge into 1 record.
        assertEquals(1, db.getCallRecordCount());
        ChatDetailInfo line = (ChatDetailInfo) ((ChatDetailEvent) events.get(events.size() - 1)).getData();
        assertEquals("Missed call 97", line.getContent() + " " + line.getContentType());
        assertEquals("Missed call", db.observeChatDetails(ANN, 0).blockingFirst().get(0).getContent());

        db.saveCallRecord(call(ANN, 1, 4000)); // a talked call ends the run
        db.saveCallRecord(call(ANN, 0, 5000));
        db.saveCallRecord(call(BOB, 0, 6000));
        reopen();
        List<CallRecord> records = db.observeCallRecords(0).blockingFirst();
        assertEquals(4, records.size()); // newest first; only the first two missed calls merged
        // Index 1 is the missed call at 5000, alone after the talked call at 4000; index 3 is the
        // merged pair from 2000 and 3000, count 2.
        assertEquals(BOB + " 1 2", records.get(0).getFromIdx() + " " + records.get(1).getCount() + " " + records.get(3).getCount());
        CallRecord c = records.get(2);
        assertEquals("Ann http://p/ann.png " + ME + " Me 1 60 1 4000", c.getFromName() + " " + c.getFromHead() + " " + c.getToIdx()
                + " " + c.getToName() + " " + c.getState() + " " + c.getDuration() + " " + c.getIsVideo() + " " + c.getTime());
    }

    private static ChatDetailInfo message(long from, long to, int serial, long type, String content, long time) {
        // The id is null and the unused numeric slots are 0; serial and both users' info are set
        // afterwards.
        ChatDetailInfo info = new ChatDetailInfo(null, 0, type, content, from, to, time, 0, 0, 0);
        info.setSerialNumber(serial);
        info.setFromUserInfo(user(from));
        info.setToUserInfo(user(to));
        return info;
    }

    private static ChatUserInfo user(long idx) {
        // Any idx other than ANN or BOB, ME+1 included, is named "Me"; the photo path uses the
        // name in lower case.
        String name = idx == ANN ? "Ann" : idx == BOB ? "Bob" : "Me";
        return new ChatUserInfo(idx, name, "http://p/" + name.toLowerCase() + ".png");
    }

    private static CallRecord call(long from, int state, long time) {
        // ME owns and receives every record; duration is 60 only for state 1 (talked) and 0
        // otherwise.
        return new CallRecord(null, ME, from, user(from).getNickname(), user(from).getPhoto(), ME, "Me", "",
                state, state == 1 ? 60 : 0, 0, "", time, 1L, 0L, 1);
    }

    /** The rows' types, a chat (type 0) as its partner's idx. */
    private static String types(List<ChatListInfo> list) {
        StringBuilder s = new StringBuilder();
        // A chat row prints its partner's idx and a system row its type number, separated by
        // spaces.
        list.forEach(row -> s.append(row.getType() == 0 ? row.getOtherIdx() : row.getType()).append(' '));
        return s.toString().trim();
    }

    /** Logs in as the socket's login answer does: idx at 0, isStar at 596 (User.init's layout). */
    private static void login(long idx, boolean star) {
        // Only idx and isStar are written, little-endian as User.init reads them; every other byte
        // stays zero.
        byte[] buffer = new byte[692];
        ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).putLong(0, idx).putInt(596, star ? 1 : 0);
        User.get().init(buffer);
    }
}
