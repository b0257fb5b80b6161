package com.zalveren.call.socket;

import com.zalveren.call.db.ChatDbManager;
import com.zalveren.call.entity.ChatDetailInfo;
import com.zalveren.call.entity.ChatListInfo;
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

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Socket messages that end in the local IM store: private chats, offline batches, call records. */
@RunWith(RobolectricTestRunner.class)
public class BaseSocketChatTest {
    private static final long ME = 100001L, ANN = 200002L, BOB = 300003L;
    private final List<Object> events = new ArrayList<>();
    private final BaseSocket socket = BaseSocket.getInstance();

    @Before
    public void setUp() throws Exception {
        freshStore();
        byte[] login = new byte[692];
        ByteBuffer.wrap(login).order(ByteOrder.LITTLE_ENDIAN).putLong(0, ME);
        User.get().init(login);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        User.get().setServiceIdx(new byte[8]);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        freshStore();
    }

    /** The store's singleton keeps its session: drop it so the next user opens its own app's im.db. */
    private static void freshStore() throws Exception {
        Field manager = ChatDbManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Test
    public void privateChatIsStoredOnceAndAnnounced() {
        String json = message(ANN, 7, "hello", "http://p/ann.png");
        byte[] body = (json + "\u0001trailing").getBytes(StandardCharsets.UTF_8);
        socket.onDefaultMessage(310003, body, json.length());

        ChatDetailInfo info = (ChatDetailInfo) ((ChatDetailEvent) events.get(0)).getData();
        assertEquals("hello", info.getContent());
        assertEquals(LocalDateTime.of(2026, 12, 16, 10, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                info.getTimeRubs());
        assertEquals(1, ((HomeEvent) events.get(1)).getType());
        assertEquals("Ann hello 1", row(ANN));

        socket.onDefaultMessage(310003, body, json.length()); // the same serial again
        assertEquals(2, events.size());
        assertEquals("Ann hello 1", row(ANN));
    }

    @Test
    public void serviceAccountChatIsFiledUnderCustomerService() {
        User.get().setServiceIdx(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(0, BOB).array());
        String json = message(BOB, 1, "help", "http://p/bob.png");
        socket.onDefaultMessage(310003, json.getBytes(StandardCharsets.UTF_8), json.length());
        assertEquals("Customer service help 1", row(10000));
        assertNull(row(BOB));
    }

    @Test
    public void offlineBatchSkipsAnIllegalMessage() {
        byte[] mixed = batch(message(ANN, 1, "first", "http://p/ann.png"), message(ANN, 2, "no photo", ""),
                message(ANN, 3, "third", "http://p/ann.png"));
        socket.onDefaultMessage(310001, mixed, mixed.length);
        assertEquals("Ann third 2", row(ANN));
        assertEquals(1, events.size());

        byte[] legal = batch(message(BOB, 1, "b1", "http://p/bob.png"), message(BOB, 2, "b2", "http://p/bob.png"));
        socket.onDefaultMessage(310001, legal, legal.length);
        assertEquals("Bob b2 2", row(BOB));
        assertEquals(2, events.size());
        assertEquals(1, ((HomeEvent) events.get(1)).getType());
    }

    @Test
    public void callRecordAddsATipToTheCallsRow() {
        socket.onDefaultMessage(310034, callRecord(ANN, ME), 704); // Ann's call I missed
        assertEquals(1, ChatDbManager.getInstance().getCallRecordCount());
        assertEquals("Call records Missed call：Ann 1", row(11));

        socket.onDefaultMessage(310034, callRecord(ME, ANN), 704); // my call Ann missed: no unread
        assertEquals(2, ChatDbManager.getInstance().getCallRecordCount());
        assertEquals("Call records No answer：Ann 1", row(11));
    }

    /** "title content unread" of the chat list row for a partner (or a system row's type). */
    private static String row(long otherIdx) {
        for (ChatListInfo row : ChatDbManager.getInstance().observeChatList().blockingFirst()) {
            if (row.getOtherIdx() == otherIdx) {
                return row.getTitle() + " " + row.getContent() + " " + row.getUnread();
            }
        }
        return null;
    }

    private static String message(long from, int serial, String content, String photo) {
        return "{\"ContentType\":1,\"Content\":\"" + content + "\",\"fromIdx\":" + from
                + ",\"fromNickname\":\"" + (from == ANN ? "Ann" : "Bob") + "\",\"fromPhoto\":\"" + photo
                + "\",\"toIdx\":" + ME + ",\"toNickname\":\"Me\",\"time\":\"2026-12-16 10:00:00\",\"SerialNumber\":" + serial + "}";
    }

    /** OfflineMsgList's layout: each message is a little-endian int length and that many bytes. */
    private static byte[] batch(String... messages) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String m : messages) {
            byte[] text = m.getBytes(StandardCharsets.UTF_8);
            out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(text.length).array(), 0, 4);
            out.write(text, 0, text.length);
        }
        return out.toByteArray();
    }

    /** CallRecord's layout: idx/name/head of both sides, then duration, cash, date, card time, isVideo, state. */
    private static byte[] callRecord(long from, long to) {
        ByteBuffer b = ByteBuffer.allocate(704).order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(0, from).putLong(328, to).putInt(696, 1).putInt(700, 0);
        put(b, 8, from == ANN ? "Ann" : "Me");
        put(b, 336, to == ANN ? "Ann" : "Me");
        return b.array();
    }

    private static void put(ByteBuffer b, int offset, String s) {
        byte[] text = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(text, 0, b.array(), offset, text.length);
    }
}
