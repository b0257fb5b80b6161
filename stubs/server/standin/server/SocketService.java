/*
 * Stand-in for the backend's socket server (proxy.<API host>), part of StubServer: it keeps the
 * accounts and their sessions. The BaseSocket shadow (stubs/roomsock) posts each native call as
 * JSON {cmd, session, ...} to /socket; the answer lists the socket messages {id, data (Base64)}
 * that the native library hands to BaseSocket.onDefaultMessage, laid out as the app reads them
 * (little-endian C structs, NUL-terminated UTF-8 strings). It relays between accounts: a message
 * for another account goes into the queue of each of its sessions, which the shadow fetches with
 * "poll", or, while it has none, is kept for its next login (offline chats 310001, gifts 310055).
 * What an account sends to one that has blocked it (AnchorArea's "blacklist"), a native with a
 * toIdx (a chat, a gift, a call), is not passed on: the sender is told (10002).
 * The natives of the app's areas are commands that the area classes add with on(cmd, ...).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SocketService {

    private static final int LOGIN_SUCCESS = 10000;
    private static final int LOGIN_FAIL = 10001;
    private static final int NOTICE = 10002;
    private static final int LOGOUT = 10012;
    private static final int SERVICE_IDX = 10018;
    private static final int LOGIN_EXPAND = 10022;
    private static final int OTHER_LOGIN = 210021;
    private static final int CASH_UPDATE = 310023;
    private static final int INCOME_UPDATE = 310039;
    private static final int COIN_NOTICE = 310040;
    static final int OFFLINE_CHATS = 310001;
    static final int OFFLINE_GIFTS = 310055;
    /** The home tab of the anchors that the user follows. */
    static final int FOLLOW_TAB = 99;
    /** Size of the user record of the login reply. */
    private static final int USER_RECORD = 692;

    /** A native call of a logged-in app: what it does, and the messages it answers with. */
    interface Command {
        void run(JsonObject session, JsonObject request, JsonArray messages) throws Exception;
    }

    private final StubServer server;
    /**
     * Logged-in sessions by session id: the account (idx), what the client reported, and the
     * queue of messages (a JsonArray "queue") waiting for its next poll.
     */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** The natives that the areas answer, by command name. */
    private final Map<String, Command> commands = new HashMap<>();
    /** Per account, the messages kept while it had no session: by message id, their items. */
    private final Map<Long, Map<Integer, List<String>>> offline = new HashMap<>();

    /**
     * What the server records of coins and income, oldest first: {idx, kind ("coin" or "income"),
     * type (what for, as the area that records it says), amount (+ in, - out), balance, time, note}.
     */
    final JsonArray transactions = new JsonArray();

    /** What the areas add to a login's answer before its extras (10022): (account, messages). */
    final List<java.util.function.BiConsumer<JsonObject, JsonArray>> loginExtras = new ArrayList<>();

    SocketService(StubServer server) {
        this.server = server;
    }

    /**
     * Changes an account's coins by delta (negative: spent) and records it; false, and nothing
     * changes, when the account has too few. Its apps get the new balance (310023) and the coin
     * notice (310040). The type and the note: see WalletArea (CALL, GIFT, VIDEO, ...; the note names
     * the other account's idx).
     */
    boolean coins(long idx, long delta, int type, String note) {
        JsonObject account = findAccount(String.valueOf(idx));
        long balance = account.get("cash").getAsLong() + delta;
        if (balance < 0) {
            return false;
        }
        account.addProperty("cash", balance);
        record(idx, "coin", type, delta, balance, note);
        push(idx, CASH_UPDATE, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(balance).array());
        // The notice that the app files under its coin records: idx, type, the change.
        push(idx, COIN_NOTICE, ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putLong(idx).putInt(type)
                .putInt((int) delta).array());
        return true;
    }

    /** Adds to an anchor's income (its "food") and records it; its apps get 310039 (total, amount). */
    void income(long idx, long amount, int type, String note) {
        JsonObject account = findAccount(String.valueOf(idx));
        long total = (account.has("income") ? account.get("income").getAsLong() : 0) + amount;
        account.addProperty("income", total);
        record(idx, "income", type, amount, total, note);
        push(idx, INCOME_UPDATE, ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putLong(total).putLong(amount).array());
    }

    private void record(long idx, String kind, int type, long amount, long balance, String note) {
        JsonObject entry = new JsonObject();
        entry.addProperty("idx", idx);
        entry.addProperty("kind", kind);
        entry.addProperty("type", type);
        entry.addProperty("amount", amount);
        entry.addProperty("balance", balance);
        entry.addProperty("time", System.currentTimeMillis());
        entry.addProperty("note", note);
        transactions.add(entry);
    }

    /** Adds a native call that an area answers; areas that share one each do their part, in turn. */
    void on(String cmd, Command command) {
        commands.merge(cmd, command, (first, next) -> (session, request, messages) -> {
            first.run(session, request, messages);
            next.run(session, request, messages);
        });
    }

    String handle(JsonObject request) throws Exception {
        JsonArray messages = new JsonArray();
        String sessionId = StubServer.str(request, "session");
        JsonObject session = sessions.get(sessionId);
        String cmd = StubServer.str(request, "cmd");
        Command command = commands.get(cmd);
        if (!cmd.equals("poll")) {
            StubServer.log("socket " + cmd + (session == null ? "" : " from " + session.get("idx")));
        }
        switch (cmd) {
            case "login":
                sessionId = login(request, messages);
                break;
            case "poll":
                if (session != null) {
                    messages.addAll(session.getAsJsonArray("queue"));
                    session.add("queue", new JsonArray());
                }
                break;
            case "status":
            case "net":
                if (session != null) {
                    session.add(cmd, request.get(cmd));
                    if (session.has("offline") && cmd.equals("status")) {
                        messages.addAll(session.remove("offline").getAsJsonArray());
                    }
                }
                break;
            case "exit":
                if (sessions.remove(sessionId) != null) {
                    add(messages, LOGOUT, new byte[0]);
                }
                break;
            case "close":
                sessions.remove(sessionId);
                break;
            default:
                if (command != null && session != null && blocked(session, request)) {
                    add(messages, NOTICE, text("You are on " + StubServer.str(findAccount(StubServer.str(request, "toIdx")),
                            "nickname") + "'s blacklist"));
                } else if (command != null && session != null) {
                    command.run(session, request, messages);
                } else {
                    StubServer.log("socket command " + cmd + (session == null ? " without a session" : " not known"));
                }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("session", sessionId);
        reply.add("messages", messages);
        return reply.toString();
    }

    /** Whether the account that the native sends to (its toIdx) has blocked the session's account. */
    private boolean blocked(JsonObject session, JsonObject request) {
        for (JsonElement pair : server.data.getAsJsonArray("blacklist")) {
            if (request.has("toIdx") && pair.getAsJsonArray().get(0).getAsLong() == request.get("toIdx").getAsLong()
                    && pair.getAsJsonArray().get(1).getAsLong() == session.get("idx").getAsLong()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Phone login (type 0): the account is the phone number (or the user id) and its password.
     * WeChat login (type 1): the user id and the token that account/weixinlogin gave. The account's
     * other sessions are told that it logged in elsewhere (210021).
     */
    private String login(JsonObject request, JsonArray messages) {
        JsonObject account = findAccount(StubServer.str(request, "hall"));
        int type = request.get("type").getAsInt();
        if (type != 0 && type != 1) {
            add(messages, LOGIN_FAIL, text("Unsupported login type"));
            return "";
        }
        String secret = account == null ? "" : StubServer.str(account, type == 0 ? "password" : "token");
        if (secret.isEmpty() || !secret.equals(StubServer.str(request, "skey"))) {
            add(messages, LOGIN_FAIL, text("Wrong account or password"));
            return "";
        }
        push(account.get("idx").getAsLong(), OTHER_LOGIN, new byte[0]);
        String sessionId = server.randomHex(16);
        JsonObject session = new JsonObject();
        session.add("idx", account.get("idx"));
        session.addProperty("token", server.randomHex(16));
        session.add("lang", request.get("lang"));
        session.add("net", request.get("net"));
        session.add("queue", new JsonArray());
        sessions.put(sessionId, session);
        account.addProperty("lastLogin", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        StubServer.log("socket login of " + account.get("idx") + " from " + StubServer.str(request, "dev"));

        add(messages, LOGIN_SUCCESS, userRecord(account, StubServer.str(session, "token")));
        add(messages, SERVICE_IDX, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(server.data.get("serviceIdx").getAsLong()).array());
        for (java.util.function.BiConsumer<JsonObject, JsonArray> extra : loginExtras) {
            extra.accept(account, messages);
        }
        JsonObject expand = new JsonObject();
        expand.addProperty("cardCount", intOf(account, "cardCount"));
        expand.addProperty("rewardCount", 0);
        expand.addProperty("isNewUser", account.has("new") ? 1 : 0);
        account.remove("new");
        add(messages, LOGIN_EXPAND, text(expand.toString()));
        // What was kept while it was away follows the app's first status report, once the app has
        // taken in the login.
        JsonArray kept = new JsonArray();
        Map<Integer, List<String>> items = offline.remove(account.get("idx").getAsLong());
        if (items != null) {
            for (Map.Entry<Integer, List<String>> entry : items.entrySet()) {
                add(kept, entry.getKey(), offlineBatch(entry.getKey(), entry.getValue()));
            }
        }
        session.add("offline", kept);
        return sessionId;
    }

    /**
     * The kept items of one message id as one message: offline chats as records of a 4-byte length
     * and the JSON text (OfflineMsgList), the others as a JSON array of the items.
     */
    private static byte[] offlineBatch(int id, List<String> items) {
        if (id != OFFLINE_CHATS) {
            return text("[" + String.join(",", items) + "]");
        }
        java.io.ByteArrayOutputStream batch = new java.io.ByteArrayOutputStream();
        for (String item : items) {
            byte[] bytes = item.getBytes(StandardCharsets.UTF_8);
            batch.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(bytes.length).array(), 0, 4);
            batch.write(bytes, 0, bytes.length);
        }
        return batch.toByteArray();
    }

    /**
     * Queues a message for each session of that account; false when it has none (it is offline).
     * While no app of the account is shown, the push service gets it too (PushArea).
     */
    boolean push(long idx, int id, byte[] content) {
        boolean online = false;
        boolean shown = false;
        for (JsonObject session : sessions.values()) {
            if (session.get("idx").getAsLong() == idx) {
                add(session.getAsJsonArray("queue"), id, content);
                online = true;
                // An app is shown until it reports the background (setAppStatus 0).
                shown |= !session.has("status") || intOf(session, "status") != 0;
            }
        }
        if (!shown) {
            server.pushes.away(idx, id, content);
        }
        return online;
    }

    /**
     * Keeps an item (JSON text) for an account that has no session, for its next login as one
     * message of that id (OFFLINE_CHATS, OFFLINE_GIFTS).
     */
    void keepOffline(long idx, int id, String item) {
        offline.computeIfAbsent(idx, k -> new LinkedHashMap<>()).computeIfAbsent(id, k -> new ArrayList<>()).add(item);
    }

    /** The login reply's user record (read by User.init). */
    private byte[] userRecord(JsonObject account, String token) {
        ByteBuffer buffer = ByteBuffer.allocate(USER_RECORD).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(0, account.get("idx").getAsLong());
        putString(buffer, 8, 64, StubServer.str(account, "nickname"));
        putString(buffer, 72, 256, StubServer.str(account, "head"));
        putString(buffer, 328, 256, StubServer.str(account, "sign"));
        String[] ints = {"sex", "isPush", "imId", "isStar", "followNum", "fansNum", "starLevel"};
        for (int i = 0; i < ints.length; i++) {
            buffer.putInt(584 + 4 * i, intOf(account, ints[i]));
        }
        putString(buffer, 612, 32, token);
        buffer.putInt(648, intOf(account, "disturbMode"));
        buffer.putLong(652, account.get("cash").getAsLong());
        putString(buffer, 660, 16, StubServer.str(account, "phone"));
        buffer.putInt(676, intOf(account, "grade"));
        buffer.putInt(680, intOf(account, "miaoboUserIdx"));
        buffer.putInt(684, intOf(account, "isFree"));
        buffer.putInt(688, intOf(account, "vipType"));
        return buffer.array();
    }

    /**
     * One page of the anchors (accounts with isStar 1) listed under that home tab (FOLLOW_TAB: the
     * anchors the viewer follows); an anchor with a socket session is online. count is the number
     * of pages, as the app's list compares it with the page it has.
     */
    JsonObject anchorList(int tabId, int page, int pageSize, long viewer) {
        JsonArray list = new JsonArray();
        int count = 0;
        int first = (Math.max(page, 1) - 1) * pageSize;
        for (JsonElement element : server.data.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (intOf(account, "isStar") != 1 || !(tabId == FOLLOW_TAB ? follows(viewer, account) : hasTab(account, tabId))) {
                continue;
            }
            if (count++ < first || list.size() >= pageSize) {
                continue;
            }
            JsonObject anchor = new JsonObject();
            JsonArray albums = new JsonArray();
            for (JsonElement album : account.has("albums") ? account.getAsJsonArray("albums") : new JsonArray()) {
                if (intOf(album.getAsJsonObject(), "isShow") == 1) {
                    JsonObject photo = album.getAsJsonObject().deepCopy();
                    photo.add("useridx", account.get("idx"));
                    albums.add(photo);
                }
            }
            anchor.add("AlbumList", albums);
            anchor.add("useridx", account.get("idx"));
            anchor.add("myname", account.get("nickname"));
            anchor.add("signatures", account.get("sign"));
            anchor.add("starLevel", account.get("starLevel"));
            anchor.addProperty("videocallprice", intOf(account, "videoPrice"));
            anchor.addProperty("prvideoCallPrice", intOf(account, "videoPrice"));
            anchor.addProperty("anchorType", intOf(account, "anchorType"));
            if (account.has("voice")) {
                anchor.add("anchorAudio", account.get("voice"));
            }
            // The app's online states: 1 online, 5 offline.
            anchor.addProperty("onlineState", isOnline(account.get("idx").getAsLong()) ? 1 : 5);
            list.add(anchor);
        }
        JsonObject info = new JsonObject();
        info.addProperty("count", pageSize > 0 ? Math.max(1, (count + pageSize - 1) / pageSize) : 1);
        info.add("list", list);
        return info;
    }

    private boolean follows(long follower, JsonObject anchor) {
        for (JsonElement pair : server.data.getAsJsonArray("follows")) {
            if (pair.getAsJsonArray().get(0).getAsLong() == follower
                    && pair.getAsJsonArray().get(1).getAsLong() == anchor.get("idx").getAsLong()) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasTab(JsonObject account, int tabId) {
        if (account.has("tabs")) {
            for (JsonElement tab : account.getAsJsonArray("tabs")) {
                if (tab.getAsInt() == tabId) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean isOnline(long idx) {
        for (JsonObject session : sessions.values()) {
            if (session.get("idx").getAsLong() == idx) {
                return true;
            }
        }
        return false;
    }

    /** When the account last logged in ("yyyy-MM-dd HH:mm:ss"; a seeded account: its "lastLogin"). */
    String lastLogin(JsonObject account) {
        return account.has("lastLogin") ? account.get("lastLogin").getAsString() : "2026-12-01 20:00:00";
    }

    /** The account with that phone number or user id, or null. */
    JsonObject findAccount(String account) {
        for (JsonElement element : server.data.getAsJsonArray("accounts")) {
            JsonObject candidate = element.getAsJsonObject();
            if (account.equals(StubServer.str(candidate, "phone")) || account.equals(StubServer.str(candidate, "idx"))) {
                return candidate;
            }
        }
        return null;
    }

    /** A new user account, with the next free user id. */
    JsonObject addAccount(String phone, String areaNo, String password, int gender) {
        long idx = 100000;
        for (JsonElement element : server.data.getAsJsonArray("accounts")) {
            JsonObject other = element.getAsJsonObject();
            // User ids: an approved user keeps its id among them.
            if (other.get("idx").getAsLong() < 200000) {
                idx = Math.max(idx, other.get("idx").getAsLong());
            }
        }
        JsonObject account = new JsonObject();
        account.addProperty("idx", idx + 1);
        account.addProperty("phone", phone);
        account.addProperty("areaNo", areaNo);
        account.addProperty("password", password);
        account.addProperty("nickname", "User" + (idx + 1));
        account.add("head", server.data.get("defaultHead"));
        account.addProperty("sex", gender);
        account.addProperty("grade", 1);
        account.addProperty("cash", 0);
        account.addProperty("new", true);
        server.data.getAsJsonArray("accounts").add(account);
        return account;
    }

    static int intOf(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    static void putString(ByteBuffer buffer, int offset, int size, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < Math.min(bytes.length, size); i++) {
            buffer.put(offset + i, bytes[i]);
        }
    }

    /** A C string: UTF-8 and a closing 0. */
    static byte[] text(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        byte[] string = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, string, 0, bytes.length);
        return string;
    }

    static void add(JsonArray messages, int id, byte[] content) {
        JsonObject message = new JsonObject();
        message.addProperty("id", id);
        message.addProperty("data", Base64.getEncoder().encodeToString(content));
        messages.add(message);
    }
}
