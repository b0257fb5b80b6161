/*
 * Stand-in for libRoomSock, the native socket library behind com.zalveren.call.socket.BaseSocket,
 * which can't be had: a Robolectric shadow (robolectric.properties: instrumentedPackages and
 * shadows). The static initializer skips System.loadLibrary. The native calls of the start and
 * login path talk to the backend's socket server (proxy.<host given to setHost>, on the ports given
 * to addIP, or on the addresses given to addAliyunIP) over HTTPS: each call is posted as JSON
 * {cmd, session, ...} to /socket, and the socket messages of the answer ({id, data}) are handed to
 * BaseSocket.onDefaultMessage on the library's own thread, as the native code does. The other
 * natives do nothing here.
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Implements(value = BaseSocket.class, isInAndroidSdk = false)
public class ShadowBaseSocket {

    /** The library's built-in domain, used until setHost names another. */
    private static final String DEFAULT_HOST = "chatapp.example";
    private static final int DEFAULT_PORT = 443;
    private static final int TIMEOUT = 10000;

    /** The library's socket thread: calls go out and messages come in on it, in order. */
    private static final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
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
        JsonObject call = call("net");
        call.addProperty("net", net);
        sendIfConnected(call);
    }

    /** Keeps the credentials; startServer connects and logs in with them. */
    @Implementation
    protected int login(String hall, String skey, int idx, String sDev, int iDetail, String sToken) {
        JsonObject call = call("login");
        call.addProperty("hall", hall);
        call.addProperty("skey", skey);
        call.addProperty("idx", idx);
        call.addProperty("dev", sDev);
        call.addProperty("type", iDetail);
        call.addProperty("token", sToken);
        pendingLogin = call;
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
        JsonObject call = call("status");
        call.addProperty("status", startStatus);
        sendIfConnected(call);
    }

    @Implementation
    protected void exitLogin() {
        sendIfConnected(call("exit"));
    }

    @Implementation
    protected void closeSocket() {
        sendIfConnected(call("close"));
        thread.execute(() -> session = "");
    }

    private static JsonObject call(String cmd) {
        JsonObject call = new JsonObject();
        call.addProperty("cmd", cmd);
        return call;
    }

    private static void sendIfConnected(JsonObject call) {
        thread.execute(() -> {
            if (!session.isEmpty()) {
                send(call);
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
