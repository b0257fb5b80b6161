/*
 * Part of the backend's stand-in (StubServer): gifts. A gift sent from the app's gift panel (native
 * sendGift) is priced from data.json's "gifts": the sender's coins pay for it (too few: 310027,
 * the app's recharge path), the anchor gets its share ("giftRules".anchorShare percent) as income
 * and the count on its "giftCount"; both parties' apps get the gift (310043), or, while the
 * receiver has no session, it is kept for its next login (310055). A send worth
 * "giftRules".barrageFrom coins or more scrolls as a barrage on every app (310045). Every
 * "giftRules".luckyEvery-th lucky gift of a sender wins "giftRules".luckyMulti times its price
 * back (310064 to both, 310067 barrage to all, 310070 to the anchor); the rules keep a win below
 * what the lucky gifts before it cost. The server keeps every send for the gift box
 * (Anchor/myGiftBox), the anchor's senders (Anchor/sendGiftUser) and a video's rank and slider
 * (Video/sendGiftRank, Video/sendGiftSlider). An anchor's thanks (giftThank) go to the senders of
 * the gifts it has not thanked yet as a chat message.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GiftArea {

    static final int GIFT = 310043;
    static final int BARRAGE = 310045;
    static final int LUCKY_WIN = 310064;
    static final int WIN_BARRAGE = 310067;
    static final int BIG_WIN = 310070;
    static final int COIN_NOT_ENOUGH = 310027;
    /** Transaction types of the coin and income records (WalletArea's); a lucky win counts as a gift's. */
    static final int TYPE_GIFT = WalletArea.GIFT;
    static final int TYPE_LUCKY_WIN = WalletArea.GIFT;
    /** Gift types as the app tells them apart (GiftEntity): 2 big (animated), 3 lucky. */
    static final int LUCKY = 3;
    /** Size of the LuckyWin record. */
    private static final int LUCKY_WIN_RECORD = 288;

    private final StubServer server;
    private final ChatArea chat;
    /**
     * Every send, oldest first: {id, from, to, giftId, count, amount, income, vid, received, thanked}.
     */
    private final JsonArray sends = new JsonArray();
    /** Lucky gifts sent per sender, for the win rule. */
    private final Map<Long, Integer> luckySends = new HashMap<>();

    GiftArea(StubServer server, ChatArea chat) {
        this.server = server;
        this.chat = chat;
        // The app calls sendGift(videoId, toIdx, toName, toHead, giftId, count, giftName, giftIcon,
        // isLuck, oppIdx); the shadow names the arguments after the native's declaration.
        server.socket().on("sendGift", (session, request, messages) ->
                send(session.get("idx").getAsLong(), request.get("toIdx").getAsLong(), request.get("toLevel").getAsInt(),
                        request.get("coin").getAsInt(), request.get("giftType").getAsInt(), messages));
        server.socket().on("receivedGift", (session, request, messages) -> received(session.get("idx").getAsLong()));
        server.socket().on("giftThank", (session, request, messages) -> thank(session.get("idx").getAsLong()));
        server.on("/anchor/mygiftbox", (query, body) -> server.ok(giftBox(Long.parseLong(query.get("toUseridx")))));
        server.on("/anchor/sendgiftuser", (query, body) ->
                server.ok(rank(Long.parseLong(query.get("toUseridx")), -1)));
        server.on("/video/sendgiftrank", (query, body) ->
                server.ok(rank(Long.parseLong(query.get("toUseridx")), StubServer.intParam(query, "vid"))));
        server.on("/video/sendgiftslider", (query, body) ->
                server.ok(slider(Long.parseLong(query.get("toUseridx")), StubServer.intParam(query, "vid"))));
    }

    private void send(long fromIdx, long toIdx, int giftId, int count, int vid, JsonArray messages) {
        JsonObject gift = gift(giftId);
        JsonObject from = server.socket().findAccount(String.valueOf(fromIdx));
        JsonObject to = server.socket().findAccount(String.valueOf(toIdx));
        if (gift == null || to == null || count <= 0) {
            SocketService.add(messages, 10002, SocketService.text("This gift can't be sent"));
            return;
        }
        JsonObject rules = server.data.getAsJsonObject("giftRules");
        String name = StubServer.str(gift, "name");
        long amount = (long) SocketService.intOf(gift, "price") * count;
        // The records name the other account (the wallet's lists show it).
        if (amount > 0 && !server.socket().coins(fromIdx, -amount, TYPE_GIFT, String.valueOf(toIdx))) {
            SocketService.add(messages, COIN_NOT_ENOUGH, new byte[0]);
            return;
        }
        long income = amount * SocketService.intOf(rules, "anchorShare") / 100;
        if (income > 0) {
            server.socket().income(toIdx, income, TYPE_GIFT, String.valueOf(fromIdx));
        }
        to.addProperty("giftCount", SocketService.intOf(to, "giftCount") + count);

        JsonObject record = new JsonObject();
        record.addProperty("id", sends.size() + 1);
        record.addProperty("from", fromIdx);
        record.addProperty("to", toIdx);
        record.addProperty("giftId", giftId);
        record.addProperty("count", count);
        record.addProperty("amount", amount);
        record.addProperty("income", income);
        record.addProperty("vid", vid);
        record.addProperty("received", false);
        record.addProperty("thanked", false);
        sends.add(record);

        String donate = donate(gift, count, amount, from, to).toString();
        server.socket().push(fromIdx, GIFT, SocketService.text(donate));
        if (!server.socket().push(toIdx, GIFT, SocketService.text(donate))) {
            server.socket().keepOffline(toIdx, SocketService.OFFLINE_GIFTS, donate);
        }
        if (amount >= SocketService.intOf(rules, "barrageFrom")) {
            JsonObject barrage = new JsonObject();
            barrage.addProperty("id", record.get("id").getAsInt());
            barrage.addProperty("fromidx", fromIdx);
            barrage.addProperty("toidx", toIdx);
            barrage.addProperty("giftId", giftId);
            barrage.addProperty("giftIcon", StubServer.str(gift, "icon"));
            barrage.addProperty("content", "<b>" + StubServer.str(from, "nickname") + "</b> sent <b>"
                    + StubServer.str(to, "nickname") + "</b> " + name + " x" + count);
            pushAll(BARRAGE, barrage);
        }
        if (SocketService.intOf(gift, "giftType") == LUCKY
                && luckySends.merge(fromIdx, 1, Integer::sum) % SocketService.intOf(rules, "luckyEvery") == 0) {
            win(gift, from, to, SocketService.intOf(rules, "luckyMulti"));
        }
    }

    /** A lucky gift's win: the multiple of its price goes back to the sender's coins. */
    private void win(JsonObject gift, JsonObject from, JsonObject to, int multi) {
        long fromIdx = from.get("idx").getAsLong();
        long toIdx = to.get("idx").getAsLong();
        long cash = (long) multi * SocketService.intOf(gift, "price");
        server.socket().coins(fromIdx, cash, TYPE_LUCKY_WIN, "lucky win " + multi + "x " + StubServer.str(gift, "name"));
        String message = StubServer.str(from, "nickname") + " won " + multi + "x with " + StubServer.str(gift, "name");
        ByteBuffer record = ByteBuffer.allocate(LUCKY_WIN_RECORD).order(ByteOrder.LITTLE_ENDIAN);
        record.putLong(0, fromIdx).putLong(8, toIdx).putInt(16, gift.get("giftId").getAsInt()).putInt(20, multi)
                .putLong(24, cash);
        SocketService.putString(record, 32, LUCKY_WIN_RECORD - 33, message);
        server.socket().push(fromIdx, LUCKY_WIN, record.array());
        server.socket().push(toIdx, LUCKY_WIN, record.array());

        JsonObject barrage = new JsonObject();
        barrage.addProperty("type", 1);
        barrage.addProperty("staridx", toIdx);
        barrage.addProperty("content", "<b>" + message + "</b>");
        pushAll(WIN_BARRAGE, barrage);
        JsonObject bigWin = new JsonObject();
        bigWin.addProperty("content", message);
        server.socket().push(toIdx, BIG_WIN, SocketService.text(bigWin.toString()));
    }

    /** The gift as the apps read it (GiftDonateEntity). */
    private JsonObject donate(JsonObject gift, int count, long amount, JsonObject from, JsonObject to) {
        JsonObject donate = new JsonObject();
        donate.add("giftId", gift.get("giftId"));
        donate.add("tabId", gift.get("tabId"));
        donate.add("giftType", gift.get("giftType"));
        donate.add("price", gift.get("price"));
        donate.add("giftName", gift.get("name"));
        donate.add("giftIcon", gift.get("icon"));
        donate.add("giftCartoonURL", gift.get("giftCartoonURL"));
        donate.addProperty("num", count);
        donate.addProperty("amount", amount);
        donate.add("fromidx", from.get("idx"));
        donate.add("fromNickname", from.get("nickname"));
        donate.addProperty("fromHeadpic", StubServer.str(from, "head"));
        donate.addProperty("VipLevel", SocketService.intOf(from, "vipType"));
        donate.add("toidx", to.get("idx"));
        donate.add("toNickname", to.get("nickname"));
        donate.addProperty("toHeadpic", StubServer.str(to, "head"));
        return donate;
    }

    /** Marks the oldest gift pushed to that account that its app has not acknowledged yet. */
    private void received(long idx) {
        for (JsonElement element : sends) {
            JsonObject send = element.getAsJsonObject();
            if (send.get("to").getAsLong() == idx && !send.get("received").getAsBoolean()) {
                send.addProperty("received", true);
                StubServer.log("gift " + send.get("id") + " received by " + idx);
                return;
            }
        }
    }

    /** Thanks each sender of the gifts that account has not thanked yet, in a chat message. */
    private void thank(long idx) {
        JsonObject anchor = server.socket().findAccount(String.valueOf(idx));
        Map<Long, List<String>> bySender = new LinkedHashMap<>();
        for (JsonElement element : sends) {
            JsonObject send = element.getAsJsonObject();
            if (send.get("to").getAsLong() == idx && !send.get("thanked").getAsBoolean()) {
                send.addProperty("thanked", true);
                bySender.computeIfAbsent(send.get("from").getAsLong(), k -> new ArrayList<>())
                        .add(StubServer.str(gift(send.get("giftId").getAsInt()), "name") + " x" + send.get("count"));
            }
        }
        for (Map.Entry<Long, List<String>> sender : bySender.entrySet()) {
            chat.send(anchor, sender.getKey(), ChatArea.TEXT,
                    "Thank you for your gifts: " + String.join(", ", sender.getValue()), true);
        }
    }

    /** An account's received gifts by kind (GiftBox), with the count and income they brought. */
    private JsonObject giftBox(long toIdx) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        long income = 0;
        for (JsonElement element : sends) {
            JsonObject send = element.getAsJsonObject();
            if (send.get("to").getAsLong() == toIdx) {
                counts.merge(send.get("giftId").getAsInt(), send.get("count").getAsInt(), Integer::sum);
                income += send.get("income").getAsLong();
            }
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<Integer, Integer> count : counts.entrySet()) {
            JsonObject gift = gift(count.getKey());
            JsonObject row = new JsonObject();
            row.add("name", gift.get("name"));
            row.add("icon", gift.get("icon"));
            row.addProperty("giftNums", count.getValue());
            rows.add(row);
        }
        JsonObject account = server.socket().findAccount(String.valueOf(toIdx));
        JsonObject box = new JsonObject();
        box.addProperty("giftNums", account == null ? 0 : SocketService.intOf(account, "giftCount"));
        box.addProperty("catfood", income);
        box.add("rankList", rows);
        return box;
    }

    /** The senders of gifts to an account (of one video's gifts when vid is not -1), most given first (GiftRank). */
    JsonObject rank(long toIdx, int vid) {
        Map<Long, long[]> bySender = new LinkedHashMap<>();
        for (JsonElement element : sends) {
            JsonObject send = element.getAsJsonObject();
            if (send.get("to").getAsLong() == toIdx && (vid == -1 || send.get("vid").getAsInt() == vid)) {
                long[] sum = bySender.computeIfAbsent(send.get("from").getAsLong(), k -> new long[2]);
                sum[0] += send.get("count").getAsLong();
                sum[1] += send.get("amount").getAsLong();
            }
        }
        List<Map.Entry<Long, long[]>> order = new ArrayList<>(bySender.entrySet());
        order.sort((a, b) -> a.getValue()[1] != b.getValue()[1] ? Long.compare(b.getValue()[1], a.getValue()[1])
                : Long.compare(b.getValue()[0], a.getValue()[0]));
        JsonArray rows = new JsonArray();
        for (Map.Entry<Long, long[]> sender : order) {
            JsonObject row = user(sender.getKey(), rows.size() + 1);
            row.addProperty("giftNums", sender.getValue()[0]);
            row.addProperty("totalPrice", sender.getValue()[1]);
            rows.add(row);
        }
        JsonObject rank = new JsonObject();
        rank.add("rankList", rows);
        return rank;
    }

    /** A video's gifts, one row per sender and gift, latest first (VideoGiftSlider). */
    private JsonObject slider(long toIdx, int vid) {
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (int i = sends.size() - 1; i >= 0; i--) {
            JsonObject send = sends.get(i).getAsJsonObject();
            if (send.get("to").getAsLong() != toIdx || send.get("vid").getAsInt() != vid) {
                continue;
            }
            String key = send.get("from").getAsString() + ":" + send.get("giftId").getAsString();
            JsonObject row = rows.get(key);
            if (row == null) {
                JsonObject gift = gift(send.get("giftId").getAsInt());
                row = user(send.get("from").getAsLong(), rows.size() + 1);
                row.add("giftid", gift.get("giftId"));
                row.add("icon", gift.get("icon"));
                row.add("name", gift.get("name"));
                row.addProperty("giftNums", 0);
                row.addProperty("totalPrice", 0);
                rows.put(key, row);
            }
            row.addProperty("giftNums", row.get("giftNums").getAsLong() + send.get("count").getAsLong());
            row.addProperty("totalPrice", row.get("totalPrice").getAsLong() + send.get("amount").getAsLong());
        }
        JsonArray list = new JsonArray();
        rows.values().forEach(list::add);
        JsonObject slider = new JsonObject();
        slider.add("giftSlider", list);
        return slider;
    }

    /** A sender's row of a rank: its place and who it is. */
    private JsonObject user(long idx, int rowNo) {
        JsonObject account = server.socket().findAccount(String.valueOf(idx));
        JsonObject row = new JsonObject();
        row.addProperty("rowNo", rowNo);
        row.addProperty("useridx", idx);
        row.addProperty("grade", SocketService.intOf(account, "grade"));
        row.addProperty("myname", StubServer.str(account, "nickname"));
        row.addProperty("avatar", StubServer.str(account, "head"));
        row.addProperty("VipLevel", SocketService.intOf(account, "vipType"));
        return row;
    }

    private JsonObject gift(int giftId) {
        for (JsonElement gift : server.data.getAsJsonArray("gifts")) {
            if (gift.getAsJsonObject().get("giftId").getAsInt() == giftId) {
                return gift.getAsJsonObject();
            }
        }
        return null;
    }

    /** A message for every account with a session. */
    private void pushAll(int id, JsonObject message) {
        for (JsonElement account : server.data.getAsJsonArray("accounts")) {
            server.socket().push(account.getAsJsonObject().get("idx").getAsLong(), id, SocketService.text(message.toString()));
        }
    }
}
