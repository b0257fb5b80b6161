/*
 * Stand-in for libRoomSock, the native socket library behind com.zalveren.call.socket.BaseSocket,
 * which can't be had: a Robolectric shadow (robolectric.properties: instrumentedPackages and
 * shadows). The static initializer skips System.loadLibrary. The native calls talk to the
 * backend's socket server (proxy.<host given to setHost>, on the ports given to addIP, or on the
 * addresses given to addAliyunIP) over HTTPS: each call is posted as JSON {cmd, session, its
 * arguments by name} to /socket, and the socket messages of the answer ({id, data}) are handed to
 * BaseSocket.onDefaultMessage on the library's own thread, as the native code does. While logged
 * in, the thread also fetches what the server queued for the session ("poll") at a short interval,
 * which is how another account's messages arrive; it stops at exitLogin and closeSocket. The
 * process's end closes the session, as the end of a native connection would.
 */
package standin.roomsock;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalveren.call.socket.BaseSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@Implements(value = BaseSocket.class, isInAndroidSdk = false)
public class ShadowBaseSocket {

    /** The library's built-in domain, used until setHost names another. */
    private static final String DEFAULT_HOST = "chatapp.example";
    private static final int DEFAULT_PORT = 443;
    private static final int TIMEOUT = 10000;
    /** How often a logged-in session fetches its queued messages, in ms. */
    private static final int POLL_INTERVAL = 300;

    /** The library's socket thread: calls go out and messages come in on it, in order. */
    private static final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "RoomSock");
        t.setDaemon(true);
        return t;
    });

    private static volatile String host = DEFAULT_HOST;
    private static final List<Integer> ports = new ArrayList<>();
    private static final List<String> addresses = new ArrayList<>();
    private static volatile int language;
    private static volatile String net = "";
    private static volatile JsonObject pendingLogin;
    private static volatile String session = "";

    static {
        thread.scheduleWithFixedDelay(() -> {
            if (!session.isEmpty()) {
                send(call("poll").json);
            }
        }, POLL_INTERVAL, POLL_INTERVAL, TimeUnit.MILLISECONDS);
        // The process's end closes the library's connection: the server drops the session.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (!session.isEmpty()) {
                send(call("close").json);
            }
        }));
    }

    /**
     * Robolectric runs this empty body in place of BaseSocket's own static initializer, so nothing
     * of that initializer runs under the shadow, while the static block above still starts the
     * poll and registers the shutdown hook.
     */
    @Implementation
    protected static void __staticInitializer__() {
        // The real initializer only loads the native library.
    }

    @Implementation
    protected void setSystemLang(int language) {
        ShadowBaseSocket.language = language;
    }

    @Implementation
    protected void setHost(String host) {
        ShadowBaseSocket.host = host;
    }

    @Implementation
    protected int addIP(int port) {
        synchronized (ports) {
            if (!ports.contains(port)) {
                ports.add(port);
            }
            return ports.size();
        }
    }

    @Implementation
    protected void addAliyunIP(String ip) {
        synchronized (addresses) {
            if (!addresses.contains(ip)) {
                addresses.add(ip);
            }
        }
    }

    @Implementation
    protected void setNetBussiness(String net) {
        ShadowBaseSocket.net = net;
        sendIfConnected(call("net").with("net", net));
    }

    /** Keeps the credentials; startServer connects and logs in with them. */
    @Implementation
    protected int login(String hall, String skey, int idx, String sDev, int iDetail, String sToken) {
        pendingLogin = call("login").with("hall", hall).with("skey", skey).with("idx", idx).with("dev", sDev)
                .with("type", iDetail).with("token", sToken).json;
        return 0;
    }

    @Implementation
    protected int startServer() {
        thread.execute(() -> {
            JsonObject call = pendingLogin;
            if (call == null) {
                return;
            }
            call.addProperty("lang", language);
            call.addProperty("net", net);
            session = "";
            if (!send(call)) {
                // No server answered: the library reports a login timeout.
                deliver(10001, "Login Timeout!\0".getBytes(StandardCharsets.UTF_8));
            }
        });
        return 0;
    }

    @Implementation
    protected void setAppStatus(int startStatus) {
        sendIfConnected(call("status").with("status", startStatus));
    }

    @Implementation
    protected void exitLogin() {
        sendIfConnected(call("exit"));
        thread.execute(() -> session = "");
    }

    @Implementation
    protected void closeSocket() {
        sendIfConnected(call("close"));
        thread.execute(() -> session = "");
    }

    @Implementation
    protected int setAppInfo(String sPathLog, String sRPath, String sDev, boolean bConsole) {
        return 0;
    }

    @Implementation
    protected void editHead(String url) {
        sendIfConnected(call("editHead").with("url", url));
    }

    @Implementation
    protected void sendCardId(String cardId) {
        sendIfConnected(call("sendCardId").with("cardId", cardId));
    }

    @Implementation
    protected void turnOnDistribute(boolean bUse) {
        sendIfConnected(call("turnOnDistribute").with("use", bUse));
    }

    @Implementation
    protected void reportLog(long duration, long startTime, int idx) {
        sendIfConnected(call("reportLog").with("duration", duration).with("startTime", startTime).with("idx", idx));
    }

    @Implementation
    protected void editNickname(String nickname) {
        sendIfConnected(call("editNickname").with("nickname", nickname));
    }

    @Implementation
    protected void sendMessage(long touseridx, String content, String extra, String key) {
        sendIfConnected(call("sendMessage").with("toIdx", touseridx).with("content", content).with("extra", extra)
                .with("key", key));
    }

    @Implementation
    protected void sendPicture(long touseridx, String cutPic, String orgPic, String toNickname) {
        sendIfConnected(call("sendPicture").with("toIdx", touseridx).with("cutPic", cutPic).with("orgPic", orgPic)
                .with("toNickname", toNickname));
    }

    @Implementation
    protected void sendAudio(long touseridx, String amr, String amrmd5, String toNickname, int duration) {
        sendIfConnected(call("sendAudio").with("toIdx", touseridx).with("amr", amr).with("amrmd5", amrmd5)
                .with("toNickname", toNickname).with("duration", duration));
    }

    @Implementation
    protected void getReward(int anchorId) {
        sendIfConnected(call("getReward").with("anchorId", anchorId));
    }

    @Implementation
    protected void sendAutoRequest(int roomid, int clickCount) {
        sendIfConnected(call("sendAutoRequest").with("roomId", roomid).with("clickCount", clickCount));
    }

    @Implementation
    protected void updateCash() {
        sendIfConnected(call("updateCash"));
    }

    @Implementation
    protected void fansSendMessage(String packetID) {
        sendIfConnected(call("fansSendMessage").with("packetId", packetID));
    }

    @Implementation
    protected void callStart(long idx, long callSessionId, boolean isSendCallBye) {
        sendIfConnected(call("callStart").with("idx", idx).with("callSessionId", callSessionId)
                .with("sendCallBye", isSendCallBye));
    }

    @Implementation
    protected void callHeartbeat(long sessionId, long timestamp) {
        sendIfConnected(call("callHeartbeat").with("sessionId", sessionId).with("timestamp", timestamp));
    }

    @Implementation
    protected void callEnd(long duration, long startTime, boolean bLast) {
        sendIfConnected(call("callEnd").with("duration", duration).with("startTime", startTime).with("last", bLast));
    }

    @Implementation
    protected void callTimeout(long timestamp) {
        sendIfConnected(call("callTimeout").with("timestamp", timestamp));
    }

    @Implementation
    protected void getUnLockTime(long Idx) {
        sendIfConnected(call("getUnLockTime").with("idx", Idx));
    }

    @Implementation
    protected void purChaseVIP(int type, int month) {
        sendIfConnected(call("purChaseVIP").with("type", type).with("month", month));
    }

    @Implementation
    protected void purchaseVideo(long Idx, int Coin) {
        sendIfConnected(call("purchaseVideo").with("idx", Idx).with("coin", Coin));
    }

    @Implementation
    protected void sendGift(int giftType, long toUserIdx, String toNickname, String ToHead, int ToLevel, int coin,
                            String sToSex, String sFromNickName, boolean bFree, long fromidx) {
        sendIfConnected(call("sendGift").with("giftType", giftType).with("toIdx", toUserIdx)
                .with("toNickname", toNickname).with("toHead", ToHead).with("toLevel", ToLevel).with("coin", coin)
                .with("toSex", sToSex).with("fromNickname", sFromNickName).with("free", bFree)
                .with("fromIdx", fromidx));
    }

    @Implementation
    protected void giftThank() {
        sendIfConnected(call("giftThank"));
    }

    @Implementation
    protected void receivedGift() {
        sendIfConnected(call("receivedGift"));
    }

    @Implementation
    protected void sendToken(String token) {
        sendIfConnected(call("sendToken").with("token", token));
    }

    @Implementation
    protected void callPhone(long toIdx, String toName, String toLevel, boolean isCoinEnough, String channelName) {
        sendIfConnected(call("callPhone").with("toIdx", toIdx).with("toName", toName).with("toLevel", toLevel)
                .with("coinEnough", isCoinEnough).with("channelName", channelName));
    }

    @Implementation
    protected void handleCalling(long toIdx, String toName, String toLevel, long callIdx, String channelName,
                                 String token, int roomSid, boolean isAccept) {
        sendIfConnected(call("handleCalling").with("toIdx", toIdx).with("toName", toName).with("toLevel", toLevel)
                .with("callIdx", callIdx).with("channelName", channelName).with("token", token)
                .with("roomSid", roomSid).with("accept", isAccept));
    }

    @Implementation
    protected void subscribe(long idx) {
        sendIfConnected(call("subscribe").with("idx", idx));
    }

    @Implementation
    protected void redPacketDonate(long roomIdx, String userName, String userIcon, int coins) {
        sendIfConnected(call("redPacketDonate").with("roomIdx", roomIdx).with("userName", userName)
                .with("userIcon", userIcon).with("coins", coins));
    }

    @Implementation
    protected void gainCard(String packetId) {
        sendIfConnected(call("gainCard").with("packetId", packetId));
    }

    /** A native call on its way to the server: its command and its arguments by name. */
    private static class Call {
        final JsonObject json = new JsonObject();

        Call with(String name, Object value) {
            if (value instanceof Number) {
                json.addProperty(name, (Number) value);
            } else if (value instanceof Boolean) {
                json.addProperty(name, (Boolean) value);
            } else {
                json.addProperty(name, value == null ? "" : value.toString());
            }
            return this;
        }
    }

    private static Call call(String cmd) {
        return new Call().with("cmd", cmd);
    }

    private static void sendIfConnected(Call call) {
        thread.execute(() -> {
            if (!session.isEmpty()) {
                send(call.json);
            }
        });
    }

    /**
     * Posts the call to the first server that answers and delivers its messages; false when none
     * answered.
     */
    private static boolean send(JsonObject call) {
        call.addProperty("session", session);
        for (String target : targets()) {
            String reply;
            try {
                reply = post(target, call.toString());
            } catch (Exception e) {
                System.out.println("[RoomSock] " + target + ": " + e);
                continue;
            }
            JsonObject answer = new JsonParser().parse(reply).getAsJsonObject();
            if (answer.has("session")) {
                session = answer.get("session").getAsString();
            }
            JsonArray messages = answer.getAsJsonArray("messages");
            for (JsonElement element : messages == null ? new JsonArray() : messages) {
                JsonObject message = element.getAsJsonObject();
                deliver(message.get("id").getAsInt(), Base64.getDecoder().decode(message.get("data").getAsString()));
            }
            return true;
        }
        return false;
    }

    private static void deliver(int msgId, byte[] content) {
        BaseSocket.getInstance().onDefaultMessage(msgId, content, content.length);
    }

    /** The added addresses first, then the proxy host, each on every added port. */
    private static List<String> targets() {
        List<String> names = new ArrayList<>();
        synchronized (addresses) {
            names.addAll(addresses);
        }
        names.add("proxy." + host);
        List<Integer> usable;
        synchronized (ports) {
            usable = ports.isEmpty() ? java.util.Collections.singletonList(DEFAULT_PORT) : new ArrayList<>(ports);
        }
        List<String> targets = new ArrayList<>();
        for (String name : names) {
            for (int port : usable) {
                targets.add(name + ":" + port);
            }
        }
        return targets;
    }

    private static String post(String target, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("https://" + target + "/socket").openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                reply.write(buffer, 0, n);
            }
            return reply.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
