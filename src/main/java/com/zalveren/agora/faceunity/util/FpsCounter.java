package com.zalveren.agora.faceunity.util;

import android.os.SystemClock;
import android.util.Log;

/**
 * Counts the frames the renderer draws and logs the rate about once a second.
 */
public class FpsCounter {
    private static final String TAG = "FpsCounter";
    private static int frames;
    private static long startTime;

    /**
     * Called for each drawn frame, on the GL thread.
     */
    public static synchronized void count() {
        long now = SystemClock.elapsedRealtime();
        if (startTime == 0) {
            startTime = now;
        }
        frames++;
        long elapsed = now - startTime;
        if (elapsed >= 1000) {
            Log.d(TAG, "fps " + frames * 1000f / elapsed);
            frames = 0;
            startTime = now;
        }
    }

    /**
     * Starts a new measurement, for when drawing pauses.
     */
    public static synchronized void resetCounter() {
        frames = 0;
        startTime = 0;
    }
}
