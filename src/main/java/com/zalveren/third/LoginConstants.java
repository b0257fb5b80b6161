package com.zalveren.third;

/**
 * Constants shared by the third-party login helpers.
 */
public class LoginConstants {

    /**
     * Error codes passed to LoginCallback.onError.
     */
    public static class LoginError {
        public static final int auth_fail = 1;
        public static final int auth_canceled = 2;
    }
}
