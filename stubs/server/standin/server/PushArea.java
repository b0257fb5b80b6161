/*
 * Part of the backend's stand-in (StubServer): Getui's push service, which the app's Getui
 * stand-in (stubs/getui) reaches. An app binds its account id as the alias of its client id
 * (getui/bind, getui/unbind) and fetches what was pushed to its client id (getui/poll). The
 * socket server hands over every message for an account that has no session or whose app runs in
 * the background (setAppStatus 0, kept as the session's "status"); a chat (310003) or a call
 * request (310020) then goes to the account's alias as the pass-through payload the app reads
 * (PushContent): title, text, the sender as userIdx, and as custom_content the Base64 of what a
 * tap opens (Push: type 1 the chat with the sender, type 0 the profile of a calling anchor).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

class PushArea {

    static final int CALL = 310020;

    /** Client id by alias (account id). */
    private final Map<String, String> aliases = new HashMap<>();
    /** Payloads not fetched yet, by client id. */
    private final Map<String, JsonArray> queues = new HashMap<>();
    private final StubServer server;

    PushArea(StubServer server) {
        this.server = server;
        server.on("/getui/bind", (query, body) -> {
            aliases.put(query.get("alias"), query.get("cid"));
            return server.ok("");
        });
        server.on("/getui/unbind", (query, body) -> {
            aliases.remove(query.get("alias"), query.get("cid"));
            return server.ok("");
        });
        server.on("/getui/poll", (query, body) -> {
            JsonArray queue = queues.remove(query.get("cid"));
            return server.ok(queue == null ? new JsonArray() : queue);
        });
    }

    /** A socket message for an account that has no session or runs in the background. */
    void away(long idx, int id, byte[] content) {
        String clientId = aliases.get(String.valueOf(idx));
        if (clientId == null || (id != ChatArea.CHAT && id != CALL)) {
            return;
        }
        long from;
        String name;
        String head;
        String text;
        if (id == ChatArea.CHAT) {
            JsonObject chat = new JsonParser().parse(new String(content, 0, content.length - 1,
                    StandardCharsets.UTF_8)).getAsJsonObject();
            from = chat.get("fromIdx").getAsLong();
            name = StubServer.str(chat, "fromNickname");
            head = StubServer.str(chat, "fromPhoto");
            text = StubServer.str(chat, "Content");
        } else {
            // CallRequest: fromIdx, fromName (64 bytes), fromHead (256 bytes), ...
            from = ByteBuffer.wrap(content).order(ByteOrder.LITTLE_ENDIAN).getLong(0);
            name = cString(content, 8, 64);
            head = cString(content, 72, 256);
            text = name + " is calling you";
        }
        if (from == idx) {
            // The sender's own copy of its chat.
            return;
        }
        JsonObject open = new JsonObject();
        JsonObject caller = server.socket().findAccount(String.valueOf(from));
        if (id == CALL && caller != null && SocketService.intOf(caller, "isStar") == 1) {
            open.addProperty("type", 0);
            open.addProperty("idx", from);
        } else {
            JsonObject chat = new JsonObject();
            chat.addProperty("idx", from);
            chat.addProperty("title", name);
            chat.addProperty("head", head);
            open.addProperty("type", 1);
            open.add("chat", chat);
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("title", name);
        payload.addProperty("content", text);
        payload.addProperty("type", open.get("type").getAsInt());
        payload.addProperty("userIdx", from);
        payload.addProperty("custom_content",
                Base64.getEncoder().encodeToString(open.toString().getBytes(StandardCharsets.UTF_8)));
        queues.computeIfAbsent(clientId, k -> new JsonArray()).add(payload.toString());
        StubServer.log("push to alias " + idx + ": " + text);
    }

    private static String cString(byte[] bytes, int offset, int size) {
        int end = offset;
        while (end < offset + size && end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, offset, end - offset, StandardCharsets.UTF_8);
    }
}
