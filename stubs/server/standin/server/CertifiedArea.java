/*
 * Part of the backend's stand-in (StubServer): the anchor's side. A user applies to become an
 * anchor (Anchor/anchorToExamineInsert) with its photos (upload/UploadAlbum), call background
 * (Upload/UploadAlbumbyType) and voice introduction (Upload/UploadAudio); the uploads go straight
 * into the account's "albums", "callBg" and "voice" (photos and background stay state 0, under
 * review) and are served from /files/. The application waits in "applications" until the
 * backend's staff approve it with the admin path (see approve): the account becomes an anchor with
 * the form's profile, a home tab and a price, its pictures are approved, and its apps get 4002.
 * An anchor edits its data the same way (an application of state 1).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

class CertifiedArea {

    /** The relogin notice of an approved application. */
    static final int APPROVED = 4002;
    /** An anchor's extra login data: price, income, type and call background. */
    static final int ANCHOR_INFO = 10015;
    /** An application's states: 0 new and 1 edit (both pending, as the app sends them), 2 approved. */
    private static final int APPROVED_STATE = 2;
    /** The price of a new anchor when the staff name none. */
    private static final int DEFAULT_PRICE = 20;
    /** The home tabs of a new video and voice anchor ("New", voice) when the staff name none. */
    private static final int VIDEO_TAB = 2;
    private static final int VOICE_TAB = 89;

    private final StubServer server;

    CertifiedArea(StubServer server) {
        this.server = server;
        server.socket().loginExtras.add((account, messages) -> {
            if (SocketService.intOf(account, "isStar") == 1) {
                SocketService.add(messages, ANCHOR_INFO, anchorInfo(account));
            }
        });
        server.on("/anchor/getanchorinfotoexamine", (query, body) -> {
            JsonObject account = server.socket().findAccount(String.valueOf(query.get("useridx")));
            return account == null ? StubServer.error(101, "no such account") : server.ok(examine(account));
        });
        server.on("/upload/uploadalbum", (query, body) -> {
            Multipart form = new Multipart(body);
            JsonObject account = server.socket().findAccount(String.valueOf(form.fields.get("useridx")));
            if (account == null || form.files.isEmpty()) {
                return StubServer.error(101, account == null ? "no such account" : "no photo was sent");
            }
            if (!account.has("albums")) {
                account.add("albums", new JsonArray());
            }
            for (Multipart.Part file : form.files) {
                // The part name is "<slot>_<file name>"; the required slots (0 and 1) are the covers.
                String slot = file.name.split("_", 2)[0];
                JsonObject album = picture(account, file);
                album.addProperty("isShow", slot.equals("0") || slot.equals("1") ? 1 : 0);
                account.getAsJsonArray("albums").add(album);
            }
            return server.ok(String.valueOf(form.files.size()));
        });
        server.on("/upload/uploadalbumbytype", (query, body) -> {
            Multipart form = new Multipart(body);
            JsonObject account = server.socket().findAccount(String.valueOf(form.fields.get("useridx")));
            if (account == null || form.files.size() != 1) {
                return StubServer.error(101, account == null ? "no such account" : "no picture was sent");
            }
            JsonObject background = picture(account, form.files.get(0));
            background.addProperty("isShow", 1);
            account.add("callBg", background);
            return server.ok(StubServer.str(background, "imgUrl"));
        });
        server.on("/upload/uploadaudio", (query, body) -> {
            Multipart form = new Multipart(body);
            JsonObject account = server.socket().findAccount(String.valueOf(form.fields.get("useridx")));
            if (account == null || form.files.size() != 1) {
                return StubServer.error(101, account == null ? "no such account" : "no recording was sent");
            }
            JsonObject voice = new JsonObject();
            voice.addProperty("url", form.files.get(0).keep(server, "upload-" + account.get("idx").getAsString()));
            voice.addProperty("time", Integer.parseInt(form.fields.get("time")));
            account.add("voice", voice);
            return server.ok(StubServer.str(voice, "url"));
        });
        // The photo "id" becomes a cover in place of the photo "ids" (which the app then deletes).
        server.on("/anchor/anchoralbumisshow", (query, body) -> {
            JsonObject request = server.decrypt(body);
            JsonObject shown = album(request.get("id").getAsLong());
            JsonObject hidden = album(request.get("ids").getAsLong());
            if (shown == null || hidden == null) {
                return server.ok("0");
            }
            shown.addProperty("isShow", 1);
            hidden.addProperty("isShow", 0);
            return server.ok("3");
        });
        // The call background is shown when its id is sent, hidden with 0.
        server.on("/anchor/anchoralbumtypeisshow", (query, body) -> {
            JsonObject request = server.decrypt(body);
            JsonObject account = server.socket().findAccount(StubServer.str(request, "useridx"));
            if (account == null) {
                return StubServer.error(101, "no such account");
            }
            long id = request.get("id").getAsLong();
            JsonObject background = account.has("callBg") ? account.getAsJsonObject("callBg") : null;
            if (background != null) {
                background.addProperty("isShow", background.get("id").getAsLong() == id ? 1 : 0);
            }
            return server.ok(id == 0 || background != null && background.get("id").getAsLong() == id ? "1" : "0");
        });
        server.on("/anchor/anchoralbumdel", (query, body) -> {
            long id = server.decrypt(body).get("id").getAsLong();
            for (JsonElement account : server.data.getAsJsonArray("accounts")) {
                JsonArray albums = account.getAsJsonObject().getAsJsonArray("albums");
                for (int i = 0; albums != null && i < albums.size(); i++) {
                    if (albums.get(i).getAsJsonObject().get("id").getAsLong() == id) {
                        albums.remove(i);
                        return server.ok(true);
                    }
                }
            }
            return StubServer.error(101, "no such photo");
        });
        server.on("/anchor/getanchoralbumtalkimg", (query, body) -> {
            JsonObject account = server.socket().findAccount(String.valueOf(query.get("useridx")));
            JsonArray backgrounds = new JsonArray();
            if (account != null && account.has("callBg")) {
                backgrounds.add(withOwner(account, account.getAsJsonObject("callBg")));
            }
            return server.ok(backgrounds);
        });
        server.on("/anchor/anchortoexamineinsert", (query, body) -> apply(server.decrypt(body)));
        // The backend's staff: the pending applications, and the approval of one.
        server.on("/admin/applications", (query, body) -> {
            JsonArray pending = new JsonArray();
            for (JsonElement application : server.data.getAsJsonArray("applications")) {
                if (SocketService.intOf(application.getAsJsonObject(), "state") != APPROVED_STATE) {
                    pending.add(application);
                }
            }
            return server.ok(pending);
        });
        server.on("/admin/approve", (query, body) -> approve(String.valueOf(query.get("useridx")),
                StubServer.intParam(query, "price"), StubServer.intParam(query, "tab")));
    }

    /** What the certification screens read: the application (or the account's profile), its state and uploads. */
    private JsonObject examine(JsonObject account) {
        JsonObject application = application(account.get("idx").getAsLong());
        JsonObject info = new JsonObject();
        info.add("useridx", account.get("idx"));
        info.addProperty("telNum", StubServer.str(account, "phone"));
        info.addProperty("anchorType", SocketService.intOf(account, "anchorType"));
        if (application != null) {
            for (String field : new String[]{"topic", "signatures", "constellation", "introduce", "country", "province", "city"}) {
                info.add(field, application.get(field));
            }
            info.add("myName", application.get("myname"));
            info.add("height", application.get("height"));
            info.add("weight", application.get("weight"));
            info.add("anchorType", application.get("anchorType"));
        } else {
            info.add("myName", account.get("nickname"));
            info.add("signatures", account.get("sign"));
            info.addProperty("height", SocketService.intOf(account, "height"));
            info.addProperty("weight", SocketService.intOf(account, "weight"));
            info.addProperty("constellation", StubServer.str(account, "constellation"));
            info.addProperty("introduce", StubServer.str(account, "introduce"));
            StringBuilder topic = new StringBuilder();
            for (JsonElement tag : account.has("tags") ? account.getAsJsonArray("tags") : new JsonArray()) {
                topic.append(topic.length() == 0 ? "" : ",").append(tag.getAsInt());
            }
            info.addProperty("topic", topic.toString());
        }
        JsonObject examine = new JsonObject();
        examine.add("AnchorInfo", info);
        // No application: -1 for a user (it may apply), approved for a seeded anchor.
        examine.addProperty("state", application != null ? SocketService.intOf(application, "state")
                : SocketService.intOf(account, "isStar") == 1 ? APPROVED_STATE : -1);
        JsonArray albums = new JsonArray();
        for (JsonElement album : account.has("albums") ? account.getAsJsonArray("albums") : new JsonArray()) {
            albums.add(withOwner(account, album.getAsJsonObject()));
        }
        examine.add("anchorAlbum", albums);
        JsonArray backgrounds = new JsonArray();
        if (account.has("callBg")) {
            backgrounds.add(withOwner(account, account.getAsJsonObject("callBg")));
        }
        examine.add("anchorAlbumTalk", backgrounds);
        JsonObject voice = new JsonObject();
        voice.addProperty("url", "");
        voice.addProperty("time", 0);
        examine.add("anchorAudioInfo", account.has("voice") ? account.get("voice") : voice);
        return examine;
    }

    /** Keeps an application: "1", or "-1" while one is pending. */
    private String apply(JsonObject form) {
        JsonObject account = server.socket().findAccount(StubServer.str(form, "useridx"));
        if (account == null) {
            return StubServer.error(101, "no such account");
        }
        JsonObject kept = application(account.get("idx").getAsLong());
        if (kept != null && SocketService.intOf(kept, "state") != APPROVED_STATE) {
            return server.ok("-1");
        }
        if (kept != null) {
            server.data.getAsJsonArray("applications").remove(kept);
        }
        server.data.getAsJsonArray("applications").add(form);
        StubServer.log("anchor application of " + form.get("useridx") + " (" + StubServer.str(form, "myname")
                + ") waits for approval: /admin/approve?useridx=" + form.get("useridx"));
        return server.ok("1");
    }

    /**
     * The staff's approval of a pending application: the form becomes the anchor's profile, its
     * pictures are approved, and a new anchor gets a home tab and a price (as the staff name them, or
 * the defaults) and 4002.
     */
    private String approve(String useridx, int price, int tab) {
        JsonObject account = server.socket().findAccount(useridx);
        JsonObject application = account == null ? null : application(account.get("idx").getAsLong());
        if (application == null || SocketService.intOf(application, "state") == APPROVED_STATE) {
            return StubServer.error(101, "no pending application of " + useridx);
        }
        boolean wasAnchor = SocketService.intOf(account, "isStar") == 1;
        int anchorType = SocketService.intOf(application, "anchorType");
        account.add("nickname", application.get("myname"));
        account.add("sign", application.get("signatures"));
        account.add("height", application.get("height"));
        account.add("weight", application.get("weight"));
        account.add("constellation", application.get("constellation"));
        account.add("introduce", application.get("introduce"));
        account.add("city", application.get("province"));
        JsonArray tags = new JsonArray();
        for (String tag : StubServer.str(application, "topic").split(",")) {
            tags.add(Integer.parseInt(tag.trim()));
        }
        account.add("tags", tags);
        account.addProperty("anchorType", anchorType);
        account.addProperty("isStar", 1);
        if (price > 0 || !account.has("videoPrice")) {
            account.addProperty("videoPrice", price > 0 ? price : DEFAULT_PRICE);
        }
        if (tab > 0 || !account.has("tabs")) {
            JsonArray tabs = new JsonArray();
            tabs.add(tab > 0 ? tab : anchorType == 1 ? VOICE_TAB : VIDEO_TAB);
            account.add("tabs", tabs);
        }
        account.addProperty("starLevel", Math.max(1, SocketService.intOf(account, "starLevel")));
        for (JsonElement album : account.has("albums") ? account.getAsJsonArray("albums") : new JsonArray()) {
            album.getAsJsonObject().addProperty("state", 1);
        }
        if (account.has("callBg")) {
            account.getAsJsonObject("callBg").addProperty("state", 1);
        }
        application.addProperty("state", APPROVED_STATE);
        StubServer.log("approved the anchor application of " + useridx);
        if (!wasAnchor) {
            server.socket().push(account.get("idx").getAsLong(), APPROVED, new byte[0]);
        }
        JsonObject anchor = new JsonObject();
        for (String field : new String[]{"idx", "nickname", "isStar", "anchorType", "videoPrice", "tabs", "albums", "voice"}) {
            anchor.add(field, account.get(field));
        }
        return server.ok(anchor);
    }

    /**
     * The anchor's extra login data (10015): its id, price, income, type (0 video, 1 voice) and
     * the call background callers see, once approved and shown.
     */
    private static byte[] anchorInfo(JsonObject account) {
        ByteBuffer buffer = ByteBuffer.allocate(280).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(0, account.get("idx").getAsLong());
        buffer.putInt(8, SocketService.intOf(account, "videoPrice"));
        buffer.putLong(12, account.has("income") ? account.get("income").getAsLong() : 0);
        buffer.putInt(20, SocketService.intOf(account, "anchorType"));
        SocketService.putString(buffer, 24, 255, callBackground(account));
        return buffer.array();
    }

    /** The anchor's call background as callers see it: approved and shown, else "". */
    static String callBackground(JsonObject account) {
        JsonObject background = account.has("callBg") ? account.getAsJsonObject("callBg") : null;
        return background != null && SocketService.intOf(background, "isShow") == 1
                && SocketService.intOf(background, "state") == 1 ? StubServer.str(background, "imgUrl") : "";
    }

    private JsonObject application(long idx) {
        for (JsonElement application : server.data.getAsJsonArray("applications")) {
            if (application.getAsJsonObject().get("useridx").getAsLong() == idx) {
                return application.getAsJsonObject();
            }
        }
        return null;
    }

    /** The photo with that id, of whichever account has it, or null. */
    private JsonObject album(long id) {
        for (JsonElement account : server.data.getAsJsonArray("accounts")) {
            for (JsonElement album : account.getAsJsonObject().has("albums")
                    ? account.getAsJsonObject().getAsJsonArray("albums") : new JsonArray()) {
                if (album.getAsJsonObject().get("id").getAsLong() == id) {
                    return album.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A new picture under review: {id, imgUrl, isShow, state 0}, with the next free id. */
    private JsonObject picture(JsonObject account, Multipart.Part file) {
        long id = 0;
        for (JsonElement other : server.data.getAsJsonArray("accounts")) {
            JsonObject owner = other.getAsJsonObject();
            for (JsonElement album : owner.has("albums") ? owner.getAsJsonArray("albums") : new JsonArray()) {
                id = Math.max(id, album.getAsJsonObject().get("id").getAsLong());
            }
            if (owner.has("callBg")) {
                id = Math.max(id, owner.getAsJsonObject("callBg").get("id").getAsLong());
            }
        }
        JsonObject picture = new JsonObject();
        picture.addProperty("id", id + 1);
        picture.addProperty("imgUrl", file.keep(server, "upload-" + account.get("idx").getAsString()));
        picture.addProperty("isShow", 0);
        picture.addProperty("state", 0);
        return picture;
    }

    private static JsonObject withOwner(JsonObject account, JsonObject album) {
        JsonObject copy = album.deepCopy();
        copy.add("useridx", account.get("idx"));
        return copy;
    }
}
