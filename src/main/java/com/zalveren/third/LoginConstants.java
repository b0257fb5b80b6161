package com.zalveren.third;

import com.belvitro.vtalk.R;

/**
 * Constants shared by the third-party login helpers.
 */
public class LoginConstants {

    /**
     * Error codes passed to LoginCallback.onError: the string resources of the messages, which
     * LoginFragment.onError shows as they are.
     */
    public static class LoginError {
        public static final int auth_fail = R.string.auth_fail;
        public static final int auth_canceled = R.string.auth_canceled;
    }
}
