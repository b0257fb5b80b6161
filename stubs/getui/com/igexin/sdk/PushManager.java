// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk), which no registry serves. Getui's
// push service is played by the backend's stand-in (standin.server.PushArea), reached at
// https://localhost/getui/ (the JVM hosts file points localhost at it). Registering gives a client
// id made and kept on the device, which the app's GTIntentService is told; bindAlias and
// unBindAlias tell the service which alias (account) that client id has. While an alias is bound,
// the SDK's connection (its own thread) fetches what was pushed to the client id every second and
// hands each pass-through message to the app's GTIntentService. Android would start that service;
// a started service doesn't run on the app's host here, so the stand-in, the SDK's in-process part,
// calls the service's handler itself, on the main thread.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PushManager {
    private static final String PREFS = "getui_stand_in";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_ALIAS = "alias";
    private static final String SERVICE = "https://localhost/getui/";
    private static PushManager instance;

    private Class<? extends GTIntentService> serviceClass;
    private volatile String clientId;
    private volatile String alias;
    private ScheduledExecutorService connection;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** Starts the app's push service, as Getui does to host its connection. */
    public void initialize(Context context, Class<?> userServiceClass) {
        context.startService(new Intent(context, userServiceClass));
    }

    /** Tells the service the device's client id, made on first registration. */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        SharedPreferences prefs = prefs(context);
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        this.serviceClass = serviceClass;
        this.clientId = clientId;
        deliver(new Intent().putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
    }

    public boolean bindAlias(Context context, String alias) {
        if (TextUtils.isEmpty(alias)) {
            return false;
        }
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        this.alias = alias;
        connection().execute(() -> call("bind", alias));
        return true;
    }

    /** Removes the alias if it is the bound one. */
    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        SharedPreferences prefs = prefs(context);
        if (alias == null || !alias.equals(prefs.getString(KEY_ALIAS, null))) {
            return false;
        }
        prefs.edit().remove(KEY_ALIAS).apply();
        this.alias = null;
        connection().execute(() -> call("unbind", alias));
        return true;
    }

    private synchronized ScheduledExecutorService connection() {
        if (connection == null) {
            connection = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "Getui");
                thread.setDaemon(true);
                return thread;
            });
            connection.scheduleWithFixedDelay(this::poll, 1, 1, TimeUnit.SECONDS);
        }
        return connection;
    }

    private void poll() {
        if (alias == null) {
            return;
        }
        try {
            JSONArray payloads = new JSONObject(call("poll", null)).getJSONArray("data");
            for (int i = 0; i < payloads.length(); i++) {
                byte[] payload = payloads.getString(i).getBytes(StandardCharsets.UTF_8);
                deliver(new Intent().putExtra(GTIntentService.EXTRA_PAYLOAD, payload));
            }
        } catch (Exception e) {
            // No answer this time: the next poll asks again.
        }
    }

    /** One request to the push service for this client id; its answer (the JSON envelope). */
    private String call(String what, String alias) {
        try {
            String url = SERVICE + what + "?cid=" + clientId
                    + (alias == null ? "" : "&alias=" + URLEncoder.encode(alias, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return "{}";
        }
    }

    /** Hands an event to the app's GTIntentService, as the service's start would. */
    private void deliver(Intent intent) {
        Class<? extends GTIntentService> target = serviceClass;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                target.newInstance().onHandleIntent(intent);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
