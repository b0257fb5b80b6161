/*
 * Part of the backend's stand-in (StubServer): an anchor's profile as AnchorDetailActivity reads
 * it (Anchor/getAnchorInfo), from the anchor's account in data.json and what the server keeps
 * (follows, gifts).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AnchorArea {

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
        info.addProperty("labelType", "");

        JsonObject dynamic = new JsonObject();
        dynamic.addProperty("useridx", idx);
        dynamic.addProperty("incomeSum", anchor.has("income") ? anchor.get("income").getAsLong() : 0);
        dynamic.addProperty("videoCallPrice", SocketService.intOf(anchor, "videoPrice"));
        dynamic.addProperty("prvideoCallPrice", SocketService.intOf(anchor, "videoPrice"));
        dynamic.addProperty("starLevel", SocketService.intOf(anchor, "starLevel"));
        // The app's online states: 1 online, 5 offline.
        dynamic.addProperty("onlineState", server.socket().isOnline(idx) ? 1 : 5);

        JsonArray albums = new JsonArray();
        for (JsonElement element : anchor.has("albums") ? anchor.getAsJsonArray("albums") : new JsonArray()) {
            JsonObject album = element.getAsJsonObject().deepCopy();
            album.addProperty("useridx", idx);
            albums.add(album);
        }
        JsonArray tags = new JsonArray();
        for (JsonElement id : anchor.has("tags") ? anchor.getAsJsonArray("tags") : new JsonArray()) {
            for (JsonElement tag : server.data.getAsJsonArray("featureTags")) {
                if (tag.getAsJsonObject().get("id").getAsInt() == id.getAsInt()) {
                    tags.add(tag);
                }
            }
        }

        JsonObject detail = new JsonObject();
        detail.add("anchorInfo", info);
        detail.addProperty("fansNum", SocketService.intOf(anchor, "fansNum"));
        detail.add("anchorDynamicInfo", dynamic);
        detail.add("anchorAlbumList", albums);
        detail.add("featureTagsNumList", tags);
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
        for (JsonElement pair : server.data.getAsJsonArray("follows")) {
            if (pair.getAsJsonArray().get(0).getAsLong() == follower && pair.getAsJsonArray().get(1).getAsLong() == followed) {
                return true;
            }
        }
        return false;
    }
}
