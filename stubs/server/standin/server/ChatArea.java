/*
 * Part of the backend's stand-in (StubServer): private chat over the socket. A text that an app
 * sends (native sendMessage) goes to both parties as 310003, or, while the other has no session,
 * is kept for its next login (310001).
 */
package standin.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class ChatArea {

    static final int CHAT = 310003;
    /** ContentType of a plain text. */
    static final int TEXT = 1;

    private final StubServer server;
    /** The last serial number of each conversation ("low idx:high idx"). */
    private final Map<String, Integer> serials = new HashMap<>();

    ChatArea(StubServer server) {
        this.server = server;
        // The app calls sendMessage(toIdx, toNickname, toPhoto, text).
        server.socket().on("sendMessage", (session, request, messages) -> {
            JsonObject from = server.socket().findAccount(session.get("idx").getAsString());
            send(from, request.get("toIdx").getAsLong(), TEXT, StubServer.str(request, "key"));
        });
    }

    /** A message from one account to another: to both parties' sessions, or kept for the other. */
    void send(JsonObject from, long toIdx, int contentType, String content) {
        long fromIdx = from.get("idx").getAsLong();
        JsonObject to = server.socket().findAccount(String.valueOf(toIdx));
        String pair = Math.min(fromIdx, toIdx) + ":" + Math.max(fromIdx, toIdx);
        int serial = serials.merge(pair, 1, Integer::sum);
        JsonObject message = new JsonObject();
        message.addProperty("Type", 0);
        message.addProperty("ContentType", contentType);
        message.addProperty("fromIdx", fromIdx);
        message.addProperty("fromNickname", StubServer.str(from, "nickname"));
        message.addProperty("fromPhoto", StubServer.str(from, "head"));
        message.addProperty("toIdx", toIdx);
        message.addProperty("toNickname", to == null ? "" : StubServer.str(to, "nickname"));
        message.addProperty("toPhoto", to == null ? "" : StubServer.str(to, "head"));
        message.addProperty("Content", content);
        message.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        message.addProperty("SerialNumber", serial);
        byte[] text = SocketService.text(message.toString());
        server.socket().push(fromIdx, CHAT, text);
        if (!server.socket().push(toIdx, CHAT, text)) {
            server.socket().keepOffline(toIdx, SocketService.OFFLINE_CHATS, message.toString());
        }
    }
}
