/*
 * Drives BaseSocket.onDefaultMessage directly with hand-built payloads and checks what reaches the
 * screens: a toast, HomeActivity's static card caches together with a HomeEvent on EventBus, and a
 * broadcast Intent carrying a parsed CallRequest. Each test starts logged in as an ordinary user
 * with empty card caches. The test object registers itself on the default EventBus, so every
 * posted event lands in a list that the assertions read in order.
 */
package com.zalveren.call.socket;

import android.content.Intent;

import com.zalveren.call.component.activity.CallingActivity;
import com.zalveren.call.component.activity.HomeActivity;
import com.zalveren.call.component.receiver.GlobalBroadcast;
import com.zalveren.call.entity.CallRequest;
import com.zalveren.call.entity.User;
import com.zalveren.call.entity.event.HomeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Socket messages that reach the screens: a server toast, chat cards, an incoming call request. */
@RunWith(RobolectricTestRunner.class)
public class BaseSocketNoticeTest {
    /**
     * ME is the idx that login writes for the current user, and ANN is the caller placed in the
     * call request.
     */
    private static final long ME = 100001L, ANN = 200002L;
    /**
     * Every object posted on the default EventBus during a test, in posting order; JUnit builds a
     * new instance for each test, so the list starts empty.
     */
    private final List<Object> events = new ArrayList<>();
    private final BaseSocket socket = BaseSocket.getInstance();

    @Before
    public void setUp() {
        // User is shared state, and the card test ends logged in as an anchor, so each test first
        // goes back to an ordinary user with idx ME.
        login(false);
        // Reuses tearDown to clear the static card caches an earlier test may have filled, before
        // this instance registers.
        tearDown();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // These HomeActivity fields are static and outlive the test, so they must be reset here.
        HomeActivity.talkCard = null;
        HomeActivity.talkCards.clear();
    }

    /**
     * Because it subscribes to Object, EventBus's event inheritance delivers every posted type
     * here.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Test
    public void serverTextIsToasted() {
        // The payload has a NUL after the text, and the expected toast is only the part before it.
        byte[] text = "Server busy\0junk".getBytes(StandardCharsets.UTF_8);
        socket.onDefaultMessage(10002, text, text.length);
        assertEquals("Server busy", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void talkCardsFillTheHomeCachesOfUsersOnly() throws Exception {
        // Message 10020 with ids "11" and "12" sets the single talkCard to the first card; the
        // length argument is 0 for card payloads.
        socket.onDefaultMessage(10020, cards("11", "12"), 0);
        assertEquals("11", HomeActivity.talkCard.getId());
        // The only event posted is a HomeEvent of type 2, whose data is the first card's id as an
        // int, 11.
        HomeEvent event = (HomeEvent) events.get(0);
        assertEquals(2, event.getType());
        assertEquals(11, event.getData());

        // Message 10021 with ids 21, 22, 21 fills talkCards keyed by the numeric id; the repeated
        // 21 overwrites its own entry, which leaves 2 entries.
        socket.onDefaultMessage(10021, cards("21", "22", "21"), 0);
        assertEquals(2, HomeActivity.talkCards.size());
        assertEquals("22", HomeActivity.talkCards.get(22).getId());

        login(true); // an anchor gets no chat cards
        // Cleared so that the null check below shows the anchor's message set nothing.
        HomeActivity.talkCard = null;
        socket.onDefaultMessage(10020, cards("31"), 0);
        assertNull(HomeActivity.talkCard);
        // There is still one event, so the anchor's cards message posted no HomeEvent.
        assertEquals(1, events.size());
    }

    @Test
    public void callRequestIsBroadcastToGlobalBroadcast() {
        // Set beforehand so the assertion below proves that handling the request clears it.
        CallingActivity.skipCalling = true;
        // A 928-byte little-endian request, laid out as the assertions read it back: caller idx at
        // 0, caller name from 8, callee idx at 328, status at 656, price at 660 and VIP flag at
        // 924.
        ByteBuffer b = ByteBuffer.allocate(928).order(ByteOrder.LITTLE_ENDIAN);
        b.putLong(0, ANN).putLong(328, ME).putInt(656, 4).putInt(660, 30).putInt(924, 1);
        byte[] name = "Ann".getBytes(StandardCharsets.UTF_8);
        System.arraycopy(name, 0, b.array(), 8, name.length);
        socket.onDefaultMessage(310020, b.array(), 928);

        assertFalse(CallingActivity.skipCalling);
        // Robolectric records each sendBroadcast, and the last one recorded is the one this
        // message produced.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent intent = sent.get(sent.size() - 1);
        assertEquals("com.belvitro.vtalk.calling", intent.getAction());
        assertEquals(GlobalBroadcast.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.belvitro.vtalk", intent.getComponent().getPackageName());
        // The request travels as a Parcelable extra, and each field must match what was written at
        // its offset; a VIP flag of 1 reads as true.
        CallRequest request = intent.getParcelableExtra("CallRequest");
        assertEquals(ANN, request.getFromIdx());
        assertEquals("Ann", request.getFromName());
        assertEquals(ME, request.getToIdx());
        assertEquals(4, request.getStatus());
        assertEquals(30, request.getPrice());
        assertTrue(request.isVipUser());
    }

    /** The cards message: {"cardInfo": "[{id:..}, ..]"} with the list as a JSON string. */
    private static byte[] cards(String... ids) throws Exception {
        // The comma goes before every item except the first, which is detected by the builder
        // holding more than the opening bracket.
        StringBuilder list = new StringBuilder("[");
        for (String id : ids) {
            list.append(list.length() > 1 ? "," : "").append("{\"id\":\"").append(id).append("\",\"cardTime\":10}");
        }
        // The list is put in as a String, so JSONObject escapes its quotes and cardInfo becomes a
        // string value, not a nested array.
        String json = new JSONObject().put("cardInfo", list.append("]").toString()).toString();
        return json.getBytes(StandardCharsets.UTF_8);
    }

    /** Logs in as the socket's login answer does: idx at 0, isStar at 596 (User.init's layout). */
    private static void login(boolean star) {
        // The buffer is zero-filled, so every field User.init reads besides idx and isStar is
        // zero.
        byte[] buffer = new byte[692];
        ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).putLong(0, ME).putInt(596, star ? 1 : 0);
        User.get().init(buffer);
    }
}
