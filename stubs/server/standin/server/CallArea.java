/*
 * Part of the backend's stand-in (StubServer): paid calls between a user and an anchor over the
 * socket, and the channel membership that the Agora stand-in (stubs/agora) reports to.
 *
 * A call: callPhone checks that the callee is online and not in a call (else 310025 status 2,
 * busy) and that the user has coins for a minute of the anchor's price (else 310027), then rings
 * both apps (310020 with a CallRequest; a voice anchor's calls use 311000/311002/311001). The
 * callee's ringing screen (reportLog 1) tells the caller it is connecting (310072). The callee's
 * handleCalling answers (status 1) or refuses (0) to both (310025); the caller cancels or gives
 * up with callEnd. Once both apps are in the channel the user's app sends callStart: the server
 * charges a minute's price at once and then every minute (the anchor earns its share, callRules),
 * tells both apps the time left when it is five minutes or less (310073), and sends heartbeats
 * (310062) that the apps echo (callHeartbeat). callEnd from either side, too few coins for the next
 * minute or heartbeats lost for 30 s end the call: both apps get the call off (310021, CallOff,
 * whose order id the user's rating names), the anchor the coins' summary (310040; the user got one
 * with each minute's charge) and the call record (310034; refused and missed calls get one too).
 * User/evaluateInfoInsert adds the user's rating of a call to "evaluations" once per call,
 * Home/getAnchorRecommend lists anchors to call next and upload/CrashLog takes the Agora log that
 * the server asks for (310068) after a lost connection.
 * Call cards that the user chose for the call (WalletArea's sendCardId) let it ring without coins
 * and pay for its first minutes; the cards whose time it began to use are spent at its end.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

class CallArea {

    static final int NOTICE = 10002;
    static final int RATED = 4001;
    static final int CALLING = 310020;
    static final int CALL_OFF = 310021;
    static final int CALL_STATUS = 310025;
    static final int COIN_NOT_ENOUGH = 310027;
    static final int CALL_RECORD = 310034;
    static final int COIN_FLOW = 310040;
    static final int HEARTBEAT = 310062;
    static final int UPLOAD_LOG = 310068;
    static final int CONNECTING = 310072;
    static final int COUNTDOWN = 310073;
    static final int VOICE_CALLING = 311000;
    static final int VOICE_CALL_OFF = 311001;
    static final int VOICE_CALL_STATUS = 311002;
    /** The transactions' type for a call's minutes (the wallet's lists name it). */
    static final int TYPE_CALL = WalletArea.CALL;

    /** A call request's status as the app reads it. */
    static final int REFUSED = 0;
    static final int ACCEPTED = 1;
    static final int BUSY = 2;
    static final int RINGING = 4;
    /** A call record's state: not answered, talked, refused. */
    static final int MISSED = 0;
    static final int TALKED = 1;
    static final int DECLINED = 2;
    /** Why a call ended (CallOff.ret): it never began, the user or the anchor hung up, coins, connection. */
    static final int NEVER_BEGAN = -1;
    static final int USER_ENDED = 1;
    static final int NO_COINS = 2;
    static final int ANCHOR_ENDED = 3;
    static final int CONNECTION_LOST = 5;

    private static final long MINUTE = 60000;
    /** A call that rings longer than this was given up (the caller's app gives up after 45 s). */
    private static final long RING_LIMIT = 60000;
    private static final long HEARTBEAT_INTERVAL = 10000;
    private static final long HEARTBEAT_LOST = 30000;
    /** The time left from which the apps are told it (the app warns at five and one minutes). */
    private static final int COUNTDOWN_FROM = 300;
    /** How long a member of an Agora channel stays in it without reporting. */
    private static final long CHANNEL_LAPSE = 5000;

    /** One call, from its ringing to its end. */
    private static class Call {
        long id;
        JsonObject caller;
        JsonObject callee;
        JsonObject user;
        JsonObject anchor;
        boolean video;
        int price;
        boolean answered;
        long ringAt;
        /** When the talk began (callStart); 0 before. */
        long startedAt;
        long spent;
        long earned;
        /** The cards the user chose for the call, the seconds they give and the seconds begun of them. */
        List<JsonObject> cards = new ArrayList<>();
        long cardTime;
        long cardUsed;
        /** The last heartbeat answer of each party. */
        final Map<Long, Long> beats = new HashMap<>();
        ScheduledFuture<?> billing;
        ScheduledFuture<?> heartbeat;
    }

    private final StubServer server;
    private final WalletArea wallet;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "call-clock");
        thread.setDaemon(true);
        return thread;
    });
    /** The call each account is in (both parties map to it). */
    private final Map<Long, Call> calls = new HashMap<>();
    /** Answered calls by order id: {user, anchor, duration, rated}; what the users' ratings name. */
    private final Map<Long, JsonObject> orders = new HashMap<>();
    /** The members of each Agora channel: uid to {last report, video muted}. */
    private final Map<String, Map<Integer, long[]>> channels = new HashMap<>();
    private long lastId;

    CallArea(StubServer server, WalletArea wallet) {
        this.server = server;
        this.wallet = wallet;
        // callPhone(toIdx, toName, toHead, isCoinEnough, channelName); the server checks the coins.
        server.socket().on("callPhone", (session, request, messages) ->
                place(account(session), request.get("toIdx").getAsString(), messages));
        // The app passes reportLog(fromIdx, toIdx, step): 1 the ringing screen shows, 2 hang-up tapped.
        server.socket().on("reportLog", (session, request, messages) -> reported(idx(session), request));
        // The app passes handleCalling(fromIdx, fromName, fromHead, toIdx, toName, toHead, status,
        // isVideo): by the native's names the caller is "toIdx", the callee "callIdx" and the status
        // "roomSid".
        server.socket().on("handleCalling", (session, request, messages) -> answer(idx(session),
                request.get("toIdx").getAsLong(), request.get("callIdx").getAsLong(), request.get("roomSid").getAsInt()));
        // callStart(anchorIdx, userIdx, isVideo), from the user's app once the anchor is in the channel.
        server.socket().on("callStart", (session, request, messages) -> start(calls.get(idx(session))));
        server.socket().on("callHeartbeat", (session, request, messages) -> {
            Call call = calls.get(idx(session));
            if (call != null && request.get("sessionId").getAsLong() == call.id) {
                call.beats.put(idx(session), System.currentTimeMillis());
            }
        });
        // callEnd(anchorIdx, userIdx, isVideo), from either side; callTimeout(toIdx) comes before
        // the caller's callEnd when nobody answered.
        server.socket().on("callEnd", (session, request, messages) -> hangUp(idx(session)));
        server.socket().on("callTimeout", (session, request, messages) ->
                StubServer.log("call of " + idx(session) + " not answered"));
        server.on("/user/evaluateinfoinsert", (query, body) -> rate(server.decrypt(body)));
        server.on("/home/getanchorrecommend", (query, body) -> server.ok(recommend()));
        server.on("/upload/crashlog", (query, body) -> {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int name = text.indexOf("filename=\"");
            StubServer.log("crash log upload " + (name < 0 ? "" : text.substring(name + 10, text.indexOf('"', name + 10)))
                    + ", " + body.length + " bytes");
            return server.ok("");
        });
        server.on("/agora/channel", (query, body) -> server.ok(channel(query.get("channel"),
                Integer.parseInt(query.get("uid")), "1".equals(query.get("muted")), "1".equals(query.get("left")))));
    }

    private void place(JsonObject caller, String toIdx, JsonArray messages) {
        JsonObject callee = server.socket().findAccount(toIdx);
        if (callee == null || star(caller) == star(callee)) {
            SocketService.add(messages, NOTICE, SocketService.text("Calls are between a user and a host"));
            return;
        }
        if (!server.socket().isOnline(idx(callee))) {
            SocketService.add(messages, NOTICE, SocketService.text(StubServer.str(callee, "nickname") + " is offline"));
            return;
        }
        Call call = new Call();
        call.caller = caller;
        call.callee = callee;
        call.user = star(caller) ? callee : caller;
        call.anchor = star(caller) ? caller : callee;
        call.video = SocketService.intOf(call.anchor, "anchorType") == 0;
        call.price = SocketService.intOf(call.anchor, "videoPrice");
        if (busy(idx(callee)) || busy(idx(caller))) {
            SocketService.add(messages, call.video ? CALL_STATUS : VOICE_CALL_STATUS, request(call, BUSY));
            return;
        }
        if (call.user == caller) {
            // The cards the user chose for this call (sendCardId; of the anchor's kind) pay its first minutes.
            call.cards = wallet.takeChosenCards(caller, SocketService.intOf(call.anchor, "anchorType"));
            call.cards.forEach(card -> call.cardTime += SocketService.intOf(card, "cardTime") * 60L);
        }
        if (call.cardTime == 0 && call.user.get("cash").getAsLong() < call.price) {
            if (call.user == caller) {
                SocketService.add(messages, COIN_NOT_ENOUGH, new byte[0]);
            } else {
                SocketService.add(messages, NOTICE, SocketService.text(StubServer.str(callee, "nickname") + " has too few coins for a call"));
            }
            return;
        }
        call.id = ++lastId;
        call.ringAt = System.currentTimeMillis();
        calls.put(idx(caller), call);
        calls.put(idx(callee), call);
        StubServer.log("call " + call.id + ": " + idx(caller) + " rings " + idx(callee) + (call.video ? " (video)" : " (voice)"));
        byte[] ring = request(call, RINGING);
        server.socket().push(idx(caller), call.video ? CALLING : VOICE_CALLING, ring);
        server.socket().push(idx(callee), call.video ? CALLING : VOICE_CALLING, ring);
    }

    /** Whether the account is in a call; a call that has rung too long is given up first. */
    private boolean busy(long idx) {
        Call call = calls.get(idx);
        if (call != null && !call.answered && System.currentTimeMillis() - call.ringAt > RING_LIMIT) {
            close(call);
            records(call, MISSED);
            call = null;
        }
        return call != null;
    }

    private void reported(long idx, JsonObject request) {
        Call call = calls.get(idx);
        // The callee's ringing screen is up: the caller's screen says it is connecting.
        if (request.get("idx").getAsInt() == 1 && call != null && !call.answered && idx(call.callee) == idx) {
            server.socket().push(idx(call.caller), CONNECTING, request(call, RINGING));
        }
    }

    private void answer(long idx, long callerIdx, long calleeIdx, int status) {
        Call call = calls.get(idx);
        if (call == null || call.answered || idx(call.callee) != idx || idx(call.caller) != callerIdx
                || calleeIdx != idx) {
            StubServer.log("call answer of " + idx + " for no ringing call");
            return;
        }
        byte[] answer = request(call, status == ACCEPTED ? ACCEPTED : status == BUSY ? BUSY : REFUSED);
        server.socket().push(idx(call.caller), call.video ? CALL_STATUS : VOICE_CALL_STATUS, answer);
        server.socket().push(idx(call.callee), call.video ? CALL_STATUS : VOICE_CALL_STATUS, answer);
        if (status == ACCEPTED) {
            call.answered = true;
            StubServer.log("call " + call.id + " answered");
        } else {
            StubServer.log("call " + call.id + (status == BUSY ? " busy" : " refused"));
            close(call);
            records(call, status == BUSY ? MISSED : DECLINED);
        }
    }

    /** Both are in the channel: the first minute is charged and the clocks start. */
    private void start(Call call) {
        if (call == null || !call.answered || call.startedAt != 0) {
            return;
        }
        call.startedAt = System.currentTimeMillis();
        StubServer.log("call " + call.id + " started");
        if (!charge(call)) {
            end(call, NO_COINS, "Not enough coins: the call has ended");
            return;
        }
        call.billing = clock.scheduleAtFixedRate(() -> {
            synchronized (server) {
                if (calls.get(idx(call.user)) == call && !charge(call)) {
                    end(call, NO_COINS, "Not enough coins: the call has ended");
                }
            }
        }, MINUTE, MINUTE, TimeUnit.MILLISECONDS);
        call.heartbeat = clock.scheduleAtFixedRate(() -> {
            synchronized (server) {
                if (calls.get(idx(call.user)) == call) {
                    beat(call);
                }
            }
        }, 0, HEARTBEAT_INTERVAL, TimeUnit.MILLISECONDS);
    }

    /**
     * Charges the user a minute and pays the anchor its share, or takes the minute from the chosen
     * cards' time while it lasts; false when the user has too few coins.
     */
    private boolean charge(Call call) {
        if (call.cardUsed < call.cardTime) {
            call.cardUsed += 60;
        } else if (!server.socket().coins(idx(call.user), -call.price, TYPE_CALL, call.anchor.get("idx").getAsString())) {
            return false;
        } else {
            long share = (long) call.price * SocketService.intOf(server.data.getAsJsonObject("callRules"), "anchorShare") / 100;
            server.socket().income(idx(call.anchor), share, TYPE_CALL, call.user.get("idx").getAsString());
            call.spent += call.price;
            call.earned += share;
        }
        // This minute, and as many more as the cards' time left and the coins pay for.
        long left = 60 + call.cardTime - call.cardUsed + call.user.get("cash").getAsLong() / call.price * 60;
        if (left <= COUNTDOWN_FROM) {
            byte[] countdown = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int) left).array();
            server.socket().push(idx(call.user), COUNTDOWN, countdown);
            server.socket().push(idx(call.anchor), COUNTDOWN, countdown);
        }
        return true;
    }

    private void beat(Call call) {
        long now = System.currentTimeMillis();
        for (JsonObject party : new JsonObject[]{call.user, call.anchor}) {
            if (now - call.beats.getOrDefault(idx(party), call.startedAt) > HEARTBEAT_LOST) {
                end(call, CONNECTION_LOST, "The connection was lost");
                // What the apps' call engine logged may tell why.
                server.socket().push(idx(call.user), UPLOAD_LOG, new byte[0]);
                server.socket().push(idx(call.anchor), UPLOAD_LOG, new byte[0]);
                return;
            }
        }
        byte[] heartbeat = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putLong(call.id).putLong(now).array();
        server.socket().push(idx(call.user), HEARTBEAT, heartbeat);
        server.socket().push(idx(call.anchor), HEARTBEAT, heartbeat);
    }

    private void hangUp(long idx) {
        Call call = calls.get(idx);
        if (call == null) {
            return;
        }
        if (call.answered) {
            end(call, idx == idx(call.user) ? USER_ENDED : ANCHOR_ENDED, "The call has ended");
            return;
        }
        // Cancelled, or given up, while ringing.
        StubServer.log("call " + call.id + " cancelled");
        close(call);
        JsonObject other = idx == idx(call.caller) ? call.callee : call.caller;
        server.socket().push(idx(other), call.video ? CALL_OFF : VOICE_CALL_OFF, callOff(call, 0, NEVER_BEGAN, "The call was cancelled"));
        records(call, MISSED);
    }

    private void end(Call call, int reason, String tip) {
        close(call);
        int duration = call.startedAt == 0 ? 0 : (int) ((System.currentTimeMillis() - call.startedAt) / 1000);
        StubServer.log("call " + call.id + " ended (" + reason + ") after " + duration + " s, " + call.spent + " coins");
        JsonObject order = new JsonObject();
        order.add("user", call.user.get("idx"));
        order.add("anchor", call.anchor.get("idx"));
        order.addProperty("duration", duration);
        order.addProperty("rated", false);
        orders.put(call.id, order);
        byte[] off = callOff(call, duration, reason, tip);
        server.socket().push(idx(call.user), call.video ? CALL_OFF : VOICE_CALL_OFF, off);
        server.socket().push(idx(call.anchor), call.video ? CALL_OFF : VOICE_CALL_OFF, off);
        // The user's coin notices came with each minute's charge (SocketService.coins).
        if (call.spent > 0) {
            server.socket().push(idx(call.anchor), COIN_FLOW, coinFlow(idx(call.anchor), call.earned));
        }
        if (call.cardUsed > 0) {
            // The cards whose time the call began to use are spent.
            List<JsonObject> used = new ArrayList<>();
            long from = 0;
            for (JsonObject card : call.cards) {
                if (from < call.cardUsed) {
                    used.add(card);
                }
                from += SocketService.intOf(card, "cardTime") * 60L;
            }
            wallet.spendCards(call.user, used);
        }
        records(call, TALKED, duration);
    }

    private void close(Call call) {
        calls.remove(idx(call.caller), call);
        calls.remove(idx(call.callee), call);
        if (call.billing != null) {
            call.billing.cancel(false);
            call.heartbeat.cancel(false);
        }
    }

    private void records(Call call, int state) {
        records(call, state, 0);
    }

    /** Each party's record of the call: the user's with what it spent, the anchor's with what it earned. */
    private void records(Call call, int state, int duration) {
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        for (JsonObject party : new JsonObject[]{call.user, call.anchor}) {
            ByteBuffer record = ByteBuffer.allocate(704).order(ByteOrder.LITTLE_ENDIAN);
            parties(record, call.caller, call.callee);
            record.putInt(660, duration);
            record.putInt(664, (int) (party == call.user ? call.spent : call.earned));
            SocketService.putString(record, 668, 24, date);
            // The seconds of the call that the user's cards paid for.
            record.putInt(692, (int) Math.min(duration, call.cardUsed));
            record.putInt(696, call.video ? 1 : 2);
            record.putInt(700, state);
            server.socket().push(idx(party), CALL_RECORD, record.array());
        }
    }

    /** A CallRequest: caller, callee, status, price, the anchor's picture and the user's VIP type. */
    private byte[] request(Call call, int status) {
        ByteBuffer request = ByteBuffer.allocate(928).order(ByteOrder.LITTLE_ENDIAN);
        parties(request, call.caller, call.callee);
        request.putInt(656, status);
        request.putInt(660, call.price);
        // The anchor's call background where it has one shown, else its first photo.
        String background = CertifiedArea.callBackground(call.anchor);
        JsonArray albums = call.anchor.has("albums") ? call.anchor.getAsJsonArray("albums") : new JsonArray();
        SocketService.putString(request, 664, 256, !background.isEmpty() ? background : albums.size() > 0
                ? StubServer.str(albums.get(0).getAsJsonObject(), "imgUrl") : StubServer.str(call.anchor, "head"));
        // The call is paid by the minute.
        request.putInt(920, 1);
        request.putInt(924, SocketService.intOf(call.user, "vipType"));
        return request.array();
    }

    /** The first 656 bytes of a call request or record: from idx, name, head; to idx, name, head. */
    private static void parties(ByteBuffer buffer, JsonObject from, JsonObject to) {
        buffer.putLong(0, idx(from));
        SocketService.putString(buffer, 8, 64, StubServer.str(from, "nickname"));
        SocketService.putString(buffer, 72, 256, StubServer.str(from, "head"));
        buffer.putLong(328, idx(to));
        SocketService.putString(buffer, 336, 64, StubServer.str(to, "nickname"));
        SocketService.putString(buffer, 400, 256, StubServer.str(to, "head"));
    }

    /** A CallOff: anchor, user, coins spent, seconds, reason, order id, whether to offer a recharge, tip. */
    private byte[] callOff(Call call, int duration, int reason, String tip) {
        ByteBuffer off = ByteBuffer.allocate(100).order(ByteOrder.LITTLE_ENDIAN);
        off.putLong(0, idx(call.anchor));
        off.putLong(8, idx(call.user));
        off.putInt(16, (int) call.spent);
        off.putInt(20, duration);
        off.putInt(24, reason);
        off.putInt(28, (int) call.id);
        off.putInt(32, reason == NO_COINS ? 1 : 0);
        SocketService.putString(off, 36, 63, tip);
        return off.array();
    }

    /** A coins' summary for the account's messages: the change is the int at 12. */
    private static byte[] coinFlow(long idx, long amount) {
        return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putLong(idx).putInt(TYPE_CALL).putInt((int) amount).array();
    }

    /**
     * A user's rating of an answered call it has not rated yet: kept in "evaluations" (the anchor's
     * evaluation list shows it), and the anchor's apps are told (4001).
     */
    private String rate(JsonObject request) {
        JsonObject order = orders.get(Long.parseLong(StubServer.str(request, "orderId")));
        long userIdx = request.get("useridx").getAsLong();
        long anchorIdx = request.get("anchoridx").getAsLong();
        if (order == null || order.get("user").getAsLong() != userIdx || order.get("anchor").getAsLong() != anchorIdx) {
            return StubServer.error(101, "There is no such call to rate");
        }
        if (order.get("rated").getAsBoolean()) {
            return StubServer.error(102, "This call has already been rated");
        }
        order.addProperty("rated", true);
        JsonObject user = server.socket().findAccount(String.valueOf(userIdx));
        int duration = order.get("duration").getAsInt();
        JsonArray tags = new JsonArray();
        for (String id : StubServer.str(request, "featureTagsStr").split(",")) {
            if (!id.trim().isEmpty()) {
                tags.add(Integer.parseInt(id.trim()));
            }
        }
        JsonObject evaluation = new JsonObject();
        evaluation.addProperty("anchoridx", anchorIdx);
        evaluation.addProperty("useridx", userIdx);
        evaluation.add("myName", user.get("nickname"));
        evaluation.add("avatar", user.get("head"));
        evaluation.addProperty("isVip", SocketService.intOf(user, "vipType") > 0 ? 1 : 0);
        evaluation.addProperty("time", String.format("%02d:%02d", duration / 60, duration % 60));
        evaluation.addProperty("state", request.get("state").getAsInt());
        evaluation.addProperty("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        evaluation.add("feList", tags);
        server.data.getAsJsonArray("evaluations").add(evaluation);
        StubServer.log("rating of " + anchorIdx + " by " + userIdx + ": " + evaluation);
        ByteBuffer rated = ByteBuffer.allocate(72).order(ByteOrder.LITTLE_ENDIAN).putLong(0, userIdx);
        SocketService.putString(rated, 8, 63, StubServer.str(user, "nickname"));
        server.socket().push(anchorIdx, RATED, rated.array());
        return server.ok("");
    }

    /** Anchors to call next: the online ones first. */
    private JsonArray recommend() {
        List<JsonObject> anchors = new ArrayList<>();
        for (JsonElement element : server.data.getAsJsonArray("accounts")) {
            if (star(element.getAsJsonObject())) {
                anchors.add(element.getAsJsonObject());
            }
        }
        anchors.sort((a, b) -> Boolean.compare(server.socket().isOnline(idx(b)), server.socket().isOnline(idx(a))));
        JsonArray list = new JsonArray();
        for (JsonObject anchor : anchors.subList(0, Math.min(6, anchors.size()))) {
            JsonObject item = new JsonObject();
            item.add("useridx", anchor.get("idx"));
            item.add("myName", anchor.get("nickname"));
            item.add("avatar", anchor.get("head"));
            list.add(item);
        }
        return list;
    }

    /** An Agora engine's report that it is in the channel (or left it); the answer is who is in it. */
    private JsonArray channel(String name, int uid, boolean muted, boolean left) {
        Map<Integer, long[]> members = channels.computeIfAbsent(name, k -> new HashMap<>());
        long now = System.currentTimeMillis();
        members.values().removeIf(member -> now - member[0] > CHANNEL_LAPSE);
        if (left) {
            members.remove(uid);
            StubServer.log("channel " + name + ": " + uid + " left");
        } else if (members.put(uid, new long[]{now, muted ? 1 : 0}) == null) {
            StubServer.log("channel " + name + ": " + uid + " joined");
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, long[]> member : members.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("uid", member.getKey());
            item.addProperty("muted", member.getValue()[1]);
            list.add(item);
        }
        if (members.isEmpty()) {
            channels.remove(name);
        }
        return list;
    }

    private JsonObject account(JsonObject session) {
        return server.socket().findAccount(session.get("idx").getAsString());
    }

    private static long idx(JsonObject accountOrSession) {
        return accountOrSession.get("idx").getAsLong();
    }

    private static boolean star(JsonObject account) {
        return SocketService.intOf(account, "isStar") == 1;
    }
}
