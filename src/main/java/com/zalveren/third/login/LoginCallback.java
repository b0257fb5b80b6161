package com.zalveren.third.login;

/**
 * Implemented by BaseLoginFragment, which passes itself to each helper; detach clears a helper's
 * reference to it.
 */
public interface LoginCallback {
    /**
     * @param errorCode error type @see {@link com.zalveren.third.LoginConstants.LoginError}
     */
    void onError(int errorCode);

    /**
     * @param result login data
     */
    void onSuccess(LoginResult result);
}
