package com.zalveren.call.util;

import android.os.SystemClock;

/**
 * Drops repeated taps: a click within the window after the last accepted one counts as repeated.
 */
public class ClickThrottle {

    private static final long DEFAULT_WINDOW_MS = 500;
    private static long lastClickTime;

    public static boolean isRepeatedClick() {
        return isRepeated(DEFAULT_WINDOW_MS);
    }

    public static synchronized boolean isRepeated(long windowMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < windowMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
