/*
 * Part of the backend's stand-in (StubServer): discovery on the home pages. The search of anchors
 * (Home/Search), the feature tags (common/FeatureTagsList), the picture atlases of the anchors
 * (Home/AtlasList, Anchor/AtlasInfo, Anchor/AtlasPraise, Anchor/AtlasShare; data.json's "atlases";
 * the atlases a user praised are the user's collection, Anchor/CollectionAtlas) and the video feed
 * (video/homevideo; data.json's "videos", listed as VideoArea shows them). A tab lists what names it
 * in its "tabs"; the follow tabs (videos 3, atlases 50) list what the anchors the user follows have.
 * Watch, praise and share counts are kept by the server. The anchor lists of the home tabs are
 * SocketService.anchorList's.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class HomeArea {

    /** The follow tabs of the video feed and of the atlas list. */
    static final int FOLLOW_VIDEOS = 3;
    static final int FOLLOW_ATLASES = 50;
    /** Videos per page of the feed (the reply tells the app). */
    static final int VIDEO_PAGE = 6;
    /** Atlases per page of the collection (the app's page size). */
    static final int ATLAS_PAGE = 20;

    private final StubServer server;
    /** Who praised which atlas: "useridx:atlasid". */
    private final Set<String> praises = new HashSet<>();

    HomeArea(StubServer server) {
        this.server = server;
        server.on("/home/search", (query, body) -> search(server.decrypt(body)));
        server.on("/common/featuretagslist", (query, body) -> server.ok(server.data.get("featureTags")));
        server.on("/home/atlaslist", (query, body) -> atlasList(query));
        server.on("/anchor/atlasinfo", (query, body) -> atlasInfo(query));
        server.on("/anchor/atlaspraise", (query, body) -> praise(server.decrypt(body)));
        server.on("/video/homevideo", (query, body) -> videos(query));
        server.on("/anchor/collectionatlas", (query, body) -> collection(query));
        server.on("/anchor/atlasshare", (query, body) -> share(server.decrypt(body)));
    }

    /** Anchors whose name holds the text (any case), or whose user id is the text. */
    private String search(JsonObject request) {
        String content = StubServer.str(request, "content").trim();
        if (content.isEmpty()) {
            return StubServer.error(101, "nothing to search for");
        }
        JsonArray found = new JsonArray();
        for (JsonElement element : server.data.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (SocketService.intOf(account, "isStar") == 1 && (content.equals(StubServer.str(account, "idx"))
                    || StubServer.str(account, "nickname").toLowerCase().contains(content.toLowerCase()))) {
                JsonObject user = new JsonObject();
                user.add("useridx", account.get("idx"));
                user.add("myName", account.get("nickname"));
                user.add("avatar", account.get("head"));
                user.add("signatures", account.get("sign"));
                found.add(user);
            }
        }
        JsonObject result = new JsonObject();
        result.add("dataList", found);
        return server.ok(result);
    }

    /** One page of a tab's atlases; count is how many the tab has. */
    private String atlasList(Map<String, String> query) {
        int tab = StubServer.intParam(query, "tagtype");
        int page = Math.max(StubServer.intParam(query, "page"), 1);
        int pageSize = StubServer.intParam(query, "pageSize");
        Set<Long> followed = followed(Long.parseLong(query.get("useridx")));
        JsonArray list = new JsonArray();
        int count = 0;
        for (JsonElement element : server.data.getAsJsonArray("atlases")) {
            JsonObject atlas = element.getAsJsonObject();
            long owner = atlas.get("useridx").getAsLong();
            if (tab == FOLLOW_ATLASES ? !followed.contains(owner) : !inTab(atlas, tab)) {
                continue;
            }
            if (count++ < (page - 1) * pageSize || list.size() >= pageSize) {
                continue;
            }
            list.add(atlasItem(atlas));
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", count);
        result.add("list", list);
        return server.ok(result);
    }

    /** An atlas as the lists show it: its first picture and its anchor. */
    private JsonObject atlasItem(JsonObject atlas) {
        JsonObject anchor = server.socket().findAccount(atlas.get("useridx").getAsString());
        JsonObject item = new JsonObject();
        item.add("atlasid", atlas.get("atlasid"));
        item.add("useridx", atlas.get("useridx"));
        item.add("imgURL", atlas.getAsJsonArray("images").get(0));
        item.add("watchNum", atlas.get("watchNum"));
        item.add("myName", anchor.get("nickname"));
        item.add("avatar", anchor.get("head"));
        item.add("signatures", anchor.get("sign"));
        return item;
    }

    /** One page (ATLAS_PAGE a page) of the atlases the user praised: the user's collection. */
    private String collection(Map<String, String> query) {
        String user = query.get("useridx");
        int first = (Math.max(StubServer.intParam(query, "page"), 1) - 1) * ATLAS_PAGE;
        JsonArray list = new JsonArray();
        int count = 0;
        for (JsonElement element : server.data.getAsJsonArray("atlases")) {
            JsonObject atlas = element.getAsJsonObject();
            if (praises.contains(user + ":" + atlas.get("atlasid")) && count++ >= first && list.size() < ATLAS_PAGE) {
                list.add(atlasItem(atlas));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("count", count);
        result.add("list", list);
        return server.ok(result);
    }

    /** A share of an atlas that its platform reported done. */
    private String share(JsonObject request) {
        JsonObject atlas = atlas(request.get("atlasid").getAsInt());
        if (atlas == null) {
            return StubServer.error(101, "no such atlas");
        }
        atlas.addProperty("shareNum", atlas.get("shareNum").getAsInt() + 1);
        return server.ok(atlas.get("shareNum").getAsString());
    }

    /** An atlas's pictures and counts as its viewer sees them; each look counts as a watch. */
    private String atlasInfo(Map<String, String> query) {
        JsonObject atlas = atlas(StubServer.intParam(query, "atlasid"));
        if (atlas == null) {
            return StubServer.error(101, "no such atlas");
        }
        long viewer = Long.parseLong(query.get("useridx"));
        long owner = atlas.get("useridx").getAsLong();
        atlas.addProperty("watchNum", atlas.get("watchNum").getAsInt() + 1);
        JsonObject info = new JsonObject();
        info.addProperty("useridx", owner);
        info.addProperty("isFollow", followed(viewer).contains(owner) ? 1 : 0);
        info.add("watchNum", atlas.get("watchNum"));
        info.add("praiseNum", atlas.get("praiseNum"));
        info.addProperty("isPraise", praises.contains(viewer + ":" + atlas.get("atlasid")) ? 1 : 0);
        info.addProperty("totalCount", atlas.getAsJsonArray("images").size());
        info.add("shareNum", atlas.get("shareNum"));
        // The app's online states: 1 online, 5 offline.
        info.addProperty("onlineState", server.socket().isOnline(owner) ? 1 : 5);
        JsonArray pictures = new JsonArray();
        int id = 0;
        for (JsonElement image : atlas.getAsJsonArray("images")) {
            JsonObject picture = new JsonObject();
            picture.addProperty("id", ++id);
            picture.add("imgUrl", image);
            picture.addProperty("useridx", owner);
            picture.addProperty("state", 1);
            picture.addProperty("isShow", 1);
            pictures.add(picture);
        }
        JsonObject detail = new JsonObject();
        detail.add("atlasInfo", info);
        detail.add("atlasList", pictures);
        return server.ok(detail);
    }

    /** opertype 1 praises an atlas, 2 takes the praise back; each once. */
    private String praise(JsonObject request) {
        JsonObject atlas = atlas(request.get("atlasid").getAsInt());
        if (atlas == null) {
            return StubServer.error(101, "no such atlas");
        }
        String key = StubServer.str(request, "useridx") + ":" + atlas.get("atlasid");
        boolean add = request.get("opertype").getAsInt() == 1;
        if (add ? !praises.add(key) : !praises.remove(key)) {
            return StubServer.error(102, add ? "already praised" : "not praised");
        }
        atlas.addProperty("praiseNum", atlas.get("praiseNum").getAsInt() + (add ? 1 : -1));
        return server.ok(atlas.get("praiseNum").getAsString());
    }

    /** One page of a tab's videos (VideoArea.page); count is how many the tab has. */
    private String videos(Map<String, String> query) {
        int tab = StubServer.intParam(query, "tagtype");
        long viewer = Long.parseLong(query.get("useridx"));
        Set<Long> followed = followed(viewer);
        List<JsonObject> videos = new ArrayList<>();
        for (JsonElement element : server.data.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            if (tab == FOLLOW_VIDEOS ? followed.contains(video.get("uidx").getAsLong()) : inTab(video, tab)) {
                videos.add(video);
            }
        }
        return server.ok(VideoArea.page(server, videos, StubServer.intParam(query, "page"), viewer));
    }

    private JsonObject atlas(int atlasId) {
        for (JsonElement element : server.data.getAsJsonArray("atlases")) {
            if (element.getAsJsonObject().get("atlasid").getAsInt() == atlasId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The anchors that account follows ("follows": [follower, followed] pairs). */
    Set<Long> followed(long follower) {
        Set<Long> followed = new HashSet<>();
        for (JsonElement pair : server.data.getAsJsonArray("follows")) {
            if (pair.getAsJsonArray().get(0).getAsLong() == follower) {
                followed.add(pair.getAsJsonArray().get(1).getAsLong());
            }
        }
        return followed;
    }

    static boolean inTab(JsonObject item, int tab) {
        for (JsonElement element : item.has("tabs") ? item.getAsJsonArray("tabs") : new JsonArray()) {
            if (element.getAsInt() == tab) {
                return true;
            }
        }
        return false;
    }
}
