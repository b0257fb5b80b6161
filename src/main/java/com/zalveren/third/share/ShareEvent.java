/*
 * An immutable pair of platform and result code. BaseShareDF passes both on to the caller's
 * ShareCallback.
 */
package com.zalveren.third.share;

/**
 * Posted on EventBus when a share on WeChat or Facebook has ended.
 */
public class ShareEvent {

    public static final int PLATFORM_WECHAT = 1;
    public static final int PLATFORM_FACEBOOK = 2;

    /**
     * BaseWXEntryActivity maps WeChat's errCode 0 to success, -2 to cancel and anything else to
     * fail.
     */
    public static final int CODE_SUCCESS = 1;
    public static final int CODE_CANCEL = 2;
    public static final int CODE_FAIL = 3;

    private final int platform;
    private final int code;

    public ShareEvent(int platform, int code) {
        this.platform = platform;
        this.code = code;
    }

    public int getPlatform() {
        return platform;
    }

    public int getCode() {
        return code;
    }
}
