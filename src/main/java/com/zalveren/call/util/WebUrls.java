package com.zalveren.call.util;

import android.net.Uri;
import android.text.TextUtils;

import com.zalveren.call.AppHolder;
import com.zalveren.call.http.ApiClient;

/**
 * The app's web pages. Pages are named by keys ("web_plan", "web_recharge", ...) and live under
 * the current API host's H5 folder (the recharge pages under the pay host); the language goes
 * into the path the same way ApiClient does it for API calls.
 */
public class WebUrls {

    /**
     * First path segment for the user's language: "cn" for Chinese, otherwise "en".
     */
    public static String getLanguageCode() {
        return AppHolder.getInstance().detectLanguage() == 0 ? "cn" : "en";
    }

    /**
     * The URL of a page key; anything that is not a "web_" key is returned as it is.
     */
    public static String resolveWebUrl(String key) {
        if (key == null || !key.startsWith("web_")) {
            return key;
        }
        String page = key.substring("web_".length());
        if (page.endsWith("recharge")) {
            return ApiClient.payBaseUrl + "H5/" + page;
        }
        return ApiClient.apiBaseUrl + "H5/" + page;
    }

    /**
     * Puts the language code in front of the path of URLs on the app's own hosts; other URLs are
     * left alone.
     */
    public static String localizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !host.endsWith(ApiClient.apiHost)) {
            return url;
        }
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        String prefix = "/" + getLanguageCode() + "/";
        if (path.startsWith(prefix)) {
            return url;
        }
        return uri.buildUpon().encodedPath(prefix + (path.startsWith("/") ? path.substring(1) : path))
                .build().toString();
    }

    /**
     * The WebView's user agent with the app's name, version and language appended, so pages can
     * tell they run inside the app.
     */
    public static String buildUserAgent(String userAgent) {
        return userAgent + " vtalk/1.5.2 lang/" + getLanguageCode();
    }
}
