/*
 * Thin get and put wrappers over one private SharedPreferences file, which is looked up again
 * through the application instance on every call.
 */
package com.zalveren.call.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalveren.call.AppHolder;

/**
 * The app's settings store (one SharedPreferences file).
 */
public class SpUtils {

    /**
     * Changing this name moves every setting to a new, empty file.
     */
    private static final String NAME = "vtalk_config";

    private static SharedPreferences sp() {
        return AppHolder.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString2(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public static void putString2(String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean2(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean2(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static int getInt2(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public static void putInt2(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    /**
     * Forgets the saved login password (on logout); the account stays for the login form.
     */
    public static void removeLoginPassword() {
        // Only this key is removed, and every other setting stays.
        sp().edit().remove("login_password").apply();
    }
}
