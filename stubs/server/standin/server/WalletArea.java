/*
 * Part of the backend's stand-in (StubServer): the wallet. The coin and income lists
 * (User/getUserTransactiondetails_Ex) read what SocketService records (coins, income); the
 * recharge: the web recharge page, Google Play's product list, orders and payment notices (a
 * payment it can't verify adds no coins); the call cards: the card bag, the cards offered for a
 * share (10020/10021, gainCard -> 310049), the card a new user gets, the cards chosen for a call
 * (sendCardId); the tasks and their rewards (getReward -> 310065); VIP bought with coins
 * (purChaseVIP -> 320001) and the balance on request (updateCash). Its data is data.json's
 * "wallet"; what changes is kept in memory.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

class WalletArea {

    /*
     * What a change of coins or income is for: the "type" that SocketService.coins(idx, delta,
     * type, note) and income(idx, amount, type, note) record, which the transaction lists show as
     * the row's trade. The note: the other account's idx where the change is with another account
     * (the list shows its name and picture), else a short text that the row shows after the trade.
     */
    /** A video or voice call: the caller's coins, the anchor's income. */
    static final int CALL = 1;
    /** A gift: the sender's coins, the receiver's income. */
    static final int GIFT = 2;
    /** A paid video bought: the buyer's coins, the anchor's income. */
    static final int VIDEO = 3;
    /** A paid chat message: the sender's coins, the anchor's income. */
    static final int MESSAGE = 4;
    /** Coins bought with a payment the server verified. */
    static final int RECHARGE = 5;
    /** VIP bought with coins. */
    static final int VIP = 6;
    /** Income paid out to the anchor. */
    static final int WITHDRAW = 7;
    private static final String[] TRADES = {"", "Call", "Gift", "Video", "Message", "Recharge", "VIP", "Withdrawal"};

    /** Socket messages: a toast, the anchor's extras, cards offered, cards gained, card count,
     * a task's reward, coins, VIP. */
    private static final int TOAST = 10002;
    private static final int CARD_OFFER = 10020;
    private static final int CARD_OFFERS = 10021;
    private static final int CARDS_GAINED = 310049;
    private static final int CARD_COUNT = 310054;
    private static final int TASK_REWARD = 310065;
    private static final int CASH_UPDATE = 310023;
    private static final int VIP_BOUGHT = 320001;
    /** PushVipEvent's results. */
    private static final int VIP_FAILED = 0, VIP_NO_COIN = -1, VIP_SUCCESS = 1;
    /** VIP is paid with coins (purChaseVIP's type). */
    private static final int PAY_WITH_COINS = 1;

    private final StubServer server;
    private final JsonObject wallet;
    /** Google Play orders: {orderNo, useridx, product, state}. */
    private final List<JsonObject> orders = new ArrayList<>();

    WalletArea(StubServer server) {
        this.server = server;
        this.wallet = server.data.getAsJsonObject("wallet");
        List<JsonObject> history = new ArrayList<>();
        for (JsonElement element : wallet.getAsJsonArray("history")) {
            // What happened before the server started, as SocketService records it: oldest first.
            JsonObject record = element.getAsJsonObject().deepCopy();
            record.addProperty("time", time(StubServer.str(record, "time")));
            history.add(record);
        }
        history.sort(Comparator.comparingLong(record -> record.get("time").getAsLong()));
        history.forEach(server.socket().transactions::add);
        for (JsonElement account : server.data.getAsJsonArray("accounts")) {
            countCards(account.getAsJsonObject());
        }
        server.socket().loginExtras.add(this::login);

        server.on("/user/getusertransactiondetails_ex", (query, body) -> server.ok(transactions(query)));
        server.on("/pay/paymenu.aspx", (query, body) -> {
            JsonArray products = new JsonArray();
            for (JsonElement product : wallet.getAsJsonArray("products")) {
                // The app reads each product from a JSON text.
                products.add(product.toString());
            }
            return server.ok(products);
        });
        // The web recharge page (files/recharge.html) with the packages in it, each handing its
        // order to the app, which starts the payment in WeChat's mini-program (android.onPay).
        server.on("/h5/recharge", (query, body) -> {
            StringBuilder buttons = new StringBuilder();
            for (JsonElement element : wallet.getAsJsonArray("products")) {
                JsonObject product = element.getAsJsonObject();
                JsonObject order = new JsonObject();
                order.addProperty("code", "ok");
                order.add("orderid", product.get("orderId"));
                order.addProperty("userName", "gh_vtalk_pay");
                order.addProperty("path", "pages/pay/index?product=" + StubServer.str(product, "orderId"));
                order.add("amount", product.get("price"));
                buttons.append("<p><button onclick=\"android.onPay('miniprogram', '")
                        .append(order.toString().replace("\"", "&quot;")).append("')\">")
                        .append(product.get("coin")).append(" coins - ").append(StubServer.str(product, "priceText"))
                        .append("</button></p>\n");
            }
            String page = new String(Files.readAllBytes(
                    new File(StubServer.folder(), "files/recharge.html").toPath()), StandardCharsets.UTF_8);
            return page.replace("<div id=\"products\"></div>", "<div id=\"products\">\n" + buttons + "</div>")
                    .getBytes(StandardCharsets.UTF_8);
        });
        server.on("/pay/createorderbygooglepay.aspx", (query, body) -> createOrder(server.decrypt(body)));
        server.on("/pay/googlepaynotify.aspx", (query, body) ->
                googlePayNotify(new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()));
        server.on("/user/gettalkinfo", (query, body) -> server.ok(talkInfo(query)));
        server.on("/user/getusercouponcardbag", (query, body) -> server.ok(talkInfo(query)));
        server.on("/user/getusertaskinfo", (query, body) -> server.ok(tasks(account(query.get("useridx")))));
        server.on("/home/homesharanchorinfo", (query, body) -> server.ok(shareAnchor()));

        server.socket().on("updateCash", (session, request, messages) ->
                SocketService.add(messages, CASH_UPDATE, longBytes(account(session).get("cash").getAsLong())));
        server.socket().on("purChaseVIP", (session, request, messages) ->
                purchaseVip(account(session), request.get("type").getAsInt(), request.get("month").getAsInt(), messages));
        server.socket().on("getReward", (session, request, messages) ->
                reward(account(session), request.get("anchorId").getAsInt(), messages));
        server.socket().on("gainCard", (session, request, messages) ->
                gainCards(account(session), StubServer.str(request, "packetId"), messages));
        server.socket().on("sendCardId", (session, request, messages) ->
                chooseCards(account(session), StubServer.str(request, "cardId")));
    }

    /**
     * One page of an account's coin (userType 0) or income (userType 1) records, newest first:
     * spent (type 0), got (type 1) or both (type 2); sum is the total of all the matching ones.
     */
    private JsonObject transactions(Map<String, String> query) {
        long idx = Long.parseLong(query.get("useridx"));
        String kind = StubServer.intParam(query, "userType") == 1 ? "income" : "coin";
        int type = StubServer.intParam(query, "type");
        int pageSize = Math.max(StubServer.intParam(query, "pageSize"), 1);
        int first = (Math.max(StubServer.intParam(query, "page"), 1) - 1) * pageSize;
        JsonArray list = new JsonArray();
        int count = 0;
        long sum = 0;
        JsonArray records = server.socket().transactions;
        for (int i = records.size() - 1; i >= 0; i--) {
            JsonObject record = records.get(i).getAsJsonObject();
            long amount = record.get("amount").getAsLong();
            if (record.get("idx").getAsLong() != idx || !kind.equals(StubServer.str(record, "kind")) || amount == 0
                    || type == 0 && amount > 0 || type == 1 && amount < 0) {
                continue;
            }
            sum += Math.abs(amount);
            if (count++ >= first && list.size() < pageSize) {
                list.add(row(record));
            }
        }
        JsonObject page = new JsonObject();
        page.addProperty("count", count);
        page.addProperty("sum", sum);
        page.add("list", list);
        return page;
    }

    /** A record as MyCoin.ListEntity: tranType 1 in, 2 out; the other party where there is one. */
    private JsonObject row(JsonObject record) {
        long idx = record.get("idx").getAsLong();
        long amount = record.get("amount").getAsLong();
        int type = record.get("type").getAsInt();
        String note = StubServer.str(record, "note");
        JsonObject other = note.matches("\\d+") ? server.socket().findAccount(note) : null;
        String trade = type > 0 && type < TRADES.length ? TRADES[type] : "";
        if (other == null && !note.isEmpty()) {
            trade = trade.isEmpty() ? note : trade + ": " + note;
        }
        JsonObject row = new JsonObject();
        row.addProperty("addtime", format(record.get("time").getAsLong()));
        row.addProperty("coin", Math.abs(amount));
        row.addProperty("tranType", amount > 0 ? 1 : 2);
        row.addProperty("tradeType", type);
        row.addProperty("trade", trade);
        long otherIdx = other == null ? 0 : other.get("idx").getAsLong();
        row.addProperty("useridx", amount > 0 && other != null ? otherIdx : idx);
        row.addProperty("toUseridx", amount > 0 ? idx : otherIdx);
        if (other != null) {
            row.add("myName", other.get("nickname"));
            row.addProperty("avatar", other.has("head") ? StubServer.str(other, "head") : StubServer.str(server.data, "defaultHead"));
            row.addProperty("isAnchor", SocketService.intOf(other, "isStar"));
        }
        return row;
    }

    /** A Google Play order for a product (its orderId in "content"); the answer is the order number. */
    private String createOrder(JsonObject request) {
        JsonObject product = find(wallet.getAsJsonArray("products"), "orderId", StubServer.str(request, "content"));
        if (product == null || account(StubServer.str(request, "useridx")) == null) {
            return StubServer.error(101, "no such product");
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", "GP" + System.currentTimeMillis() + server.random.nextInt(1000));
        order.add("useridx", request.get("useridx"));
        order.add("product", product);
        order.addProperty("state", "created");
        orders.add(order);
        StubServer.log("recharge order " + order.get("orderNo") + " of " + order.get("useridx") + " for " + product.get("coin") + " coins");
        return server.ok(StubServer.str(order, "orderNo"));
    }

    /**
     * A purchase that the app reports. Only Google could confirm it: the purchase token through
     * Play's developer API, the signature with the app's licence key over the purchase data. The
     * stand-in has neither, so no purchase is verified and no coins are added.
     */
    private String googlePayNotify(JsonObject notice) {
        JsonObject order = null;
        for (JsonObject candidate : orders) {
            if (StubServer.str(candidate, "orderNo").equals(StubServer.str(notice, "gg_sign"))) {
                order = candidate;
            }
        }
        if (order == null || !StubServer.str(order, "useridx").equals(StubServer.str(notice, "useridx"))
                || !StubServer.str(order.getAsJsonObject("product"), "iabOrderId").equals(StubServer.str(notice, "tid"))) {
            return StubServer.error(102, "no such order");
        }
        order.addProperty("state", "unverified");
        StubServer.log("recharge order " + order.get("orderNo") + ": the purchase could not be verified, no coins added");
        return StubServer.error(103, "The payment could not be verified");
    }

    /**
     * The account's cards (all, or the one asked for) as TalkInfo, a page of them; for a call with
     * an anchor (anchoridx) only those of its kind (video/voice), of which a call uses at most
     * "cardsPerCall" (usableNum).
     */
    private JsonObject talkInfo(Map<String, String> query) {
        long idx = Long.parseLong(query.get("useridx"));
        String cardId = query.getOrDefault("cardId", "0");
        JsonObject anchor = StubServer.intParam(query, "anchoridx") > 0 ? account(query.get("anchoridx")) : null;
        int pageSize = Math.max(StubServer.intParam(query, "pageSize"), 1);
        int first = (Math.max(StubServer.intParam(query, "page"), 1) - 1) * pageSize;
        JsonArray list = new JsonArray();
        int count = 0;
        for (JsonObject card : cardsOf(idx)) {
            if (!"0".equals(cardId) && !cardId.equals(StubServer.str(card, "id"))
                    || anchor != null && SocketService.intOf(card, "cardType") != SocketService.intOf(anchor, "anchorType")) {
                continue;
            }
            if (count++ >= first && list.size() < pageSize) {
                list.add(card);
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("count", count);
        info.addProperty("usableNum", Math.min(count, wallet.get("cardsPerCall").getAsInt()));
        info.addProperty("isAnchorNew", anchor == null ? 0 : SocketService.intOf(anchor, "isNew"));
        info.addProperty("anchorType", anchor == null ? 0 : SocketService.intOf(anchor, "anchorType"));
        info.addProperty("talkImgUrl", anchor == null ? "" : StubServer.str(anchor, "head"));
        info.add("list", list);
        return info;
    }

    /** The cards chosen for the next call, which the call spends: the account's "chosenCards". */
    private void chooseCards(JsonObject account, String ids) {
        JsonArray chosen = new JsonArray();
        List<String> wanted = Arrays.asList(ids.split(","));
        for (JsonObject card : cardsOf(account.get("idx").getAsLong())) {
            if (wanted.contains(StubServer.str(card, "id"))) {
                chosen.add(card.get("id"));
            }
        }
        account.add("chosenCards", chosen);
        StubServer.log("cards chosen for the next call of " + account.get("idx") + ": " + chosen);
    }

    /** The account's chosen cards of that kind, taken for the call it places (CallArea); none stay chosen. */
    List<JsonObject> takeChosenCards(JsonObject account, int cardType) {
        List<JsonObject> cards = new ArrayList<>();
        JsonElement chosen = account.remove("chosenCards");
        for (JsonObject card : cardsOf(account.get("idx").getAsLong())) {
            if (chosen != null && chosen.getAsJsonArray().contains(card.get("id"))
                    && SocketService.intOf(card, "cardType") == cardType) {
                cards.add(card);
            }
        }
        return cards;
    }

    /** Cards that a call used up: gone from the account's cards, its apps told the count (310054). */
    void spendCards(JsonObject account, List<JsonObject> cards) {
        cards.forEach(wallet.getAsJsonArray("cards")::remove);
        server.socket().push(account.get("idx").getAsLong(), CARD_COUNT, cardCount(account));
    }

    /** The cards offered for a share that the app names become the account's (after a share). */
    private void gainCards(JsonObject account, String ids, JsonArray messages) {
        long idx = account.get("idx").getAsLong();
        List<String> wanted = Arrays.asList(ids.split(","));
        JsonArray gained = new JsonArray();
        JsonArray offers = wallet.getAsJsonArray("shareOffers");
        for (int i = offers.size() - 1; i >= 0; i--) {
            JsonObject offer = offers.get(i).getAsJsonObject();
            if (offer.get("useridx").getAsLong() == idx && wanted.contains(StubServer.str(offer, "id"))) {
                offers.remove(i);
                JsonObject card = newCard(idx, offer);
                wallet.getAsJsonArray("cards").add(card);
                gained.add(card);
            }
        }
        account.addProperty("sharedCards", SocketService.intOf(account, "sharedCards") + gained.size());
        JsonObject info = new JsonObject();
        info.addProperty("cardInfo", gained.toString());
        SocketService.add(messages, CARDS_GAINED, SocketService.text(info.toString()));
        SocketService.add(messages, CARD_COUNT, cardCount(account));
    }

    /** The tasks with the account's state: 0 to do, 1 done (its reward waits), 2 rewarded. */
    private JsonObject tasks(JsonObject account) {
        JsonArray list = new JsonArray();
        for (JsonElement element : wallet.getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject().deepCopy();
            task.addProperty("doneNum", doneNum(task, account));
            list.add(task);
        }
        JsonObject info = new JsonObject();
        info.add("list", list);
        return info;
    }

    /**
     * Rewarded when the account's "rewardedTasks" has it; done when the account has a coin record
     * of the task's type since the task began, or for a share task (recordType 0) a card gained by
     * sharing.
     */
    private int doneNum(JsonObject task, JsonObject account) {
        JsonElement id = task.get("id");
        if (account.has("rewardedTasks") && account.getAsJsonArray("rewardedTasks").contains(id)) {
            return 2;
        }
        int type = SocketService.intOf(task, "recordType");
        if (type == 0) {
            return SocketService.intOf(account, "sharedCards") > 0 ? 1 : 0;
        }
        long since = time(StubServer.str(task, "showStiem").replace('.', '-') + " 00:00:00");
        for (JsonElement element : server.socket().transactions) {
            JsonObject record = element.getAsJsonObject();
            if (record.get("idx").getAsLong() == account.get("idx").getAsLong() && "coin".equals(StubServer.str(record, "kind"))
                    && record.get("type").getAsInt() == type && record.get("time").getAsLong() >= since) {
                return 1;
            }
        }
        return 0;
    }

    /** A done task's reward: its card. The app hears of it as 310065 {taskId, cardCount, ...}. */
    private void reward(JsonObject account, int taskId, JsonArray messages) {
        JsonObject task = find(wallet.getAsJsonArray("tasks"), "id", String.valueOf(taskId));
        if (task == null || doneNum(task, account) != 1) {
            SocketService.add(messages, TOAST, SocketService.text("This reward can't be claimed"));
            return;
        }
        if (!account.has("rewardedTasks")) {
            account.add("rewardedTasks", new JsonArray());
        }
        account.getAsJsonArray("rewardedTasks").add(taskId);
        JsonObject card = newCard(account.get("idx").getAsLong(), task);
        card.addProperty("explain", StubServer.str(task, "title") + "&" + StubServer.str(task, "explain"));
        wallet.getAsJsonArray("cards").add(card);
        SocketService.add(messages, CARD_COUNT, cardCount(account));
        JsonObject rewarded = new JsonObject();
        rewarded.addProperty("taskId", taskId);
        rewarded.addProperty("cardCount", SocketService.intOf(account, "cardCount"));
        rewarded.addProperty("rewardCount", 0);
        rewarded.addProperty("isNewUser", 0);
        SocketService.add(messages, TASK_REWARD, SocketService.text(rewarded.toString()));
    }

    /**
     * VIP for a number of months, paid with coins (type 1): the coins go (310023) and the account
     * is VIP with the plan's cards; too few coins changes nothing. The answer is PushVipEvent's
     * record: idx, coins, type, VIP level, result, card count.
     */
    private void purchaseVip(JsonObject account, int type, int month, JsonArray messages) {
        long idx = account.get("idx").getAsLong();
        JsonObject plan = find(wallet.getAsJsonArray("vipPlans"), "month", String.valueOf(month));
        int ret;
        if (plan == null || type != PAY_WITH_COINS) {
            ret = VIP_FAILED;
        } else if (!server.socket().coins(idx, -plan.get("coin").getAsLong(), VIP, "VIP " + month + " month(s)")) {
            ret = VIP_NO_COIN;
        } else {
            ret = VIP_SUCCESS;
            account.add("vipType", plan.get("vipLevel"));
            for (int i = 0; i < SocketService.intOf(plan, "cards"); i++) {
                wallet.getAsJsonArray("cards").add(newCard(idx, wallet.getAsJsonObject("vipCard")));
            }
            countCards(account);
        }
        StubServer.log("VIP for " + month + " month(s) of " + idx + ": " + ret);
        SocketService.add(messages, VIP_BOUGHT, ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(idx).putLong(account.get("cash").getAsLong()).putInt(type)
                .putInt(SocketService.intOf(account, "vipType")).putInt(ret)
                .putInt(SocketService.intOf(account, "cardCount")).array());
    }

    /**
     * At a login: a user's card count (for the login extras), the new user's card, and the cards offered for a share
     * (10020: the one to share for now, 10021: all).
     */
    private void login(JsonObject account, JsonArray messages) {
        long idx = account.get("idx").getAsLong();
        if (SocketService.intOf(account, "isStar") == 1) {
            // An anchor's extras (10015) are CertifiedArea's; anchors hold no cards.
            return;
        }
        if (account.has("new")) {
            wallet.getAsJsonArray("cards").add(newCard(idx, wallet.getAsJsonObject("newUserCard")));
        }
        countCards(account);
        JsonArray offers = new JsonArray();
        for (JsonElement offer : wallet.getAsJsonArray("shareOffers")) {
            if (offer.getAsJsonObject().get("useridx").getAsLong() == idx) {
                offers.add(offer);
            }
        }
        if (offers.size() > 0) {
            JsonArray current = new JsonArray();
            current.add(offers.get(0));
            JsonObject offer = new JsonObject();
            offer.addProperty("cardInfo", current.toString());
            SocketService.add(messages, CARD_OFFER, SocketService.text(offer.toString()));
            offer.addProperty("cardInfo", offers.toString());
            SocketService.add(messages, CARD_OFFERS, SocketService.text(offer.toString()));
        }
    }

    /** The anchor the home page asks users to share: an online one first, then by fans. */
    private JsonObject shareAnchor() {
        JsonObject best = null;
        for (JsonElement element : server.data.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (SocketService.intOf(account, "isStar") == 1 && (best == null || rank(account) > rank(best))) {
                best = account;
            }
        }
        long idx = best.get("idx").getAsLong();
        JsonObject info = new JsonObject();
        info.addProperty("useridx", idx);
        info.add("myName", best.get("nickname"));
        info.add("signatures", best.get("sign"));
        info.addProperty("anchorType", SocketService.intOf(best, "anchorType"));
        JsonObject dynamic = new JsonObject();
        dynamic.addProperty("useridx", idx);
        dynamic.addProperty("starLevel", SocketService.intOf(best, "starLevel"));
        dynamic.addProperty("videoCallPrice", SocketService.intOf(best, "videoPrice"));
        dynamic.addProperty("onlineState", server.socket().isOnline(idx) ? 1 : 5);
        JsonObject detail = new JsonObject();
        detail.add("anchorInfo", info);
        detail.add("anchorDynamicInfo", dynamic);
        detail.add("anchorAlbumList", best.has("albums") ? best.get("albums") : new JsonArray());
        detail.addProperty("fansNum", SocketService.intOf(best, "fansNum"));
        return detail;
    }

    private long rank(JsonObject anchor) {
        return (server.socket().isOnline(anchor.get("idx").getAsLong()) ? 1L << 32 : 0) + SocketService.intOf(anchor, "fansNum");
    }

    /** A new card of the template's kind (cardType, cardName, cardTime, color, explain) for idx. */
    private JsonObject newCard(long idx, JsonObject template) {
        long id = 0;
        for (String store : new String[]{"cards", "shareOffers"}) {
            for (JsonElement card : wallet.getAsJsonArray(store)) {
                id = Math.max(id, card.getAsJsonObject().get("id").getAsLong());
            }
        }
        long now = System.currentTimeMillis();
        JsonObject card = new JsonObject();
        card.addProperty("id", String.valueOf(id + 1));
        card.addProperty("useridx", idx);
        for (String field : new String[]{"cardType", "cardName", "cardTime", "color", "explain"}) {
            card.add(field, template.get(field));
        }
        card.addProperty("getTime", format(now));
        card.addProperty("addtime", format(now));
        card.addProperty("overdueTime", format(now + 60L * 24 * 3600 * 1000));
        card.addProperty("discount", 0);
        return card;
    }

    private List<JsonObject> cardsOf(long idx) {
        List<JsonObject> cards = new ArrayList<>();
        for (JsonElement card : wallet.getAsJsonArray("cards")) {
            if (card.getAsJsonObject().get("useridx").getAsLong() == idx) {
                cards.add(card.getAsJsonObject());
            }
        }
        return cards;
    }

    /** Keeps the account's "cardCount" (which the login extras report) as its cards. */
    private void countCards(JsonObject account) {
        account.addProperty("cardCount", cardsOf(account.get("idx").getAsLong()).size());
    }

    /** 310054's content: {CardCount: "n"}. */
    private byte[] cardCount(JsonObject account) {
        countCards(account);
        JsonObject count = new JsonObject();
        count.addProperty("CardCount", String.valueOf(SocketService.intOf(account, "cardCount")));
        return SocketService.text(count.toString());
    }

    private JsonObject account(JsonObject session) {
        return server.socket().findAccount(session.get("idx").getAsString());
    }

    private JsonObject account(String idx) {
        return idx == null ? null : server.socket().findAccount(idx);
    }

    private static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement element : array) {
            if (StubServer.str(element.getAsJsonObject(), field).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static byte[] longBytes(long value) {
        return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array();
    }

    private static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    private static long time(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a time: " + text, e);
        }
    }
}
