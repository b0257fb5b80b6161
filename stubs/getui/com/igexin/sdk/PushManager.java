// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk), which no registry serves. There
// is no push service here: registering gives a client id made and kept on the device, which the
// app's GTIntentService is told, and the alias is kept in local preferences. Nothing is pushed
// unless something starts the GTIntentService with a payload (GTIntentService.EXTRA_PAYLOAD).
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "getui_stand_in";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_ALIAS = "alias";
    private static PushManager instance;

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
        context.startService(new Intent(context, serviceClass).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
    }

    public boolean bindAlias(Context context, String alias) {
        if (TextUtils.isEmpty(alias)) {
            return false;
        }
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        return true;
    }

    /** Removes the alias if it is the bound one. */
    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        SharedPreferences prefs = prefs(context);
        if (alias == null || !alias.equals(prefs.getString(KEY_ALIAS, null))) {
            return false;
        }
        prefs.edit().remove(KEY_ALIAS).apply();
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
