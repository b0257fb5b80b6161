/*
 * Part of the backend's stand-in (StubServer): an anchor's profile as AnchorDetailActivity reads
 * it (Anchor/getAnchorInfo), from the anchor's account in data.json and what the server keeps, and
 * what hangs off it: follows and fans ("follows": [follower, followed] pairs, with the accounts'
 * followNum/fansNum kept in step), the fans ranked by what they spent on the anchor, the user card,
 * evaluations ("evaluations": items shaped as AnchorEvaluate.UserEvaluate plus "anchoridx"), block
 * lists ("blacklist": [blocker, blocked] pairs), reports ("reports") and reservations
 * ("reservations": items shaped as VideoTalkBespeak.ListEntity, both sides' idx, made with the
 * socket's subscribe).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class AnchorArea {

    /** A fan subscribed to (booked) an anchor: to both. */
    static final int SUBSCRIBED = 310024;
    /** An offer to book an anchor who can't take a call now: anchorIdx, name, head. */
    static final int SUBSCRIBE_OFFER = 310033;
    /** How many reservations an account has: an int. */
    static final int RESERVATIONS = 310035;
    /** Reservations made while the anchor was away, at its next login: a JSON array of them. */
    static final int OFFLINE_RESERVATIONS = 310057;

    private final StubServer server;

    AnchorArea(StubServer server) {
        this.server = server;
        server.on("/anchor/getanchorinfo", (query, body) -> {
            JsonObject anchor = server.socket().findAccount(query.get("anchoridx"));
            if (anchor == null || SocketService.intOf(anchor, "isStar") != 1) {
                return StubServer.error(101, "no such anchor");
            }
            return server.ok(detail(anchor, Long.parseLong(query.get("useridx"))));
        });
        server.on("/anchor/getanchoruserconsumrankinglist", (query, body) -> {
            JsonObject fans = new JsonObject();
            fans.add("list", page(fanRanking(Long.parseLong(query.get("useridx"))), query));
            return server.ok(fans);
        });
        server.on("/user/setfollow", (query, body) -> {
            JsonObject request = server.decrypt(body);
            return setFollow(request.get("useridx").getAsLong(), request.get("toUseridx").getAsLong(),
                    request.get("operType").getAsInt());
        });
        server.on("/user/getmyfollowbyuidx", (query, body) -> myFollow(Long.parseLong(query.get("useridx")),
                StubServer.intParam(query, "type"), query));
        server.on("/anchor/getevaluatelist", (query, body) -> {
            long anchorIdx = Long.parseLong(query.get("Useridx") != null ? query.get("Useridx") : query.get("useridx"));
            JsonArray evaluations = new JsonArray();
            for (JsonElement element : server.data.getAsJsonArray("evaluations")) {
                JsonObject item = element.getAsJsonObject();
                if (item.get("anchoridx").getAsLong() == anchorIdx) {
                    evaluations.add(withAccount(item.deepCopy(), item.get("useridx").getAsLong()));
                }
            }
            return server.ok(counted(newestFirst(evaluations), query));
        });
        server.on("/anchor/userblacklist", (query, body) -> {
            JsonObject request = server.decrypt(body);
            // operType 0 blocks, 1 unblocks; "1" when the list changed.
            return server.ok(setPair("blacklist", request.get("useridx").getAsLong(),
                    request.get("toUseridx").getAsLong(), request.get("operType").getAsInt() == 0) ? "1" : "0");
        });
        server.on("/anchor/getuserblacklist", (query, body) -> {
            JsonArray blocked = new JsonArray();
            for (long idx : pairs("blacklist", Long.parseLong(query.get("useridx")), 0)) {
                blocked.add(member(idx));
            }
            return server.ok(counted(blocked, query));
        });
        server.on("/anchor/getisblack", (query, body) -> server.ok(hasPair("blacklist",
                Long.parseLong(query.get("useridx")), Long.parseLong(query.get("toUseridx"))) ? "1" : "0"));
        server.on("/video/videoreport", (query, body) -> {
            JsonObject request = server.decrypt(body);
            if (StubServer.str(request, "content").trim().isEmpty()) {
                return StubServer.error(102, "choose a reason for the report");
            }
            request.addProperty("addtime", now());
            server.data.getAsJsonArray("reports").add(request);
            StubServer.log("report of " + StubServer.str(request, "touseridx") + ": " + StubServer.str(request, "content"));
            return server.ok("");
        });
        server.on("/user/getusercard", (query, body) -> {
            JsonObject request = server.decrypt(body);
            long idx = request.get("useridx").getAsLong();
            JsonObject account = server.socket().findAccount(String.valueOf(idx));
            if (account == null) {
                return StubServer.error(101, "no such account");
            }
            JsonObject info = member(idx);
            info.add("userid", account.get("phone"));
            info.add("signatures", account.get("sign"));
            info.addProperty("gender", SocketService.intOf(account, "sex"));
            info.addProperty("curExp", spent(idx, 0));
            info.addProperty("vipLevel", SocketService.intOf(account, "vipType"));
            info.addProperty("lastLoginTime", server.socket().lastLogin(account));
            JsonObject card = new JsonObject();
            card.add("memberInfo", info);
            card.addProperty("memberOwn", account.get("cash").getAsLong());
            // What this user spent on the one who looks at the card.
            card.addProperty("consumeSum", spent(idx, request.get("anchoridx").getAsLong()));
            return server.ok(card);
        });
        server.on("/user/getvideotalkbespeak", (query, body) -> reservations(Long.parseLong(query.get("useridx")),
                StubServer.intParam(query, "type") == 1, query));
        // The app calls subscribe(idx) from the booking offer (SubscribeDF).
        server.socket().on("subscribe", (session, request, messages) -> subscribe(session.get("idx").getAsLong(),
                request.get("idx").getAsLong(), messages));
        // Calls are the calls area's; a call to an anchor who is away ends in an offer to book her,
        // and an anchor's call to a user who booked her calls that reservation back.
        server.socket().on("callPhone", (session, request, messages) -> {
            long from = session.get("idx").getAsLong();
            long to = request.get("toIdx").getAsLong();
            JsonObject anchor = server.socket().findAccount(String.valueOf(to));
            if (anchor != null && SocketService.intOf(anchor, "isStar") == 1 && !server.socket().isOnline(to)) {
                ByteBuffer offer = ByteBuffer.allocate(328).order(ByteOrder.LITTLE_ENDIAN);
                offer.putLong(0, to);
                SocketService.putString(offer, 8, 63, StubServer.str(anchor, "nickname"));
                SocketService.putString(offer, 72, 255, StubServer.str(anchor, "head"));
                SocketService.add(messages, SUBSCRIBE_OFFER, offer.array());
            }
            for (JsonElement element : server.data.getAsJsonArray("reservations")) {
                JsonObject reservation = element.getAsJsonObject();
                if (reservation.get("anchoridx").getAsLong() == from && reservation.get("useridx").getAsLong() == to) {
                    reservation.addProperty("state", 1);
                }
            }
        });
    }

    private JsonObject detail(JsonObject anchor, long viewer) {
        long idx = anchor.get("idx").getAsLong();
        JsonObject info = new JsonObject();
        info.addProperty("useridx", idx);
        info.add("myName", anchor.get("nickname"));
        info.add("signatures", anchor.get("sign"));
        info.addProperty("height", SocketService.intOf(anchor, "height"));
        info.addProperty("introduce", StubServer.str(anchor, "introduce"));
        info.addProperty("city", StubServer.str(anchor, "city"));
        info.addProperty("anchorType", SocketService.intOf(anchor, "anchorType"));
        info.addProperty("isAnchorNew", SocketService.intOf(anchor, "isAnchorNew"));
        info.addProperty("labelType", "");
        // The anchor's own tags, as an id list.
        List<String> own = new ArrayList<>();
        for (JsonElement id : anchor.has("tags") ? anchor.getAsJsonArray("tags") : new JsonArray()) {
            own.add(id.getAsString());
        }
        info.addProperty("topic", String.join(",", own));

        // What the users' evaluations say: likes, dislikes and the tags they gave, with counts.
        int like = 0;
        int dislike = 0;
        Map<Integer, Integer> given = new TreeMap<>();
        for (JsonElement element : server.data.getAsJsonArray("evaluations")) {
            JsonObject evaluation = element.getAsJsonObject();
            if (evaluation.get("anchoridx").getAsLong() == idx) {
                if (SocketService.intOf(evaluation, "state") == 0) {
                    like++;
                } else {
                    dislike++;
                }
                for (JsonElement tag : evaluation.has("feList") ? evaluation.getAsJsonArray("feList") : new JsonArray()) {
                    given.merge(tag.getAsInt(), 1, Integer::sum);
                }
            }
        }
        JsonArray tags = new JsonArray();
        for (Map.Entry<Integer, Integer> tag : given.entrySet()) {
            JsonObject count = new JsonObject();
            count.addProperty("id", tag.getKey());
            count.addProperty("num", tag.getValue());
            tags.add(count);
        }

        JsonObject dynamic = new JsonObject();
        dynamic.addProperty("useridx", idx);
        dynamic.addProperty("incomeSum", anchor.has("income") ? anchor.get("income").getAsLong() : 0);
        dynamic.addProperty("videoCallPrice", SocketService.intOf(anchor, "videoPrice"));
        dynamic.addProperty("prvideoCallPrice", SocketService.intOf(anchor, "videoPrice"));
        dynamic.addProperty("starLevel", SocketService.intOf(anchor, "starLevel"));
        dynamic.addProperty("like", like);
        dynamic.addProperty("dislike", dislike);
        dynamic.addProperty("likeRate", like + dislike == 0 ? 0 : like * 100 / (like + dislike));
        // The app's online states: 1 online, 5 offline.
        dynamic.addProperty("onlineState", server.socket().isOnline(idx) ? 1 : 5);

        JsonArray albums = new JsonArray();
        for (JsonElement element : anchor.has("albums") ? anchor.getAsJsonArray("albums") : new JsonArray()) {
            JsonObject album = element.getAsJsonObject().deepCopy();
            album.addProperty("useridx", idx);
            albums.add(album);
        }

        JsonObject detail = new JsonObject();
        detail.add("anchorInfo", info);
        detail.addProperty("fansNum", SocketService.intOf(anchor, "fansNum"));
        detail.add("anchorDynamicInfo", dynamic);
        detail.add("anchorAlbumList", albums);
        detail.add("featureTagsNumList", tags);
        detail.addProperty("elCount", like + dislike);
        detail.addProperty("giftNums", SocketService.intOf(anchor, "giftCount"));
        detail.addProperty("isFollow", follows(viewer, idx));
        detail.addProperty("LastLoginTime", server.socket().lastLogin(anchor));
        if (anchor.has("voice")) {
            detail.add("anchorAudio", anchor.get("voice"));
        }
        return detail;
    }

    /** Whether one account follows another ("follows": [follower, followed] pairs). */
    boolean follows(long follower, long followed) {
        return hasPair("follows", follower, followed);
    }

    /**
     * Follow (operType 1) or unfollow (2): "1" when done, "-2" for an anchor (anchors don't follow),
     * "0" when there was nothing to change.
     */
    private String setFollow(long follower, long followed, int operType) {
        JsonObject from = server.socket().findAccount(String.valueOf(follower));
        JsonObject to = server.socket().findAccount(String.valueOf(followed));
        if (from == null || to == null) {
            return StubServer.error(101, "no such account");
        }
        if (SocketService.intOf(from, "isStar") == 1) {
            return server.ok("-2");
        }
        if (follower == followed || !setPair("follows", follower, followed, operType == 1)) {
            return server.ok("0");
        }
        int step = operType == 1 ? 1 : -1;
        from.addProperty("followNum", Math.max(0, SocketService.intOf(from, "followNum") + step));
        to.addProperty("fansNum", Math.max(0, SocketService.intOf(to, "fansNum") + step));
        return server.ok("1");
    }

    /** The accounts that one follows (type 0) or its fans (type 1), the latest first. */
    private String myFollow(long idx, int type, Map<String, String> query) {
        JsonArray list = new JsonArray();
        for (long other : type == 0 ? pairs("follows", idx, 0) : pairs("follows", idx, 1)) {
            JsonObject row = member(other);
            JsonObject account = server.socket().findAccount(String.valueOf(other));
            row.addProperty("consumeSum", type == 0 ? spent(idx, other) : spent(other, idx));
            row.addProperty("disturbSwitch", SocketService.intOf(account, "disturbMode"));
            list.add(row);
        }
        // The count is the account's own (the seed's fans are more than the follows it lists).
        JsonObject page = counted(list, query);
        JsonObject account = server.socket().findAccount(String.valueOf(idx));
        page.addProperty("count", Math.max(list.size(), SocketService.intOf(account, type == 0 ? "followNum" : "fansNum")));
        return server.ok(page);
    }

    /**
     * An anchor's fans ranked by what each spent on her: her followers and whoever spent coins on
     * her, most first.
     */
    private JsonArray fanRanking(long anchorIdx) {
        List<Long> fans = pairs("follows", anchorIdx, 1);
        JsonArray ledger = server.socket().transactions;
        for (int i = 0; i < ledger.size(); i++) {
            JsonObject entry = ledger.get(i).getAsJsonObject();
            Long payer = payer(ledger, i);
            if (entry.get("idx").getAsLong() == anchorIdx && payer != null && !fans.contains(payer)) {
                fans.add(payer);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (long fan : fans) {
            JsonObject row = member(fan);
            row.addProperty("consumeSum", spent(fan, anchorIdx));
            rows.add(row);
        }
        rows.sort((a, b) -> Long.compare(b.get("consumeSum").getAsLong(), a.get("consumeSum").getAsLong()));
        JsonArray ranking = new JsonArray();
        rows.forEach(ranking::add);
        return ranking;
    }

    /**
     * Coins that a user spent on an anchor (0: on anyone), from the record of coins and income: an
     * anchor's income entry pairs with the user's coin entry of the same type beside it, as the
     * area that charged the coins recorded both in one go.
     */
    long spent(long userIdx, long anchorIdx) {
        long sum = 0;
        JsonArray ledger = server.socket().transactions;
        for (int i = 0; i < ledger.size(); i++) {
            JsonObject entry = ledger.get(i).getAsJsonObject();
            if (anchorIdx == 0) {
                if (entry.get("idx").getAsLong() == userIdx && "coin".equals(StubServer.str(entry, "kind"))
                        && entry.get("amount").getAsLong() < 0) {
                    sum -= entry.get("amount").getAsLong();
                }
            } else if (entry.get("idx").getAsLong() == anchorIdx && Long.valueOf(userIdx).equals(payer(ledger, i))) {
                sum -= payment(ledger, i).get("amount").getAsLong();
            }
        }
        return sum;
    }

    /** Who paid for the income entry at i (its coin entry beside it), or null. */
    private static Long payer(JsonArray ledger, int i) {
        JsonObject payment = payment(ledger, i);
        return payment == null ? null : payment.get("idx").getAsLong();
    }

    private static JsonObject payment(JsonArray ledger, int i) {
        JsonObject income = ledger.get(i).getAsJsonObject();
        if (!"income".equals(StubServer.str(income, "kind"))) {
            return null;
        }
        for (int j : new int[]{i - 1, i + 1}) {
            if (j >= 0 && j < ledger.size()) {
                JsonObject coin = ledger.get(j).getAsJsonObject();
                if ("coin".equals(StubServer.str(coin, "kind")) && coin.get("amount").getAsLong() < 0
                        && coin.get("type").getAsInt() == income.get("type").getAsInt()) {
                    return coin;
                }
            }
        }
        return null;
    }

    /**
     * A fan books an anchor: the reservation is kept, both get 310024 and their reservation count
     * (310035); an anchor who is away gets it at her next login (310057).
     */
    private void subscribe(long userIdx, long anchorIdx, JsonArray messages) {
        JsonObject anchor = server.socket().findAccount(String.valueOf(anchorIdx));
        if (anchor == null || SocketService.intOf(anchor, "isStar") != 1) {
            return;
        }
        JsonObject reservation = null;
        JsonArray reservations = server.data.getAsJsonArray("reservations");
        for (JsonElement element : reservations) {
            // A second booking while the first waits only renews it.
            JsonObject pending = element.getAsJsonObject();
            if (pending.get("useridx").getAsLong() == userIdx && pending.get("anchoridx").getAsLong() == anchorIdx
                    && SocketService.intOf(pending, "state") == 0) {
                reservation = pending;
            }
        }
        if (reservation == null) {
            reservation = withAccount(new JsonObject(), userIdx);
            reservation.addProperty("anchoridx", anchorIdx);
            reservation.addProperty("state", 0);
            reservations.add(reservation);
        }
        reservation.addProperty("addtime", now());
        reservation.addProperty("consumeSum", spent(userIdx, anchorIdx));
        StubServer.log("reservation of " + anchorIdx + " by " + userIdx);
        SocketService.add(messages, SUBSCRIBED, new byte[0]);
        server.socket().push(userIdx, RESERVATIONS, count(userIdx, false));
        if (server.socket().push(anchorIdx, SUBSCRIBED, new byte[0])) {
            server.socket().push(anchorIdx, RESERVATIONS, count(anchorIdx, true));
        } else {
            server.socket().keepOffline(anchorIdx, OFFLINE_RESERVATIONS, reservation.toString());
        }
    }

    private byte[] count(long idx, boolean asAnchor) {
        int count = 0;
        for (JsonElement element : server.data.getAsJsonArray("reservations")) {
            JsonObject reservation = element.getAsJsonObject();
            if (reservation.get(asAnchor ? "anchoridx" : "useridx").getAsLong() == idx && SocketService.intOf(reservation, "state") == 0) {
                count++;
            }
        }
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(count).array();
    }

    /**
     * An account's reservations, the latest first: an anchor sees the users who booked her, a user
     * the anchors he booked (their name and picture, the reservation's state and time).
     */
    private String reservations(long idx, boolean asAnchor, Map<String, String> query) {
        JsonArray list = new JsonArray();
        for (JsonElement element : server.data.getAsJsonArray("reservations")) {
            JsonObject reservation = element.getAsJsonObject();
            if (reservation.get(asAnchor ? "anchoridx" : "useridx").getAsLong() == idx) {
                JsonObject row = withAccount(reservation.deepCopy(), reservation.get("useridx").getAsLong());
                row.addProperty("consumeSum", spent(reservation.get("useridx").getAsLong(), reservation.get("anchoridx").getAsLong()));
                if (!asAnchor) {
                    JsonObject anchor = member(reservation.get("anchoridx").getAsLong());
                    row.add("myName", anchor.get("myName"));
                    row.add("avatar", anchor.get("avatar"));
                    row.add("onlineState", anchor.get("onlineState"));
                }
                list.add(row);
            }
        }
        return server.ok(counted(newestFirst(list), query));
    }

    /** An account as the lists show it: idx, name, picture, VIP, level and online state. */
    private JsonObject member(long idx) {
        JsonObject row = withAccount(new JsonObject(), idx);
        row.addProperty("onlineState", server.socket().isOnline(idx) ? 1 : 5);
        return row;
    }

    /** Puts the account's current name, picture, VIP flag and level on a list item. */
    private JsonObject withAccount(JsonObject item, long idx) {
        JsonObject account = server.socket().findAccount(String.valueOf(idx));
        item.addProperty("useridx", idx);
        if (account != null) {
            item.add("myName", account.get("nickname"));
            item.add("avatar", account.get("head"));
            item.addProperty("isVip", SocketService.intOf(account, "vipType") > 0 ? 1 : 0);
            item.addProperty("grade", SocketService.intOf(account, "grade"));
        }
        return item;
    }

    private boolean hasPair(String store, long first, long second) {
        for (JsonElement pair : server.data.getAsJsonArray(store)) {
            if (pair.getAsJsonArray().get(0).getAsLong() == first && pair.getAsJsonArray().get(1).getAsLong() == second) {
                return true;
            }
        }
        return false;
    }

    /** Adds or removes a pair; true when the store changed. */
    private boolean setPair(String store, long first, long second, boolean on) {
        JsonArray pairs = server.data.getAsJsonArray(store);
        for (int i = 0; i < pairs.size(); i++) {
            JsonArray pair = pairs.get(i).getAsJsonArray();
            if (pair.get(0).getAsLong() == first && pair.get(1).getAsLong() == second) {
                if (!on) {
                    pairs.remove(i);
                }
                return !on;
            }
        }
        if (on) {
            JsonArray pair = new JsonArray();
            pair.add(first);
            pair.add(second);
            pairs.add(pair);
        }
        return on;
    }

    /** The other sides of the pairs where idx is at that place (0 first, 1 second), the latest first. */
    private List<Long> pairs(String store, long idx, int place) {
        List<Long> others = new ArrayList<>();
        for (JsonElement element : server.data.getAsJsonArray(store)) {
            JsonArray pair = element.getAsJsonArray();
            if (pair.get(place).getAsLong() == idx) {
                others.add(pair.get(1 - place).getAsLong());
            }
        }
        Collections.reverse(others);
        return others;
    }

    private static JsonArray newestFirst(JsonArray list) {
        JsonArray reversed = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            reversed.add(list.get(i));
        }
        return reversed;
    }

    /** One page (query page, from 1, and pageSize) of a list as {count, list}. */
    private static JsonObject counted(JsonArray all, Map<String, String> query) {
        JsonObject page = new JsonObject();
        page.addProperty("count", all.size());
        page.add("list", page(all, query));
        return page;
    }

    private static JsonArray page(JsonArray all, Map<String, String> query) {
        int size = Math.max(StubServer.intParam(query, "pageSize"), 1);
        int first = (Math.max(StubServer.intParam(query, "page"), 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = first; i < Math.min(first + size, all.size()); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
