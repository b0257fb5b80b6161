package com.zalveren.third.share;

/**
 * Told how a share ended: the platform (ShareEvent.PLATFORM_*) and the result code (1 success).
 */
public interface ShareCallback {
    void onShareResult(int platform, int code);
}
