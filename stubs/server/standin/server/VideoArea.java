/*
 * Part of the backend's stand-in (StubServer): the anchors' videos (data.json's "videos", which
 * HomeArea's feed lists too) as the video screens use them. A video's details for its viewer
 * (video/videoinfo; with vid 0 an anchor's counts of free and paid videos, for the upload screen),
 * likes (video/videopraise; "videoPraises" [user, vid] pairs), shares (video/videoshare), an
 * account's videos (video/myvideo) and their deletion by the owner (video/videodelete), a user's
 * collection (video/collectionvideo: the videos the user liked, or bought), the upload of an
 * anchor's video (upload/uploadvideo: the file and its cover are kept and served, Multipart.keep)
 * and paying to watch (socket purchaseVideo: the price goes from the buyer's coins to the
 * anchor's income, "videoRules".anchorShare percent of it; "videoPurchases" [user, vid] pairs;
 * answered with 310022, or 310027 when the buyer has too few coins). What a viewer who has not
 * bought a paid video receives leaves its address out.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class VideoArea {

    /** Socket messages: a video bought (buyer, anchor, vid), too few coins. */
    private static final int PURCHASE_VIDEO = 310022;
    private static final int COIN_NOT_ENOUGH = 310027;
    /** The transaction type of a paid video bought: the buyer's coins, the anchor's income. */
    private static final int TYPE_VIDEO = 3;
    /** The collection's lists (video/collectionvideo's tagtype): liked, bought. */
    private static final int LIKED = 1;
    private static final int BOUGHT = 2;

    private final StubServer server;
    private final GiftArea gifts;

    VideoArea(StubServer server, GiftArea gifts) {
        this.server = server;
        this.gifts = gifts;
        server.on("/video/videoinfo", (query, body) -> info(query));
        server.on("/video/videopraise", (query, body) -> praise(server.decrypt(body)));
        server.on("/video/videoshare", (query, body) -> share(server.decrypt(body)));
        server.on("/video/myvideo", (query, body) -> mine(query));
        server.on("/video/videodelete", (query, body) -> delete(server.decrypt(body)));
        server.on("/video/collectionvideo", (query, body) -> collection(query));
        server.on("/upload/uploadvideo", (query, body) -> upload(new Multipart(body)));
        server.socket().on("purchaseVideo", this::purchase);
    }

    /** A video's details for its viewer (each look counts as a play), or an anchor's counts (vid 0). */
    private String info(Map<String, String> query) {
        long viewer = Long.parseLong(query.get("useridx"));
        int vid = StubServer.intParam(query, "vid");
        if (vid == 0) {
            return server.ok(counts(Long.parseLong(query.get("touseridx"))));
        }
        JsonObject video = video(vid);
        if (video == null) {
            return StubServer.error(101, "no such video");
        }
        long owner = video.get("uidx").getAsLong();
        video.addProperty("playNum", video.get("playNum").getAsInt() + 1);
        JsonObject item = item(server, video, viewer);
        JsonObject detail = new JsonObject();
        detail.addProperty("result", 1);
        detail.addProperty("vid", vid);
        detail.addProperty("isFollow", paired(server, "follows", viewer, owner) ? 1 : 0);
        detail.add("isPay", item.get("isPay"));
        detail.add("isBought", item.get("isBought"));
        detail.add("watchCoin", video.get("watchCoin"));
        detail.add("playNum", video.get("playNum"));
        detail.add("shareNum", video.get("shareNum"));
        detail.addProperty("isPraise", paired(server, "videoPraises", viewer, vid) ? 1 : 0);
        detail.add("videoURL", item.get("videoURL"));
        // The senders of the video's gifts, most given first (the detail shows the first three).
        detail.add("giftRank", gifts.rank(owner, vid).get("rankList"));
        // The app's online states: 1 online, 5 offline.
        detail.addProperty("onlineState", server.socket().isOnline(owner) ? 1 : 5);
        return server.ok(detail);
    }

    /** An anchor's free videos, its paid videos on show (payNum) and all its paid ones (payNumAll). */
    private JsonObject counts(long anchor) {
        int free = 0;
        int paidShown = 0;
        int paid = 0;
        for (JsonElement element : server.data.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            if (video.get("uidx").getAsLong() != anchor) {
                continue;
            }
            if (SocketService.intOf(video, "watchCoin") == 0) {
                free++;
            } else {
                paid++;
                paidShown += SocketService.intOf(video, "videoStatus") == 1 ? 1 : 0;
            }
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("freeNum", free);
        counts.addProperty("payNum", paidShown);
        counts.addProperty("payNumAll", paid);
        return counts;
    }

    /** opertype 1 likes a video, 2 takes the like back; each once. */
    private String praise(JsonObject request) {
        JsonObject video = video(request.get("vid").getAsInt());
        if (video == null) {
            return StubServer.error(101, "no such video");
        }
        long user = request.get("useridx").getAsLong();
        int vid = video.get("vid").getAsInt();
        boolean add = request.get("opertype").getAsInt() == 1;
        if (add == paired(server, "videoPraises", user, vid)) {
            return StubServer.error(102, add ? "already liked" : "not liked");
        }
        JsonArray praises = server.data.getAsJsonArray("videoPraises");
        if (add) {
            praises.add(pair(user, vid));
        } else {
            praises.remove(pair(user, vid));
        }
        video.addProperty("praiseNum", video.get("praiseNum").getAsInt() + (add ? 1 : -1));
        return server.ok(video.get("praiseNum").getAsString());
    }

    private String share(JsonObject request) {
        JsonObject video = video(request.get("vid").getAsInt());
        if (video == null) {
            return StubServer.error(101, "no such video");
        }
        video.addProperty("shareNum", video.get("shareNum").getAsInt() + 1);
        return server.ok(video.get("shareNum").getAsString());
    }

    /** One page of an account's videos, newest first. */
    private String mine(Map<String, String> query) {
        long owner = Long.parseLong(query.get("touseridx"));
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement element : server.data.getAsJsonArray("videos")) {
            if (element.getAsJsonObject().get("uidx").getAsLong() == owner) {
                videos.add(0, element.getAsJsonObject());
            }
        }
        return server.ok(page(server, videos, StubServer.intParam(query, "page"), Long.parseLong(query.get("useridx"))));
    }

    private String delete(JsonObject request) {
        JsonObject video = video(request.get("vid").getAsInt());
        if (video == null) {
            return StubServer.error(101, "no such video");
        }
        if (video.get("uidx").getAsLong() != request.get("useridx").getAsLong()) {
            return StubServer.error(103, "only its owner can delete a video");
        }
        server.data.getAsJsonArray("videos").remove(video);
        return server.ok("1");
    }

    /** One page of the videos the user liked (tagtype 1) or bought (tagtype 2). */
    private String collection(Map<String, String> query) {
        long user = Long.parseLong(query.get("useridx"));
        int list = StubServer.intParam(query, "tagtype");
        if (list != LIKED && list != BOUGHT) {
            return StubServer.error(101, "no such list");
        }
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement element : server.data.getAsJsonArray("videos")) {
            int vid = element.getAsJsonObject().get("vid").getAsInt();
            if (paired(server, list == LIKED ? "videoPraises" : "videoPurchases", user, vid)) {
                videos.add(element.getAsJsonObject());
            }
        }
        return server.ok(page(server, videos, StubServer.intParam(query, "page"), user));
    }

    /**
     * An anchor's new video: type 0 free, 1 paid at watchCoin coins, which needs more free videos
     * than paid ones, as the upload screen tells. It shows on the video tabs of Discover at once.
     */
    private String upload(Multipart form) {
        JsonObject anchor = server.socket().findAccount(form.fields.get("useridx"));
        if (anchor == null || SocketService.intOf(anchor, "isStar") != 1) {
            return StubServer.error(103, "only anchors can upload videos");
        }
        Multipart.Part file = null;
        Multipart.Part cover = null;
        for (Multipart.Part part : form.files) {
            if (part.name.equals("video")) {
                file = part;
            } else if (part.name.equals("cover")) {
                cover = part;
            }
        }
        if (file == null || file.content.length == 0) {
            return StubServer.error(104, "no video file");
        }
        long owner = anchor.get("idx").getAsLong();
        boolean paid = "1".equals(form.fields.get("type"));
        int price = paid ? Integer.parseInt(form.fields.getOrDefault("watchCoin", "0")) : 0;
        JsonObject counts = counts(owner);
        if (paid && (price <= 0 || counts.get("freeNum").getAsInt() <= counts.get("payNumAll").getAsInt())) {
            return StubServer.error(105, "a paid video needs a price and more free videos than paid ones");
        }
        int vid = 0;
        for (JsonElement element : server.data.getAsJsonArray("videos")) {
            vid = Math.max(vid, element.getAsJsonObject().get("vid").getAsInt());
        }
        vid++;
        JsonObject video = new JsonObject();
        video.addProperty("vid", vid);
        video.addProperty("uidx", owner);
        video.addProperty("descriptions", form.fields.getOrDefault("content", ""));
        video.addProperty("videoCoverURL", cover == null ? "" : cover.keep(server, "cover-" + vid));
        video.addProperty("videoURL", file.keep(server, "video-" + vid));
        video.addProperty("watchCoin", price);
        video.addProperty("praiseNum", 0);
        video.addProperty("playNum", 0);
        video.addProperty("shareNum", 0);
        video.addProperty("videoStatus", 1);
        JsonArray tabs = new JsonArray();
        for (Map.Entry<String, JsonElement> home : server.data.getAsJsonObject("homeInfo").entrySet()) {
            for (JsonElement tag : home.getValue().getAsJsonObject().getAsJsonArray("homeTag")) {
                if (tag.getAsJsonObject().get("tagtype").getAsInt() == 2) {
                    tabs.add(tag.getAsJsonObject().get("tabid"));
                }
            }
        }
        video.add("tabs", tabs);
        server.data.getAsJsonArray("videos").add(video);
        StubServer.log("video " + vid + " uploaded by " + owner + " (" + file.content.length + " bytes, price " + price + ")");
        return server.ok(String.valueOf(vid));
    }

    /**
     * purchaseVideo(Idx, Coin): the app hands the video's owner and, in Coin, the video's id. The
     * server takes the price it keeps; a video bought before, or the buyer's own, costs nothing.
     */
    private void purchase(JsonObject session, JsonObject request, JsonArray messages) {
        long buyer = session.get("idx").getAsLong();
        JsonObject video = video(request.get("coin").getAsInt());
        if (video == null || video.get("uidx").getAsLong() != request.get("idx").getAsLong()) {
            StubServer.log("purchaseVideo of no such video");
            return;
        }
        long owner = video.get("uidx").getAsLong();
        int vid = video.get("vid").getAsInt();
        int price = SocketService.intOf(video, "watchCoin");
        if (buyer != owner && price > 0 && !paired(server, "videoPurchases", buyer, vid)) {
            if (!server.socket().coins(buyer, -price, TYPE_VIDEO, String.valueOf(owner))) {
                SocketService.add(messages, COIN_NOT_ENOUGH, new byte[0]);
                return;
            }
            int share = SocketService.intOf(server.data.getAsJsonObject("videoRules"), "anchorShare");
            server.socket().income(owner, (long) price * share / 100, TYPE_VIDEO, String.valueOf(buyer));
            server.data.getAsJsonArray("videoPurchases").add(pair(buyer, vid));
        }
        SocketService.add(messages, PURCHASE_VIDEO, ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN)
                .putLong(buyer).putLong(owner).putInt(vid).array());
    }

    /**
     * A video as the lists show it to that viewer: with its owner's name and picture, whether it is
     * paid and bought; a paid video's address only for its owner and its buyers.
     */
    static JsonObject item(StubServer server, JsonObject video, long viewer) {
        JsonObject anchor = server.socket().findAccount(video.get("uidx").getAsString());
        boolean paid = SocketService.intOf(video, "watchCoin") > 0;
        boolean bought = viewer == video.get("uidx").getAsLong()
                || paired(server, "videoPurchases", viewer, video.get("vid").getAsLong());
        JsonObject item = video.deepCopy();
        item.remove("tabs");
        item.add("myName", anchor.get("nickname"));
        item.add("avatar", anchor.get("head"));
        item.addProperty("isPay", paid ? 1 : 0);
        item.addProperty("isBought", bought ? 1 : 0);
        if (paid && !bought) {
            item.remove("videoURL");
        }
        return item;
    }

    /** One page (HomeArea.VIDEO_PAGE a page, from 1) of videos as VideoInfo; count is how many in all. */
    static JsonObject page(StubServer server, List<JsonObject> videos, int page, long viewer) {
        int first = (Math.max(page, 1) - 1) * HomeArea.VIDEO_PAGE;
        JsonArray list = new JsonArray();
        int paid = 0;
        for (int i = 0; i < videos.size(); i++) {
            paid += SocketService.intOf(videos.get(i), "watchCoin") > 0 ? 1 : 0;
            if (i >= first && list.size() < HomeArea.VIDEO_PAGE) {
                list.add(item(server, videos.get(i), viewer));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", videos.size());
        result.addProperty("pageSie", HomeArea.VIDEO_PAGE);
        result.addProperty("pageCount", (videos.size() + HomeArea.VIDEO_PAGE - 1) / HomeArea.VIDEO_PAGE);
        result.addProperty("payNum", paid);
        result.addProperty("freeNum", videos.size() - paid);
        result.add("videoList", list);
        return result;
    }

    /** Whether data.json's list of [a, b] pairs of that name holds the pair. */
    static boolean paired(StubServer server, String name, long a, long b) {
        return server.data.getAsJsonArray(name).contains(pair(a, b));
    }

    private static JsonArray pair(long a, long b) {
        JsonArray pair = new JsonArray();
        pair.add(a);
        pair.add(b);
        return pair;
    }

    private JsonObject video(int vid) {
        for (JsonElement element : server.data.getAsJsonArray("videos")) {
            if (element.getAsJsonObject().get("vid").getAsInt() == vid) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }
}
