/*
 * Part of the backend's stand-in (StubServer): private chat over the socket. A text that an app
 * sends (native sendMessage) goes to both parties as 310003, or, while the other has no session,
 * is kept for its next login (310001). A user's message to an anchor with a message price
 * (data.json "chat"."talkPrice") costs that many coins, which go to the anchor's income; without
 * them it is not sent and the sender gets 310074. getUnLockTime answers 310058 with the price.
 * The customer-service account (data.json "serviceIdx") gets what users send as chats; its own
 * messages reach users as 311005 (plain text), and its automatic answers (sendAutoRequest: 1 the
 * greeting with the questions of "chat"."service", 2 the answer to one) too. An anchor's fans
 * broadcast (fansSendMessage) goes to every account that follows it ("follows"), and the anchor
 * learns how many it reached (310007).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class ChatArea {

    static final int CHAT = 310003;
    private static final int BROADCAST_TOAST = 310007;
    private static final int UNLOCK_TIME = 310058;
    private static final int TALK_NO_CASH = 310074;
    private static final int SERVICE_MESSAGE = 311005;
    /** ContentType of a plain text. */
    static final int TEXT = 1;
    /** The transaction type of a paid message. */
    private static final int PAID_MESSAGE = WalletArea.MESSAGE;
    /** SmallServiceMessage link type that asks the service a question (sendAutoRequest(2, id)). */
    private static final int QUESTION_LINK = 8;

    private final StubServer server;
    /** The last serial number of each conversation ("low idx:high idx"). */
    private final Map<String, Integer> serials = new HashMap<>();

    ChatArea(StubServer server) {
        this.server = server;
        // The app calls sendMessage(toIdx, toNickname, toPhoto, text).
        server.socket().on("sendMessage", (session, request, messages) -> {
            JsonObject from = server.socket().findAccount(session.get("idx").getAsString());
            long toIdx = request.get("toIdx").getAsLong();
            String text = StubServer.str(request, "key");
            if (text.trim().isEmpty() || server.socket().findAccount(String.valueOf(toIdx)) == null) {
                return;
            }
            long fromIdx = from.get("idx").getAsLong();
            long price = talkPrice(toIdx);
            if (SocketService.intOf(from, "isStar") == 0 && price > 0) {
                if (!server.socket().coins(fromIdx, -price, PAID_MESSAGE, String.valueOf(toIdx))) {
                    SocketService.add(messages, TALK_NO_CASH, ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN)
                            .putLong(toIdx).putLong(price).putInt((int) from.get("cash").getAsLong()).array());
                    return;
                }
                server.socket().income(toIdx, price, PAID_MESSAGE, String.valueOf(fromIdx));
            }
            if (fromIdx == serviceIdx() && server.socket().push(toIdx, SERVICE_MESSAGE, SocketService.text(text))) {
                // The sender's own app shows what it sent.
                server.socket().push(fromIdx, CHAT, SocketService.text(message(from, toIdx, TEXT, text).toString()));
                return;
            }
            send(from, toIdx, TEXT, text, true);
        });
        // getUnLockTime(anchorIdx): 310058 {8 bytes, anchorIdx, seconds until unlocked, price}.
        server.socket().on("getUnLockTime", (session, request, messages) -> {
            long anchorIdx = request.get("idx").getAsLong();
            SocketService.add(messages, UNLOCK_TIME, ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN)
                    .putLong(session.get("idx").getAsLong()).putLong(anchorIdx).putInt(0)
                    .putLong(talkPrice(anchorIdx)).array());
        });
        // sendAutoRequest(1, 0): the service's greeting; sendAutoRequest(2, questionId): its answer.
        server.socket().on("sendAutoRequest", (session, request, messages) -> {
            JsonObject service = server.data.getAsJsonObject("chat").getAsJsonObject("service");
            int kind = request.get("roomId").getAsInt();
            String reply = null;
            if (kind == 1) {
                reply = greeting(service).toString();
            } else if (kind == 2) {
                for (JsonElement question : service.getAsJsonArray("questions")) {
                    if (question.getAsJsonObject().get("id").getAsInt() == request.get("clickCount").getAsInt()) {
                        reply = StubServer.str(question.getAsJsonObject(), "answer");
                    }
                }
            }
            if (reply != null) {
                SocketService.add(messages, SERVICE_MESSAGE, SocketService.text(reply));
            }
        });
        // fansSendMessage(text): a chat from the anchor to each of its fans.
        server.socket().on("fansSendMessage", (session, request, messages) -> {
            JsonObject anchor = server.socket().findAccount(session.get("idx").getAsString());
            String text = StubServer.str(request, "packetId");
            if (SocketService.intOf(anchor, "isStar") != 1 || text.trim().isEmpty()) {
                return;
            }
            int fans = 0;
            for (JsonElement pair : server.data.getAsJsonArray("follows")) {
                if (pair.getAsJsonArray().get(1).getAsLong() == anchor.get("idx").getAsLong()) {
                    send(anchor, pair.getAsJsonArray().get(0).getAsLong(), TEXT, text, false);
                    fans++;
                }
            }
            SocketService.add(messages, BROADCAST_TOAST, SocketService.text("Sent to " + fans + " fans"));
        });
    }

    /** The coins a user pays for a message to that account (0: free). */
    private long talkPrice(long idx) {
        JsonElement price = server.data.getAsJsonObject("chat").getAsJsonObject("talkPrice").get(String.valueOf(idx));
        return price == null ? 0 : price.getAsLong();
    }

    private long serviceIdx() {
        return server.data.get("serviceIdx").getAsLong();
    }

    /** The greeting as a SmallServiceMessage: the text, and each question a link that asks it. */
    private static JsonObject greeting(JsonObject service) {
        StringBuilder context = new StringBuilder(StubServer.str(service, "greeting"));
        JsonArray links = new JsonArray();
        for (JsonElement element : service.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            context.append("\n").append(StubServer.str(question, "question"));
            JsonObject link = new JsonObject();
            link.add("questionid", question.get("id"));
            JsonObject range = new JsonObject();
            range.add("rangeString", question.get("question"));
            range.addProperty("type", QUESTION_LINK);
            range.add("link", link);
            links.add(range);
        }
        JsonObject message = new JsonObject();
        message.addProperty("context", context.toString());
        message.addProperty("type", 1);
        message.add("array", links);
        return message;
    }

    /**
     * A message from one account to another: to the other's sessions (and, with echo, the
     * sender's), or kept for the other.
     */
    void send(JsonObject from, long toIdx, int contentType, String content, boolean echo) {
        long fromIdx = from.get("idx").getAsLong();
        JsonObject message = message(from, toIdx, contentType, content);
        byte[] text = SocketService.text(message.toString());
        if (echo) {
            server.socket().push(fromIdx, CHAT, text);
        }
        if (!server.socket().push(toIdx, CHAT, text)) {
            server.socket().keepOffline(toIdx, SocketService.OFFLINE_CHATS, message.toString());
        }
    }

    /** The chat message as the app reads it (DetailMessage), with the conversation's next serial. */
    private JsonObject message(JsonObject from, long toIdx, int contentType, String content) {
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
        return message;
    }
}
