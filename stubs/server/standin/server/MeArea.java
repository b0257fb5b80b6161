/*
 * Part of the backend's stand-in (StubServer): the user's own account. Profile changes over the
 * socket (editNickname 10003, editHead 10004 after a picture upload/PhotoUpdate, turnOnDistribute
 * 10014) are kept on the account, so the next login's user record carries them; feedback is kept
 * in data.json's "feedback" store; a phone number is bound with an SMS code (account/BindPhoneNum);
 * a WeChat sign-in (account/weixinlogin) turns the auth code of the WeChat stand-in (stubs/wechat:
 * "<WeChat user id>.<nonce>") into that WeChat user's account, made on its first sign-in with a
 * token that the socket login of type 1 takes.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Date;

class MeArea {

    private static final int CHANGE_NICKNAME = 10003;
    private static final int CHANGE_HEAD = 10004;
    private static final int DISTURB_MODE = 10014;

    private final StubServer server;

    MeArea(StubServer server) {
        this.server = server;
        server.on("/upload/photoupdate", (query, body) -> {
            Multipart upload = new Multipart(body);
            JsonObject account = server.socket().findAccount(String.valueOf(upload.fields.get("useridx")));
            if (account == null || upload.files.isEmpty()) {
                return StubServer.error(101, "no picture");
            }
            JsonObject photo = new JsonObject();
            photo.addProperty("photoURL", upload.files.get(0).keep(server, "head-" + account.get("idx")));
            return server.ok(photo);
        });
        server.socket().on("editHead", (session, request, messages) -> {
            JsonObject account = server.socket().findAccount(session.get("idx").getAsString());
            account.addProperty("head", StubServer.str(request, "url"));
            SocketService.add(messages, CHANGE_HEAD, change(account, 256, StubServer.str(account, "head")));
        });
        server.socket().on("editNickname", (session, request, messages) -> {
            JsonObject account = server.socket().findAccount(session.get("idx").getAsString());
            account.addProperty("nickname", StubServer.str(request, "nickname"));
            SocketService.add(messages, CHANGE_NICKNAME, change(account, 64, StubServer.str(account, "nickname")));
        });
        server.socket().on("turnOnDistribute", (session, request, messages) -> {
            JsonObject account = server.socket().findAccount(session.get("idx").getAsString());
            account.addProperty("disturbMode", request.get("use").getAsBoolean() ? 1 : 0);
            SocketService.add(messages, DISTURB_MODE, ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN)
                    .putLong(account.get("idx").getAsLong()).putInt(SocketService.intOf(account, "disturbMode")).array());
        });
        server.on("/user/userfeedbackinsert", (query, body) -> {
            JsonObject request = server.decrypt(body);
            if (StubServer.str(request, "content").isEmpty()) {
                return StubServer.error(101, "empty feedback");
            }
            JsonObject feedback = new JsonObject();
            feedback.add("idx", request.get("useridx"));
            feedback.add("name", request.get("myName"));
            feedback.add("content", request.get("content"));
            feedback.add("phone", request.get("phoneNumber"));
            feedback.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            server.data.getAsJsonArray("feedback").add(feedback);
            return server.ok("");
        });
        server.on("/account/bindphonenum", (query, body) -> {
            JsonObject request = server.decrypt(body);
            String phone = StubServer.str(request, "tellnum");
            if (!server.checkSmsCode(phone, StubServer.str(request, "tellAreaNo"), StubServer.str(request, "smscode"))) {
                return StubServer.error(104, "wrong verification code");
            }
            JsonObject owner = server.socket().findAccount(phone);
            JsonObject account = server.socket().findAccount(StubServer.str(request, "useridx"));
            if (account == null || owner != null && owner != account) {
                return StubServer.error(103, "this phone number is already registered");
            }
            account.addProperty("phone", phone);
            account.add("areaNo", request.get("tellAreaNo"));
            return server.ok("");
        });
        server.on("/account/weixinlogin", (query, body) -> {
            String code = String.valueOf(query.get("accesscode"));
            int dot = code.indexOf('.');
            if (dot <= 0) {
                return StubServer.error(101, "WeChat refused the auth code");
            }
            JsonObject account = wechatAccount(code.substring(0, dot));
            JsonObject login = new JsonObject();
            // 1: an account made by this sign-in (the app reports a registration and offers the
            // new user's reward), 0: a known one.
            login.addProperty("result", account.has("new") ? 1 : 0);
            login.addProperty("uidx", account.get("idx").getAsString());
            login.addProperty("areaid", 0);
            login.add("token", account.get("token"));
            return server.ok(login);
        });
    }

    /** The account of that WeChat user, made with the next user id on its first sign-in. */
    private JsonObject wechatAccount(String wechatId) {
        for (JsonElement element : server.data.getAsJsonArray("accounts")) {
            if (wechatId.equals(StubServer.str(element.getAsJsonObject(), "wechatId"))) {
                return element.getAsJsonObject();
            }
        }
        JsonObject account = server.socket().addAccount("", "", server.randomHex(8), 0);
        account.remove("phone");
        account.addProperty("wechatId", wechatId);
        account.addProperty("token", server.randomHex(16));
        StubServer.log("WeChat user " + wechatId + " is new: account " + account.get("idx"));
        return account;
    }

    /** A change of the user record: the account's id, then the new text in its field's size. */
    private static byte[] change(JsonObject account, int size, String value) {
        ByteBuffer buffer = ByteBuffer.allocate(8 + size).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(0, account.get("idx").getAsLong());
        SocketService.putString(buffer, 8, size - 1, value);
        return buffer.array();
    }
}
